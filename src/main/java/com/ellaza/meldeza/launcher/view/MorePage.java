/*
 * A page of entry icons for nearby search, news and recorder, each of which opens another page
 * through ActivityInterface.showPage with its own target code. The news and recorder entries are
 * shown or hidden when the page is built, and again later through onReceiveData. The nearby icon
 * is enabled or greyed from Configs.IS_LIMIT each time the page is about to appear, and from
 * message 56 while this page is current. Statistics start and end calls under the label
 * "Launcher_MorePage" are paired in viewWillAppear and viewWillDisappear, and again in onResume
 * and onPause.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CarDeviceSNUtil;
import com.ellaza.meldeza.launcher.util.HideNewsEnterUtil;
import com.ellaza.meldeza.launcher.util.Tools;

public class MorePage  extends BasePage implements View.OnClickListener{
	private MainActivity mActivity;
	private Context mContext;
	private View mView;
	private ScaleLinearLayout more_recorde_layout;
	private ScaleImageView more_around_img;
	private ActivityInterface mAif;
	private boolean isFinishedInit = false;//isFinishedInit，是否已经完成页面初次加载
	/**
	 * aif is cast to MainActivity, so it must be a MainActivity instance or construction throws
	 * ClassCastException. initView runs last because it reads mView, which is assigned just above.
	 */
	public MorePage(Context context, View view,ActivityInterface aif) {
		super(context, view,aif);
		this.mContext = context;
		mAif = aif;
		mActivity = (MainActivity)aif;
		mView = view;
		Tools.setViewLanguage(mContext, Configs.isZh);
		initView();
	}
	/**
	 * The rescue block is always hidden here and its placeholder is shown. The recorder entry is
	 * shown only when both GlobalConfig.isRecorderSupport() and CarDeviceSNUtil.canShowRecorder()
	 * are true, and only in that case does imv_recorder get a click listener.
	 */
	private void initView() {
		mView.findViewById(R.id.iv_back).setOnClickListener(this);
		more_around_img = (ScaleImageView) mView.findViewById(R.id.more_around_img);
		more_around_img.setOnClickListener(this);
		updateNewsIcon();
		//隐藏救援功能
		mView.findViewById(R.id.ll_rescue).setVisibility(View.GONE);
		mView.findViewById(R.id.ll_none_rescue).setVisibility(View.VISIBLE);
		more_recorde_layout = (ScaleLinearLayout) mView.findViewById(R.id.more_recorde_layout);
		
		if(GlobalConfig.isRecorderSupport()&& CarDeviceSNUtil.canShowRecorder()){
			more_recorde_layout.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.ll_none_recorder).setVisibility(View.GONE);
			mView.findViewById(R.id.imv_recorder).setOnClickListener(this);
		}else{
			more_recorde_layout.setVisibility(View.GONE);
			mView.findViewById(R.id.ll_none_recorder).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps the news slot's space in the layout, unlike GONE. The listener is attached
	 * only on the visible branch. Message 212 calls this again, so the entry can change after
	 * construction.
	 */
	private void updateNewsIcon(){
		View vNews=mView.findViewById(R.id.ll_news);
		if(HideNewsEnterUtil.isIsShowNewsEnter(mContext)){
			vNews.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.more_new_img).setOnClickListener(this);
		}else{
			vNews.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void viewWillAppear(int cameFrom) {
		super.viewWillAppear(cameFrom);
		StatisticsManager.onStatisticsPageStart(mContext, "Launcher_MorePage");
		if (Configs.IS_LIMIT) {
			mView.findViewById(R.id.more_around_img).setEnabled(false);
			more_around_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.more_icon_around_gray));
		} else {
			mView.findViewById(R.id.more_around_img).setEnabled(true);
			more_around_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.more_icon_around));
		}
	}
	
	@Override
	public void viewWillDisappear(int cameFrom) {
		super.viewWillDisappear(cameFrom);
		StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_MorePage");
	}

	@Override
	public void viewDidAppear(int cameFrom) {
		super.viewDidAppear(cameFrom);
		((MainActivity)mAif).sendMuChannelByViewPos(5);
		if (!isFinishedInit) {// 第一次点界面才调
			isFinishedInit = true;
		}

	}

	@Override
	public void viewDidDisappear(int cameFrom) {
		super.viewDidDisappear(cameFrom);
	}
	
	@Override
	public void setFilterObj(int from, FilterObj obj) {
		super.setFilterObj(from, obj);
	}
	
	/**
	 * Compared against mAif.getCurrentPagePosition() in onReceiveData, so message 56 is applied
	 * only while this page is in front.
	 */
	public int getMyViewPosition() {
		return 5;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mAif.showPrevious(null);
			break;
		default:
			break;
		}
		return true;
	}

	public void onResume(){
		super.onResume();
		StatisticsManager.onStatisticsPageStart(mContext, "Launcher_MorePage");
	}

	public void onPause(){
		super.onPause();
		StatisticsManager.onStatisticsPageEnd(mContext, "Launcher_MorePage");
	}

	public void onDestroy(){
		super.onDestroy();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			mAif.showPrevious(null);
			break;
		case R.id.more_around_img:	//周边搜索
			StatisticsManager.onEvent_ModuleOpen(mContext, "Dynamic_Nearby");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", true, System.currentTimeMillis());
			mAif.showPage(5, 10002, null, false, null, null);
			break;
		case R.id.more_sos_img:
			StatisticsManager.onEvent_ModuleOpen(mContext, "Rescue");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Rescue_Time", true, System.currentTimeMillis());
			mAif.showPage(5, 10007, null, false, null, null);
			break;
		case R.id.more_new_img:
			mAif.showPage(5, 10001, null, false, null, null);
			break;
		case R.id.imv_recorder:
			StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Time", true, System.currentTimeMillis());
			mAif.showPage(5, 10100, null, false, null, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceiveData(int from, int what, Object obj) {
		super.onReceiveData(from, what, obj);
		// obj must be a non-null Boolean for message 56, because the cast unboxes it. Message 212
		// refreshes the news entry whether or not this page is current.
		if(what == 56 && mAif.getCurrentPagePosition() == this.getMyViewPosition()){
			boolean isLimit = (Boolean)obj;
			if (isLimit) {
				mView.findViewById(R.id.more_around_img).setEnabled(false);
				more_around_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.more_icon_around_gray));
			} else {
				mView.findViewById(R.id.more_around_img).setEnabled(true);
				more_around_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.more_icon_around));
			}
		}else if (what == 212) {
			updateNewsIcon();
		}else if(what == 64)	{
			// A null obj hides the recorder, like false. Showing it also hides ll_none_recorder and
			// sets the imv_recorder listener; hiding toggles only more_recorde_layout.
			if (obj!=null && (Boolean)obj) {
				more_recorde_layout.setVisibility(View.VISIBLE);
				mView.findViewById(R.id.ll_none_recorder).setVisibility(View.GONE);
				mView.findViewById(R.id.imv_recorder).setOnClickListener(this);
			}else{
				more_recorde_layout.setVisibility(View.GONE);
			}
		}
	}
}
