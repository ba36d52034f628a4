/*
 * One page holds three child views: the trip main view, the history-destination view and the
 * favorites view. showContentView makes exactly one of them visible and sets the title text and
 * the right button to match. onBack works through a fixed order: first the progress dialog, then
 * the fromOutPage flag, then the onBack of whichever child is visible, which decides whether to
 * leave the page or return to the main view. cargoLimit enables or disables the title button and
 * the home, company and route-edit controls from a limit flag. That flag comes from
 * Configs.IS_LIMIT on viewWillAppear and from message 56 while this page is current.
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
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.navi.FavoriteView;
import com.ellaza.meldeza.launcher.view.navi.MyTripMainView;
import com.ellaza.meldeza.launcher.view.navi.MytripHistDestView;
import com.ellaza.meldeza.launcher.view.navi.ProgressDailogView;
import com.ellaza.meldeza.launcher.view.navi.TitleBarView;
import com.ellaza.meldeza.launcher.view.navi.ToastView;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

public class MyTripPage extends BasePage {
	private boolean fromOutPage = false;// 记录是否由外面的page跳往我的行程page，若是，则返回时直接回到上一页

	private Context mContext;
	private View mView;
	private ProgressDailogView mDialog;
	private MyTripMainView mTripMainView;
	private MytripHistDestView mHistDestView;
	private FavoriteView mFavoriteView;
	private ToastView mToastView;
	private TitleBarView mTitleBarView;
	private ScaleImageView image_edit;
	private ScaleImageView image_edit_company;
	private ActivityInterface mAif;
	/**
	 * mContext is later cast to MainActivity in onBack and viewDidAppear, so the context passed
	 * here must be a MainActivity.
	 */
	public MyTripPage(Context context, View view,ActivityInterface aif) {
		super(context, view,aif);
		mContext = context;
		mView = view;
		mAif = aif;
		Tools.setViewLanguage(mContext, Configs.isZh);
		initView();
	}
	
	/**
	 * initTitleBar runs first because setLeftTitle, called by showContentView, needs
	 * mTitleBarView. The favorites view gets a different setPage signature, with null as its first
	 * argument and true as its last.
	 */
	private void initView() {
		initTitleBar();
		
		mTripMainView = (MyTripMainView) mView.findViewById(R.id.mytrip_main_view);
		mTripMainView.setPage(this);
		mHistDestView = (MytripHistDestView) mView.findViewById(R.id.mytrip_hisdest_view);
		mHistDestView.setPage(this);
		mFavoriteView = (FavoriteView) mView.findViewById(R.id.mytrip_favorite_view);
		mFavoriteView.setPage(null, this, true);
		mToastView = (ToastView) mView.findViewById(R.id.myToastView);
		mDialog = (ProgressDailogView) mView.findViewById(R.id.mapPage_progress_bar);
		image_edit = (ScaleImageView) mView.findViewById(R.id.image_edit);
		image_edit_company = (ScaleImageView) mView.findViewById(R.id.image_edit_company);
	}
	
	public void initTitleBar() {
		mTitleBarView = (TitleBarView)mView.findViewById(R.id.ll_title_bar);
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, -1);
		mTitleBarView.setLeftMiddleRightTitle(mContext.getResources().getString(R.string.my_trip),"", "");
		// The right title button acts only while the favorites view is visible, where it adds a
		// favorite POI; on the other views it does nothing.
		mTitleBarView.setTitleBarClickListener(new TitleBarView.TitleBarClickListener() {
			@Override
			public void rightClick() {
				if (mFavoriteView.getVisibility() == View.VISIBLE) {
					mFavoriteView.addFavoritePoi();
				}
			}
			@Override
			public void leftClick() {
				onBack();
			}
		});
	}
	
	/**
	 * The middle and right titles are always cleared. rightImage is passed on as given: types 1
	 * and 2 pass -1, and type 3 passes an add icon.
	 */
	public void setLeftTitle(String leftTitle, int rightImage) {
		mTitleBarView.setLeftMiddleRightTitle(leftTitle, "", "");
		mTitleBarView.setLeftAndRightImageButton(R.drawable.setting_back, rightImage);
	}
	
	/**
	 * 弹出对话框
	 */
	public void showProgressDialog(String txt) {
		// The dialog's visibility is the only state isShowDialog reads, so while it is shown the
		// next back press just closes it.
		mDialog.setVisibility(View.VISIBLE);
		mDialog.setDes(txt);
	}
	
	public FavoriteView getFavoriteView() {
		return mFavoriteView;
	}

	public MytripHistDestView getHistDestView() {
		return mHistDestView;
	}
	
	/**
	 * 消除对话框
	 */
	public void hideProgressDialog() {
		mDialog.setVisibility(View.GONE);
	}
	
	private boolean isShowDialog() {
		return mDialog.getVisibility() == View.VISIBLE;
	}
	
	public void setFromOutPage(boolean fromOutPage) {
		this.fromOutPage = fromOutPage;
	}
	
	/**
	 * 当前显示的内容类型
	 */
	public int currentType = -1;
	/**
	 * 1,主界面
	 * 2，历史目的地
	 * 3，收藏夹
	 */
	public void showContentView(int type, boolean init) {
		// When init is true, the chosen child is also initialised; onBack passes false so the main
		// view keeps its state on return. Example: showContentView(3, true) with IS_LIMIT true
		// hides the other two views, titles the page navi_favorite_dir with the
		// nav_ic_addapp_unormal icon, and calls mFavoriteView.init().
		currentType = type;
		switch (type) {
		case 1://my trip main view
			mHistDestView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.GONE);
			mTripMainView.setVisibility(View.VISIBLE);
			setLeftTitle(mContext.getString(R.string.my_trip), -1);
			if (init)
				mTripMainView.init();
			break;

		case 2://dest view
			mFavoriteView.setVisibility(View.GONE);
			mTripMainView.setVisibility(View.GONE);
			mHistDestView.setVisibility(View.VISIBLE);
			setLeftTitle(mContext.getString(R.string.history_address), -1);
			if (init)
				mHistDestView.init();
			break;
		case 3://favorite view
			mTripMainView.setVisibility(View.GONE);
			mHistDestView.setVisibility(View.GONE);
			mFavoriteView.setVisibility(View.VISIBLE);
			if (Configs.IS_LIMIT) {
				setLeftTitle(mContext.getString(R.string.navi_favorite_dir), R.drawable.nav_ic_addapp_unormal);
			} else {
				setLeftTitle(mContext.getString(R.string.navi_favorite_dir), R.drawable.nav_ic_addapp_normal);
			}
			if (init)
				mFavoriteView.init();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示提示语
	 * 
	 * @param msg
	 *            提示文字String类型
	 */
	public void showToast(String msg) {
		// The toast is shown only when Utils.isNull(msg) is false.
		if (!Utils.isNull(msg))
			mToastView.showToast(msg);
	}

	/**
	 * 显示提示语
	 * 
	 * @param msgId
	 *            提示文字ID类型
	 */
	public void showToast(int msgId) {
		String msg = mContext.getString(msgId);
		if (!Utils.isNull(msg))
			mToastView.showToast(msg);
	}
	
	/**
	 * 处理返回事件
	 * 
	 */
	public void onBack() {
		// Only the first branch that matches runs. Example: with no dialog, fromOutPage false and
		// the history view visible, mHistDestView.onBack() returning true brings back the main
		// view without re-initialising it; returning false keeps the history view shown.
		if (isShowDialog()) {
			hideProgressDialog();
		} else if (fromOutPage) {
			// Cleared before leaving so that a later visit does not skip straight back.
			fromOutPage = false;
			((MainActivity)mContext).showPrevious(null);
		} else if (mTripMainView.getVisibility() == View.VISIBLE) {
			if (mTripMainView.onBack())
				((MainActivity)mContext).showPrevious(null);
		} else if (mHistDestView.getVisibility() == View.VISIBLE) {
			if (mHistDestView.onBack())
				this.showContentView(1, false);
		} else if (mFavoriteView.getVisibility() == View.VISIBLE) {
			if (mFavoriteView.onBack())
				this.showContentView(1, false);
		}
	}
	
	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		super.setFilterObj(from, filterObj);
		switch (from) {
		case 100:
			if (mFavoriteView.getVisibility() == View.VISIBLE) {
				mFavoriteView.init();
			}
			break;
		case 20001:
			if (mFavoriteView.getVisibility() == View.VISIBLE) {
				mFavoriteView.init();
			} else if (mTripMainView.getVisibility() == View.VISIBLE){
				if (mTripMainView.canRoute())
					mTripMainView.init();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBack();// 返回钮
			break;

		default:
			break;
		}
		return true;
	}
	
	public int getMyViewPosition() {
		return 102;
	}

	@Override
	public void viewDidDisappear(int cameFrom) {
		// Hides any open dialog and clears fromOutPage, so the next entry starts with neither.
		super.viewDidDisappear(cameFrom);
		hideProgressDialog();
		fromOutPage = false;
	}
	
	@Override
	public void viewDidAppear(int cameFrom) {
		// The main view is refreshed whenever canRoute() is true, even if another child view is
		// showing.
		super.viewDidAppear(cameFrom);
		((MainActivity)mContext).sendMuChannelByViewPos(1);
		if (mTripMainView != null) {
			if (mTripMainView.canRoute()) {
				mTripMainView.init();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		fromOutPage = false;
		// Lets the main view drop its observer when the page is destroyed.
		if (mTripMainView != null)
			mTripMainView.removeObserver();
	}
	
	@Override
	public void viewWillAppear(int cameFrom) {
		super.viewWillAppear(cameFrom);
		cargoLimit(Configs.IS_LIMIT);
	}
	
	@Override
	public void onReceiveData(int from, int what, Object obj) {
		super.onReceiveData(from, what, obj);
		// obj must be a non-null Boolean, because the cast unboxes it.
		if (what == 56 && getMyViewPosition() == mAif.getCurrentPagePosition()) {
			boolean isLimit = (Boolean) obj;
			cargoLimit(isLimit);
		}
	}
	
	/**
	 * Under the limit, the title's right controls and both route-edit entries are disabled, and
	 * the home and company entries depend on whether an address is saved. Example: home set and
	 * company null gives ll_go_home enabled with its overlay hidden and the disabled edit icon,
	 * while ll_go_company is disabled with its overlay shown. Without the limit, every control is
	 * enabled and both overlays are hidden.
	 */
	private void cargoLimit(boolean isLimit) {
		if (isLimit) {
			mTitleBarView.findViewById(R.id.fv_right).setEnabled(false);
			mTitleBarView.findViewById(R.id.iv_right_img).setEnabled(false);
			if (UserMsg.getHomeAddress() == null) {
				mTripMainView.findViewById(R.id.ll_go_home).setEnabled(false);
				image_edit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nav_ic_edit));
				mTripMainView.findViewById(R.id.layout_home_limit).setVisibility(View.VISIBLE);
			} else {
				mTripMainView.findViewById(R.id.ll_go_home).setEnabled(true);
				image_edit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nav_ic_edit_disable));
				mTripMainView.findViewById(R.id.layout_home_limit).setVisibility(View.GONE);
			}
			if (UserMsg.getComAddress() == null) {
				mTripMainView.findViewById(R.id.ll_go_company).setEnabled(false);
				image_edit_company.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nav_ic_edit));
				mTripMainView.findViewById(R.id.layout_company_limit).setVisibility(View.VISIBLE);
			} else {
				mTripMainView.findViewById(R.id.ll_go_company).setEnabled(true);
				image_edit_company.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nav_ic_edit_disable));
				mTripMainView.findViewById(R.id.layout_company_limit).setVisibility(View.GONE);
			}
			mTripMainView.findViewById(R.id.ll_home_route_edit).setEnabled(false);
			mTripMainView.findViewById(R.id.ll_company_route_edit).setEnabled(false);
		} else {
			mTitleBarView.findViewById(R.id.fv_right).setEnabled(true);
			mTitleBarView.findViewById(R.id.iv_right_img).setEnabled(true);
			mTripMainView.findViewById(R.id.layout_company_limit).setVisibility(View.GONE);
			mTripMainView.findViewById(R.id.layout_home_limit).setVisibility(View.GONE);
			image_edit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nav_ic_edit));
			mTripMainView.findViewById(R.id.ll_go_home).setEnabled(true);
			mTripMainView.findViewById(R.id.ll_home_route_edit).setEnabled(true);
			mTripMainView.findViewById(R.id.ll_go_company).setEnabled(true);
			image_edit_company.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nav_ic_edit));
			mTripMainView.findViewById(R.id.ll_company_route_edit).setEnabled(true);
		}
		// The favorites title button is refreshed only when the favorites view is the current
		// content, so its icon follows the new limit state.
		if (currentType == 3) {
			if (isLimit) {
				setLeftTitle(mContext.getString(R.string.favorites), R.drawable.nav_ic_addapp_unormal);
			} else {
				setLeftTitle(mContext.getString(R.string.favorites), R.drawable.nav_ic_addapp_normal);
			}
		}
	}
}
