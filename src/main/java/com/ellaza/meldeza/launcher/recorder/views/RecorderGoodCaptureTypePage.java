/*
 * Shows a two-option capture type setting and marks the current one with a flag image. The
 * constructor binds the views and asks the presenter for the current type, which arrives in
 * onCaptureVideoTypeGet. Each option row sends a fixed integer type through the presenter.
 * onCaptureVideoTypeSet then reads the type again, so the flags show the reported value. goBack
 * detaches the presenter's listener, returns to the previous page and logs the module time event.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.GoodCaptureTypePresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IGoodCaptureTypeView;

/**
 * 精彩瞬间捕捉类型设置类
 */
public class RecorderGoodCaptureTypePage extends BasePage implements View.OnClickListener, IGoodCaptureTypeView{
	
	private Context mContext;
	private ActivityInterface mAif;
	private View view;
	private ScaleImageView imv_classical_mode_flag;
	private ScaleImageView imv_good_shoot_flag;
	private GoodCaptureTypePresenter goodCaptureTypePresenter;
	
	public RecorderGoodCaptureTypePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		this.view = view;
		this.mAif = aif;
		initView();
		goodCaptureTypePresenter = new GoodCaptureTypePresenter(mContext, this);
		// The reply to this request sets the first flag state, so initView must run before it.
		goodCaptureTypePresenter.getGoodCaptureTypeInfo();
	}

	private void initView() {
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.rlyt_good_shoot).setOnClickListener(this);
		view.findViewById(R.id.rlyt_classical_mode).setOnClickListener(this);
		imv_classical_mode_flag = (ScaleImageView) view.findViewById(R.id.imv_classical_mode_flag);
		imv_good_shoot_flag = (ScaleImageView) view.findViewById(R.id.imv_good_shoot_flag);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed, and only the back key leaves the page.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}
	
	@Override
	public void viewWillAppear(int animationId) {
		super.viewWillAppear(animationId);
	}
	
	@Override
	public void goBack() {
		if (goodCaptureTypePresenter != null) {
			// Detaching before nulling keeps late presenter replies from reaching this page after
			// it is left.
			goodCaptureTypePresenter.clearGoodCaptureTypeListener();
			goodCaptureTypePresenter = null;;
		}
		mAif.showPrevious(null);
		StatisticsManager.onEvent_ModuleTime(mContext,
				"Module_Recorder_Setting_Capture_Type_Time", false, System.currentTimeMillis());
	}

	
	@Override
	public void viewDidAppear(int animationId) {
		super.viewDidAppear(animationId);
		((MainActivity)mContext).sendMuChannelByViewPos(10005);
	}
	
	@Override
	public int getMyViewPosition() {
		return 10103;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onReceiveData(int dataType, int what, Object data) {
		super.onReceiveData(dataType, what, data);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.iv_back:
				goBack();
				break;
			//精彩捕捉--------6
			case R.id.rlyt_good_shoot:
				// The value sent here is a literal, while onCaptureVideoTypeGet matches against
				// resource integers. The flags change only when the type read back equals one of
				// those.
				goodCaptureTypePresenter.setCaptureVideoType(6);
				break;

			case R.id.rlyt_classical_mode:
				goodCaptureTypePresenter.setCaptureVideoType(30);
				break;

			default:
				break;
		}
	}

	@Override
	public void onCaptureVideoTypeSet(boolean success) {
		// The type is read again whatever success is, so the flags follow the reported type and
		// not the clicked one.
		goodCaptureTypePresenter.getGoodCaptureTypeInfo();
	}

	@Override
	public void onCaptureVideoTypeGet(int type) {
		// A type equal to neither resource integer leaves both flags unchanged.
		if (mContext.getResources().getInteger(R.integer.recorder_good_capture_type_30) == type) {
			imv_classical_mode_flag.setVisibility(View.VISIBLE);
			imv_good_shoot_flag.setVisibility(View.INVISIBLE);
		} else if (mContext.getResources().getInteger(R.integer.recorder_good_capture_type_6) == type) {
			imv_classical_mode_flag.setVisibility(View.INVISIBLE);
			imv_good_shoot_flag.setVisibility(View.VISIBLE);
		}
	}
}
