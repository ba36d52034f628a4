/*
 * Shows the total and used space of the recorder's SD card and offers to format it. The
 * constructor builds an SDCardCapacityPresenter with this page as its view and asks for the
 * capacity at once; answers come back through onSDCapacityGet and onFormatSDCardResult. Formatting
 * goes through a confirmation dialog, then formatSD with a progress dialog, then a result dialog
 * whose OK asks for the capacity again. goBack detaches the presenter's listener and drops the
 * presenter.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.bean.SDCapacity;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.SDCardCapacityPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ISDCardCapacityQueryView;
import com.ellaza.meldeza.launcher.util.StringUtil;

import java.math.BigDecimal;

/**
 * sd卡容量显示页
 */
public class RecorderSDCardCapacityQueryPage extends BasePage implements View.OnClickListener, ISDCardCapacityQueryView {

    private Context mContext;
    private View view;
    private ActivityInterface mAif;

    private ScaleTextView tv_sd_all_capacity;
    private ScaleTextView tv_sd_occupy_capacity;

    private SDCardCapacityPresenter sdCardCapacityPresenter;

    public RecorderSDCardCapacityQueryPage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        mContext = context;
        this.view = view;
        mAif = activityInterface;
        initView();
        // initView runs before the presenter is created, so the text views exist before any
        // capacity result can update them.
        sdCardCapacityPresenter = new SDCardCapacityPresenter(mContext, this);
        // 获取SD卡容量
        sdCardCapacityPresenter.getSDCapacity();
    }

    /**
     * Method Description: 初始化界面
     */
    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rlyt_sd_format).setOnClickListener(this);

        tv_sd_all_capacity = (ScaleTextView) view.findViewById(R.id.tv_sd_all_capacity);
        tv_sd_occupy_capacity = (ScaleTextView) view.findViewById(R.id.tv_sd_occupy_capacity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key; only the back key leads to an action.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    public void viewWillAppear(int fromLaunchType) {
        super.viewWillAppear(fromLaunchType);
    }

    @Override
    public void goBack() {
        // The listener is detached before leaving so later presenter results no longer reach this
        // page; the field is null afterwards.
        if (sdCardCapacityPresenter != null) {
            sdCardCapacityPresenter.clearSdCardCapacityQueryListener();
            sdCardCapacityPresenter = null;
        }
        mAif.showPrevious(null);
        
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_SD_Capacity_Time", false,
                System.currentTimeMillis());
    }

    @Override
    public void viewDidAppear(int fromLaunchType) {
        super.viewDidAppear(fromLaunchType);
        ((MainActivity) mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        return 10107;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceiveData(int dataFlag, int status, Object data) {
        super.onReceiveData(dataFlag, status, data);
    }

    // 点击事件响应
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            goBack();
            break;
        case R.id.rlyt_sd_format:
            // Asks for confirmation first; only OK starts formatting, and cancel does nothing.
            PopDialogManager.getInstance(mContext).showRecorderOperationDialog(
                    mContext.getResources().getString(R.string.recorder_sd_format_dialog), new OnDialogListener() {

                        @Override
                        public void onOk() {
                            showFormatResult();
                        }
                        
                        @Override
                        public void onCancel() {
                        }
                    });
            break;
        default:
            break;
        }
    }

    @Override
    public void onSDCapacityGet(SDCapacity sdCapacity) {
        // A null result leaves both labels unchanged. Used space is total minus free space,
        // computed with BigDecimal and then converted to double for getSize; for example a total
        // of 32000 and 12000 left gives 20000.
        if (sdCapacity != null) {
            String sdAllCapacity = StringUtil.getSize(sdCapacity.totalSdSize);
            tv_sd_all_capacity.setText(sdAllCapacity);
            BigDecimal allCapacityPro = new BigDecimal(sdCapacity.totalSdSize);
            BigDecimal leftCapacityPro = new BigDecimal(sdCapacity.leftSize);
            String occpyCapacity = StringUtil.getSize(allCapacityPro.subtract(leftCapacityPro).doubleValue());
            tv_sd_occupy_capacity.setText(occpyCapacity);
        }
    }

    @Override
    public void onFormatSDCardResult(boolean success) {
        // 根据格式化结果显示提示
        String str;
        if (success) {
            str = mContext.getResources().getString(R.string.recorder_sd_format_succeed);
        } else {
            str = mContext.getResources().getString(R.string.recorder_sd_format_failing);
        }
        // Shows the success or failure text; OK asks for the capacity again so the labels reflect
        // the formatted card.
        PopDialogManager.getInstance(mContext).showSDFormatResultDialog(
                mContext.getResources().getInteger(R.integer.recorder_sd_format_2),
                str, new OnDialogListener() {
                    
                    @Override
                    public void onOk() {
                        sdCardCapacityPresenter.getSDCapacity();
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void showFormatResult() {
        // The format request is sent first, then a progress dialog with no-op buttons is shown;
        // the outcome arrives later through onFormatSDCardResult.
        sdCardCapacityPresenter.formatSD();
        PopDialogManager.getInstance(mContext).showSDFormatResultDialog(
                mContext.getResources().getInteger(R.integer.recorder_sd_format_1),
                mContext.getResources().getString(R.string.recorder_sd_format_proceed),
                new OnDialogListener() {
                    
                    @Override
                    public void onOk() {
                    }
                    
                    @Override
                    public void onCancel() {
                    }
                });
    }
}
