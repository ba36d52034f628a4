/*
 * Top bar of the navigation map screen, holding a search entry field and a close-map button.
 * updata takes each MapStatus change and shows or hides the two controls; for the home, company
 * and favourite states it also swaps the field's hint and the action code in setType. Tapping the
 * field opens the search page with that code and disables the field for 500 ms. Tapping close, or
 * calling onKeyDown, asks for confirmation and then clears navigation through exitNavi. The status
 * kept in currentStatus decides whether carGoLimit may show the search field.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;

public class TopView extends BaseView implements View.OnClickListener {
	private TextView inputTV;
	private View inputLayout;
	private View closeMap;
	/**
	 * Last status seen by updata. The lockMap, carGoLimit and chargingSearch cases leave it
	 * unchanged, and carGoLimit reads it to decide whether searching is allowed.
	 */
	private MapStatus currentStatus;
	/**
	 * 点击按钮 sys接口传递 8表示正常搜索
	 */
	private int setType = 8;
	private Context context;
	private ImageView inputicon;
	private View view; 
	
	/**
	 * Bound to the looper of the thread that builds the view. Any message it receives re-enables
	 * the search field; onClick sends one with a 500 ms delay.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			inputTV.setEnabled(true);
		}
	};
	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void initView(Context context) {
		// Kept because updata and inputLayoutGoLimit load strings and drawables from it, so
		// initView must run before either of them.
		this.context = context;
		view = LayoutInflater.from(getContext())
				.inflate(R.layout.navi_top_view_layout, null);
		inputTV = (TextView) view.findViewById(R.id.inputTV);
		inputTV.setOnClickListener(this);
		inputLayout = view.findViewById(R.id.inputLayout);
		inputicon = (ImageView) view.findViewById(R.id.inputicon);
		closeMap = view.findViewById(R.id.closeMap);
		closeMap.setOnClickListener(this);
		addView(view);
	}

	@Override
	public void updata(MapStatus mapStatus, Object obj) {
		switch (mapStatus) {
		case lockMap:
			//如果还没有路线，就显示默认的搜索界面
			if(!NaviManager.getNaviManager().isRouteExist()) {
				inputLayout.setVisibility(View.VISIBLE);
				inputLayoutGoLimit(Configs.IS_LIMIT);
			} else {
				closeMap.setVisibility(View.GONE);
			}
			break;
		case routed:
			this.currentStatus = mapStatus;
			inputLayout.setVisibility(View.GONE);
			closeMap.setVisibility(View.GONE);
			break;
		case deletRoute:
			this.currentStatus = mapStatus;
			// 显示搜索输入框
			inputLayout.setVisibility(View.VISIBLE);
			inputLayoutGoLimit(Configs.IS_LIMIT);
			// 显示关闭按钮
			closeMap.setVisibility(View.VISIBLE);
			break;
		case setHome:
			// 设置回家状态
			currentStatus = mapStatus;
			// 改变模式设置Home
			setType = 1;
			// 改变导航输入框提示信息为home的sure location
			inputTV.setText(context.getString(R.string.navi_home_sure_location));
			// 关闭按钮隐藏
			closeMap.setVisibility(View.GONE);
			break;
		case setCom:
			// 设置公司状态
			currentStatus = mapStatus;
			// 改变模式设置公司
			setType = 2;
			// 改变导航输入框提示信息为com的sure location
			inputTV.setText(context.getString(R.string.navi_company_sure_location));			
			// 关闭按钮隐藏
			closeMap.setVisibility(View.GONE);
			break;
		case setFav:
			// 设置常点状态
			currentStatus = mapStatus;
			// 改变模式常点
			setType = 3;
			// 改变导航输入框提示信息为fav的sure location
			inputTV.setText(context.getString(R.string.navi_fav_sure_location));
			// 关闭按钮隐藏
			closeMap.setVisibility(View.GONE);
			break;
		case routeDetail:
			this.currentStatus = mapStatus;
			closeMap.setVisibility(View.GONE);
			break;
		case startNavi:
		case startSimNavi:
			// 开始导航
			this.currentStatus = mapStatus;
			// 关闭按钮隐藏
			closeMap.setVisibility(View.GONE);
			break;
		case stopSimNavi:
			// 关闭导航
			currentStatus = mapStatus;
			// 关闭按钮隐藏
			closeMap.setVisibility(View.GONE);
			break;
		case skimRoute:
		case checkRouteDetail:
		case checkPoiList:
			// 预览
			this.currentStatus = mapStatus;
			inputLayout.setVisibility(View.GONE);
			closeMap.setVisibility(View.GONE);
			break;
		case cancleSet:
			currentStatus = mapStatus;
			inputLayout.setVisibility(View.VISIBLE);
			inputLayoutGoLimit(Configs.IS_LIMIT);
			// Back to the normal search code, so the next tap on the field starts a plain search
			// instead of a location-setting one.
			setType = 8;
			// 改变导航输入框提示信息
			inputTV.setText(context.getResources().getString(R.string.input_tv));
			closeMap.setVisibility(View.VISIBLE);
			break;
		// 熄火后不让搜索
		case carGoLimit:
			// obj must be a non-null Boolean here, because a null fails when it is unboxed.
			boolean isLimit = (Boolean) obj;
			carGoLimit(isLimit);
			break;
			
		//充电站搜索状态	
		case chargingSearch:
			inputLayout.setVisibility(View.GONE);
			closeMap.setVisibility(View.GONE);
			break;	
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until the map reports that it has finished initialising, and this
		// also applies to onKeyDown.
		if(mNaviManager.isMapInitFinish()){
		switch (v.getId()) {
		case R.id.inputTV:
			// Search markers from an earlier search are cleared before the search page opens.
			mNaviManager.getPointsOverLay().clean();
			// 界面跳转
			FilterObj filterObj = new FilterObj();
			// 改变设置action模式
			filterObj.setAction(setType);
			// 跳转搜索页面
			mNaviManager.getmapPage().getAif().showJumpFirstPage(-1, 100, filterObj);
			// 防止重复点击，500毫秒后恢复
			inputTV.setEnabled(false);
			mHandler.sendEmptyMessageDelayed(0, 500);
			break;
		case R.id.closeMap:
			exitNaviDialog();
			break;
		}
		
		}
	}

	
	
	
	/**
	 * Sends a key press down the close-button path. The exit dialog can therefore appear even when
	 * closeMap is hidden, as long as the map has finished initialising.
	 */
	public void onKeyDown() {
		onClick(closeMap);
	}
	/**
	 * Registers the confirm callback and then queues the dialog by id. Only onOk acts: it records
	 * the module end time and then calls exitNavi. Cancelling leaves navigation running.
	 */
	private void exitNaviDialog(){
		//关闭导航
		PopDialogManager.getInstance(getContext()).setNavDialogDialogListener(new OnDialogListener() {
			@Override
			public void onOk() {
				//上报结束导航页面
				StatisticsManager.onEvent_ModuleTime(context, "Module_Navigation_Time", false, System.currentTimeMillis());
				exitNavi();
			}
			
			@Override
			public void onCancel() {
				
			}
		},null);
		PopDialogManager.getInstance(getContext()).addDialogID(28);
	}
	public void exitNavi() {
		// A new Handler bound to the calling thread's looper, so the teardown runs 100 ms later
		// rather than inside the click or dialog callback.
		Handler handler=new Handler();
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 解锁地图
				mNaviManager.LockMap(false);
				// 关闭导航
				// 清除所有搜点
				mNaviManager.getPointsOverLay().clean();
				// 清除数据错误（以前输入框有数据并且是解锁状态，这个时候退出导航，点击搜索输入框会跳入有数据的界面）
				mNaviManager.notifyObservers(MapStatus.outCallNearBySearch, null);
				// 点击关闭
				mNaviManager.notifyObservers(MapStatus.naviCloseMap, null);
				mNaviManager.resetPCMState();
				PageObject currentPage = NaviManager.getNaviManager().getMainActivity().getCurrentPageObj();
				if (currentPage != null) {
					BasePage pd=currentPage.getPage();
					// A page with no BasePage maps to -1. Only page id 20001 pops the current page
					// and returns to the previous one, but the map redraw runs for any non-null
					// current page.
					int currentPageID = pd == null ? -1 : pd.getMyViewPosition();
					if (currentPageID == 20001) {
						((MainActivity) getContext()).popCurrentPage();
						((MainActivity) getContext()).showPrevious(null);
					}
					// 刷新地图图标
					mNaviManager.getMapView().onNeedsDisplay();
				}
			}
		}, 100);
	}
	/**
	 * 熄火后不能搜索
	 */
	public void carGoLimit(boolean isLimit) {
		// The routed, routeDetail, startNavi, startSimNavi, stopSimNavi and skimRoute states hide
		// the field whatever isLimit says. Any other stored status shows the field and applies the
		// limit style.
		if (currentStatus == MapStatus.routed || currentStatus == MapStatus.routeDetail
				|| currentStatus == MapStatus.startNavi
				|| currentStatus == MapStatus.startSimNavi || currentStatus == MapStatus.stopSimNavi
				|| currentStatus == MapStatus.skimRoute) {
			// 导航状态下不让搜索

			inputLayout.setVisibility(View.GONE);
		} else {
			inputLayout.setVisibility(View.VISIBLE);
			inputLayoutGoLimit(isLimit);
		}
	}

	/**
	 * Only clickability and background change. The layout's visibility is left as the caller set
	 * it, so a limited field stays on screen with the disabled background.
	 */
	private void inputLayoutGoLimit(boolean isLimit) {
		if (isLimit) { // 如果为真不让搜索
			inputTV.setClickable(false);
			inputLayout.setBackground(context.getResources().getDrawable(R.drawable.nav_search__disable));
		} else  { // 为假让搜索
			inputTV.setClickable(true);
			inputLayout.setBackground(context.getResources().getDrawable(R.drawable.nav_topview_search));
		}
	
	}

}
