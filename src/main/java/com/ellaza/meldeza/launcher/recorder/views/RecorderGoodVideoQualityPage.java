/*
 * Shows a two-option capture video quality setting and marks the current one with a flag image.
 * The constructor binds the views and asks the presenter for the current value, which arrives as a
 * string in onCaptureVideoQulityGet. Each option row sends a string resource.
 * onCaptureVideoQulitySet then reads the value again, so the flags reflect what the presenter
 * reports. goBack detaches the presenter's listener before returning to the previous page and
 * logging the module time event.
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
import com.ellaza.meldeza.launcher.recorder.presenters.GoodVideoQualityPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IGoodVideoQualityView;

/**
 * 视频质量设置类
 */
public class RecorderGoodVideoQualityPage extends BasePage implements View.OnClickListener, IGoodVideoQualityView{
	
	private Context mContext;
	private ActivityInterface mAif;
	private View view;
	private ScaleImageView imv_1080P_flag;
	private ScaleImageView imv_480P_flag;
	private GoodVideoQualityPresenter goodVideoQualityPresenter;
	
	public RecorderGoodVideoQualityPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		this.view = view;
		this.mAif = aif;
		initView();
		goodVideoQualityPresenter = new GoodVideoQualityPresenter(mContext, this);
		// Runs after initView because the reply updates the flag images.
		goodVideoQualityPresenter.getGoodVideoQualityInfo();
	}

	private void initView() {
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.rlyt_1080P).setOnClickListener(this);
		view.findViewById(R.id.rlyt_480P).setOnClickListener(this);
		imv_1080P_flag = (ScaleImageView) view.findViewById(R.id.imv_1080P_flag);
		imv_480P_flag = (ScaleImageView) view.findViewById(R.id.imv_480P_flag);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed, and only back navigates.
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
		if (goodVideoQualityPresenter != null) {
			// Clearing the listener first stops late replies from touching this page after it is
			// left.
			goodVideoQualityPresenter.clearGoodVideoQualityListener();
			goodVideoQualityPresenter = null;;
		}
		mAif.showPrevious(null);
		StatisticsManager.onEvent_ModuleTime(mContext,
				"Module_Recorder_Setting_Good_Video_Time", false, System.currentTimeMillis());
	}

	
	@Override
	public void viewDidAppear(int animationId) {
		super.viewDidAppear(animationId);
		((MainActivity)mContext).sendMuChannelByViewPos(10005);
	}
	
	@Override
	public int getMyViewPosition() {
		return 10104;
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
			//1080P
			case R.id.rlyt_1080P:
				// The string sent is the same resource string that the getter compares against. A
				// value stored and reported unchanged therefore moves the flag to this row.
				goodVideoQualityPresenter.setCaptureVideoQulity(mContext.getResources().getString(R.string.recorder_1080p));
				break;
			//480P
			case R.id.rlyt_480P:
				goodVideoQualityPresenter.setCaptureVideoQulity(mContext.getResources().getString(R.string.recorder_480p));
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onCaptureVideoQulitySet(boolean success) {
		// The value is read again regardless of success, so the display matches the reported
		// value.
		goodVideoQualityPresenter.getGoodVideoQualityInfo();
	}

	@Override
	public void onCaptureVideoQulityGet(String value) {
		// Null or empty replies are ignored and the current flags stay as they are.
		if (value != null && !value.isEmpty()) {
			// Matching uses exact string equality, so any other value, for example one that
			// differs only in case, leaves both flags unchanged.
			if (mContext.getResources().getString(R.string.recorder_480p).equals(value)) {
				imv_1080P_flag.setVisibility(View.INVISIBLE);
				imv_480P_flag.setVisibility(View.VISIBLE);
			} else if (mContext.getResources().getString(R.string.recorder_1080p).equals(value)) {
				imv_1080P_flag.setVisibility(View.VISIBLE);
				imv_480P_flag.setVisibility(View.INVISIBLE);
			}
		}
			
	}
}
