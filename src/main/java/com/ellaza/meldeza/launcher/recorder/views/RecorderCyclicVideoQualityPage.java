/*
 * Shows a two-choice recording bitrate setting and marks the current one with one of two flag
 * images. The constructor binds the views, creates the presenter with this page as its callback,
 * and asks for the current video encode config. The reply arrives in onVideoEncodeConfigGet, which
 * caches the config and updates the flags. A row click changes only the bitrate on that cached
 * config and sends it back. onVideoEncodeConfigSet then reads the config again, so the flags
 * follow what the presenter reports rather than the click itself.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.bean.VideoConfigState;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.CyclicVideoQualityPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.ICyclicVideoQualityView;

/**
 * 循环视频质量设置类
 */
public class RecorderCyclicVideoQualityPage extends BasePage implements View.OnClickListener, ICyclicVideoQualityView{
	
	private Context mContext;
	private ActivityInterface mAif;
	private View view;
	private CyclicVideoQualityPresenter cyclicVideoQualityPresenter;
	private ScaleImageView imv_high_flag;
	private ScaleImageView imv_middle_flag;
	/**
	 * Last config delivered by the presenter. It is null until the first reply and again after
	 * goBack, and while it is null the quality rows do nothing.
	 */
	private VideoConfigState mVideoConfigState;
	
	public RecorderCyclicVideoQualityPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		this.view = view;
		this.mAif = aif;
		// Views must be bound before the request below, because the reply writes to the flag
		// images.
		initView();
		cyclicVideoQualityPresenter = new CyclicVideoQualityPresenter(mContext,this);
		cyclicVideoQualityPresenter.getCyclicVideoQualityInfo();
	}

	private void initView() {
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.rlyt_high_quality).setOnClickListener(this);
		view.findViewById(R.id.rlyt_middle_quality).setOnClickListener(this);
		imv_high_flag = (ScaleImageView) view.findViewById(R.id.imv_high_flag);
		imv_middle_flag = (ScaleImageView) view.findViewById(R.id.imv_middle_flag);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key navigates, but true is returned for every key, so this page consumes
		// all key events.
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
		if (cyclicVideoQualityPresenter != null) {
			// The listener is cleared before the reference is dropped, so presenter replies that
			// come later no longer reach this page once it is left.
			cyclicVideoQualityPresenter.clearCyclicVideoQualityListener();
			cyclicVideoQualityPresenter = null;
		}
		// Dropping the cached config also means any later quality click breaks out at its null
		// guard.
		mVideoConfigState = null;
		mAif.showPrevious(null);
		StatisticsManager.onEvent_ModuleTime(mContext,
				"Module_Recorder_Setting_Cyclic_Video_Quality_Time", false, System.currentTimeMillis());
	}

	
	@Override
	public void viewDidAppear(int animationId) {
		super.viewDidAppear(animationId);
		((MainActivity)mContext).sendMuChannelByViewPos(10005);
	}
	
	@Override
	public int getMyViewPosition() {
		return 10102;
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
			//高---12288
			case R.id.rlyt_high_quality:
				// No config has arrived yet, so there is nothing to change and send.
				if (mVideoConfigState == null) {
					break;
				}
				
				// Only the bitrate field changes; every other field of the cached config is sent
				// back as it was received.
				mVideoConfigState.bitrate = mContext.getResources().getInteger(R.integer.recorder_video_bitrate_12288);
				cyclicVideoQualityPresenter.setVideoEncodeConfig(mVideoConfigState);
				break;
			//中--10240
			case R.id.rlyt_middle_quality:
				if (mVideoConfigState == null) {
					break;
				}
				mVideoConfigState.bitrate = mContext.getResources().getInteger(R.integer.recorder_video_bitrate_10240);
				cyclicVideoQualityPresenter.setVideoEncodeConfig(mVideoConfigState);
				break;
			default:
				break;
		}
	}

	@Override
	public void onVideoEncodeConfigSet(boolean success) {
		// The config is read again whatever the value of success, so the flags show the stored
		// value and not the one requested.
		cyclicVideoQualityPresenter.getCyclicVideoQualityInfo();
	}

	@Override
	public void onVideoEncodeConfigGet(VideoConfigState state) {
		if(state != null) {
			mVideoConfigState = state;
			// A bitrate equal to neither resource value leaves both flags as they were.
			if (mVideoConfigState.bitrate == mContext.getResources().getInteger(R.integer.recorder_video_bitrate_12288)) {
				imv_high_flag.setVisibility(View.VISIBLE);
				imv_middle_flag.setVisibility(View.INVISIBLE);
			} else if (mVideoConfigState.bitrate == mContext.getResources().getInteger(R.integer.recorder_video_bitrate_10240)) {
				imv_high_flag.setVisibility(View.INVISIBLE);
				imv_middle_flag.setVisibility(View.VISIBLE);
			}
		}
	
	}
}
