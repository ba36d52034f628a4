/*
 * General settings page for the recorder: auto time sync, SD card usage, links to WiFi, version
 * and capacity pages, factory reset and a service call. The constructor builds the views and then
 * asks SettingGeneralPresenter for the current settings. The presenter answers through the
 * ISettingGeneralView callbacks, which fill the capacity and device time labels. The auto-sync
 * switch state is read from AutoTimeSyncer each time the page is about to appear. Tapping the
 * switch writes the new state back and keeps the old one if the write fails. goBack detaches the
 * presenter before returning to the previous page.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.bean.SDCapacity;
import com.galledor.ipcsdk.utils.AutoTimeSyncer;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.SettingGeneralPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ISettingGeneralView;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 一般设置页面
 */
public class RecorderSettingGeneralPage extends BasePage implements View.OnClickListener, ISettingGeneralView {
	private View view;
	private Context mContext;
	private ActivityInterface mAif;

	private ScaleImageView imv_time;
	private ScaleTextView tv_time;
	private ScaleTextView tv_card_capacity;
	
	private SettingGeneralPresenter settingGeneralPresenter;

	/**
	 * Mirrors AutoTimeSyncer's auto-sync setting; it is refreshed in viewWillAppear and flipped on
	 * each tap of imv_time.
	 */
	private boolean timeState;

	public RecorderSettingGeneralPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		this.view = view;
		mAif = aif;
		initView();
		// Views are found before the presenter exists, so callbacks caused by
		// getSettingGeneralInfo can write to the labels.
		settingGeneralPresenter = new SettingGeneralPresenter(context, this);
		settingGeneralPresenter.getSettingGeneralInfo();
	}

	private void initView() {
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.rlyt_card_capacity).setOnClickListener(this);
		view.findViewById(R.id.rlyt_wifi_manage).setOnClickListener(this);
        view.findViewById(R.id.rlyt_versions_info).setOnClickListener(this);
		view.findViewById(R.id.rlyt_restore_factory).setOnClickListener(this);
		view.findViewById(R.id.rlyt_line_service).setOnClickListener(this);
		imv_time = (ScaleImageView) view.findViewById(R.id.imv_time);
		imv_time.setOnClickListener(this);
		tv_time = (ScaleTextView) view.findViewById(R.id.tv_time);
		tv_card_capacity = (ScaleTextView) view.findViewById(R.id.tv_card_capacity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}
	
	@Override
	public void viewWillAppear(int state) {
		super.viewWillAppear(state);
		AutoTimeSyncer syncer = new AutoTimeSyncer(mContext);
		// Read on each appearance rather than once, so a change made while the page was hidden
		// shows up here.
		timeState = syncer.isNeedAutoSync();
		if(timeState){
			imv_time.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
			// When sync is automatic the device time label is hidden with INVISIBLE, which keeps
			// its space so the row layout does not shift.
			this.tv_time.setVisibility(View.INVISIBLE);
		}else{
			imv_time.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
			this.tv_time.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void goBack() {
    	if (settingGeneralPresenter != null) {
    		// Clearing the listener stops presenter results from reaching this page after it has
    		// been left; the reference is then nulled.
    		settingGeneralPresenter.clearSettingGeneralListener();
    		settingGeneralPresenter = null;
    	}
		mAif.showPrevious(null);
		// The end of the general settings timer is logged with false; the rows below log a start
		// with true before opening their page.
		StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_General_Time", false, System.currentTimeMillis());
	}

	@Override
	public void viewDidAppear(int state) {
		super.viewDidAppear(state);
		((MainActivity) mContext).sendMuChannelByViewPos(10005);
	}

	@Override
	public int getMyViewPosition() {
		return 10114;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReceiveData(int pageid, int what, Object object) {
		super.onReceiveData(pageid, what, object);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			goBack();
			break;
		case R.id.rlyt_card_capacity: // SD卡容量
			StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_SD_Capacity");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_SD_Capacity_Time", true, System.currentTimeMillis());
			// First argument is this page's own position, 10114; the second selects the page to
			// open.
			mAif.showPage(10114, 10107, null, false, null, null);
			break;
		case R.id.imv_time: // 时间自动校准
			// timeState is flipped before the write; setAutoSyncTime puts it back if the write
			// fails.
			timeState = timeState ? false : true;
			setAutoSyncTime(timeState);			
	        break;
		case R.id.rlyt_wifi_manage: // WiFi设置
			StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting_WiFi");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_WiFi", true, System.currentTimeMillis());
			mAif.showPage(10114, 10108, null, false, null, null);
			break;
        case R.id.rlyt_versions_info: // 版本信息
			StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Version");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Version", true, System.currentTimeMillis());
			mAif.showPage(10114, 10116, null, false, null, null);
			break;
		case R.id.rlyt_restore_factory: // 恢复出厂设置
			PopDialogManager.getInstance(mContext).showRecorderOperationDialog(mContext.getResources().getString(R.string.recorder_restore_factory), new OnDialogListener() {
				@Override
				public void onOk() {
					// The factory reset runs only after the dialog is confirmed;
					// onResetFactoryResult does nothing with the outcome.
					settingGeneralPresenter.resetFactory();
				}
				
				@Override
				public void onCancel() {}
			});
			break;
		case R.id.rlyt_line_service: // 在线客服
			PopDialogManager.getInstance(mContext).showRecorderOperationDialog(mContext.getResources().getString(R.string.recorder_dialog_phone_number_msg), new OnDialogListener() {
				
				@Override
				public void onOk() {
					// Dials the number held in the recorder_dialog_phone_number resource once the
					// user confirms.
					CommonUtil.makeCall(mContext, mContext.getResources().getString(R.string.recorder_dialog_phone_number));
				}
				
				@Override
				public void onCancel() {}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onSDCapacityGet(SDCapacity sdc) {
		if(sdc != null){
			String totalSize = StringUtil.getSize(sdc.totalSdSize);
			// Used space is total minus free, computed in BigDecimal and then formatted by
			// StringUtil.getSize. For example, a total of 32000 and 12000 left gives 20000, shown
			// as used, separator, total.
			BigDecimal totalSdSize = new BigDecimal(sdc.totalSdSize);
			BigDecimal leftSize = new BigDecimal(sdc.leftSize);
			String occupySize = StringUtil.getSize(totalSdSize.subtract(leftSize).doubleValue());
			tv_card_capacity.setText( occupySize + mContext.getResources().getString(R.string.recorder_sd_capacity_incline) + totalSize);
		}
	}

	@Override
	public void onDeviceTimeGet(long date) {
		// Both the date pattern and the separator text above come from resources.
		SimpleDateFormat sdf = new SimpleDateFormat(mContext.getResources().getString(R.string.recorder_auto_time_synchronization_format));  
		tv_time.setText(sdf.format(new Date(date)));

	}

	@Override
	public void onDeviceTimeSet(boolean state) {}

	@Override
	public void onResetFactoryResult(boolean result) {}
	
	/**
	 * @Title: setAutoSyncTime 
	 * @Description: 设置时间自动校准
	 */
	private void setAutoSyncTime(boolean isCheck){
		AutoTimeSyncer syncer = new AutoTimeSyncer(mContext);
		boolean result = syncer.setNeedAutoSync(isCheck);
		if(result){
			if(timeState){
				imv_time.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_on));
				this.tv_time.setVisibility(View.INVISIBLE);
			}else{
				imv_time.setBackground(mContext.getResources().getDrawable(R.drawable.setting_btn_off));
				this.tv_time.setVisibility(View.VISIBLE);
			}
		}else{
			// The write failed: timeState goes back to its value before the tap, and the switch
			// image is left unchanged.
			timeState = !isCheck;
		}
	}
}
