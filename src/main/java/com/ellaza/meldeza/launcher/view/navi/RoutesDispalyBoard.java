/*
 * Bottom board that lists up to three planned routes with distance, time and a traffic-light/toll
 * summary, and lets the user pick one, open route settings or go back. Rows are filled from
 * NaviManager.getNaviManager().getRoutes(), and updata reacts to MapStatus events. routed rebuilds
 * the rows and selects the first route, routeDetail switches to a detail mode that shows toll text
 * only, checkNewTmcRoute shows a single row, and carGoLimit changes the settings link's colour and
 * may close the settings panel. routeIndex keeps the chosen route across rebuilds, and selectRoute
 * is the one place that updates it, redraws the map routes and restyles the rows. The back button
 * and the back key share one path through onClick.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.navi.RouteBase;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.view.navi.bean.RouteBean;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.utils.RouteUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Tools;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.util.List;

public class RoutesDispalyBoard extends BaseView implements View.OnClickListener {

	/**
	 * Four separators around three rows; setRoutesSyle highlights the two that bound the selected
	 * row.
	 */
	private View line01;
	private View line02;
	private View line03;
	private View line04;
	private TextView route_dis01;
	private TextView route_dis02;
	private TextView route_dis03;
	private TextView route_time01;
	private TextView route_time02;
	private TextView route_time03;
	private TextView lights_count01;
	private TextView lights_count02;
	private TextView lights_count03;
	private View routeLayout01;
	private View routeLayout02;
	private View routeLayout03;

	private ScaleTextView route_plan_seting;

	/**
	 * Index of the chosen route, 0 to 2; creatRouteItemView(routeIndex) uses it to restore the
	 * selection when leaving detail mode.
	 */
	private int routeIndex = 0;

	public RoutesDispalyBoard(Context context) {
		super(context);
	}

	public RoutesDispalyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.navi_route_select_layout, null);
		addView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		View back = v.findViewById(R.id.back_route);
		back.setOnClickListener(this);
		route_plan_seting = (ScaleTextView) v
				.findViewById(R.id.route_plan_seting);
		route_plan_seting.setOnClickListener(this);

		line01 = v.findViewById(R.id.route_line01);
		line02 = v.findViewById(R.id.route_line02);
		line03 = v.findViewById(R.id.route_line03);
		line04 = v.findViewById(R.id.route_line04);
		route_dis01 = (TextView) v.findViewById(R.id.route_dis01);
		route_dis02 = (TextView) v.findViewById(R.id.route_dis02);
		route_dis03 = (TextView) v.findViewById(R.id.route_dis03);
		route_time01 = (TextView) v.findViewById(R.id.route_time01);
		route_time02 = (TextView) v.findViewById(R.id.route_time02);
		route_time03 = (TextView) v.findViewById(R.id.route_time03);
		lights_count01 = (TextView) v.findViewById(R.id.lights_count01);
		lights_count02 = (TextView) v.findViewById(R.id.lights_count02);
		lights_count03 = (TextView) v.findViewById(R.id.lights_count03);

		routeLayout01 = v.findViewById(R.id.routeLayout01);
		routeLayout02 = v.findViewById(R.id.routeLayout02);
		routeLayout03 = v.findViewById(R.id.routeLayout03);

		routeLayout01.setOnClickListener(this);
		routeLayout02.setOnClickListener(this);
		routeLayout03.setOnClickListener(this);
		
		initLimit();
	}
	
	/**
	 * Also called at the start of every updata, so the link colour keeps following
	 * Configs.IS_LIMIT.
	 */
	private void initLimit(){
		if (Configs.IS_LIMIT) {
			route_plan_seting.setTextColor(getContext().getResources().getColor(
					R.color.limit_text_color2));
		}else{
			route_plan_seting.setTextColor(getContext().getResources().getColor(
					R.color.normal_text_color2));
		}
		
	}

	/**
	 * Shows only the first row, with the new route's length and time. The first lights text is not
	 * rewritten here, so it keeps whatever it showed before.
	 */
	private void creatTmcNewRouteView(RouteBase routeBase) {

		routeLayout01.setVisibility(View.VISIBLE);
		routeLayout02.setVisibility(View.GONE);
		routeLayout03.setVisibility(View.GONE);
		line03.setVisibility(View.GONE);
		line04.setVisibility(View.GONE);

		route_dis01.setText(Tools.formatKMen(routeBase.getLength()));
		route_time01.setText(Utils.formatTimeCN(routeBase.getEstimatedTime()));
	}

	/**
	 * Row visibility follows the route count. Example: with two routes, rows 1–2 and line03 are
	 * shown while row 3 and line04 are gone. Routes beyond the third are ignored. With an empty
	 * list every row is hidden, but selectRoute still runs.
	 */
	private void creatRouteItemView(int routeIndex) {
		List<RouteBean> routeBeans = NaviManager.getNaviManager().getRoutes();
		routeLayout01.setVisibility(routeBeans.size() > 0 ? View.VISIBLE
				: View.GONE);
		routeLayout02.setVisibility(routeBeans.size() > 1 ? View.VISIBLE
				: View.GONE);
		routeLayout03.setVisibility(routeBeans.size() > 2 ? View.VISIBLE
				: View.GONE);

		line01.setVisibility(View.VISIBLE);
		line02.setVisibility(View.VISIBLE);
		line03.setVisibility(routeBeans.size() > 1 ? View.VISIBLE : View.GONE);
		line04.setVisibility(routeBeans.size() > 2 ? View.VISIBLE : View.GONE);
		// Selection runs before the texts are filled, so the map and row styles update even if a
		// later text call fails.
		selectRoute(routeIndex);

		for (int i = 0; i < routeBeans.size(); i++) {
			RouteBean info = routeBeans.get(i);
			if (i == 0) {
				route_dis01.setText(Tools.formatKMen(info.routeBase.getLength()));
				route_time01.setText(Utils.formatTimeCN(info.routeBase
						.getEstimatedTime()));
			} else if (i == 1) {

				route_dis02.setText(Tools.formatKMen(info.routeBase.getLength()));
				route_time02.setText(Utils.formatTimeCN(info.routeBase
						.getEstimatedTime()));

			} else if (i == 2) {
				route_dis03.setText(Tools.formatKMen(info.routeBase.getLength()));
				route_time03.setText(Utils.formatTimeCN(info.routeBase
						.getEstimatedTime()));
			}

		}
		setlightsText(false);
	}

	/**
	 * Normal mode gives the light count plus the toll when positive; for example, 12 lights and
	 * toll 35 give both parts joined by a space. Detail mode gives only the toll, so with a zero
	 * toll the text is empty and that row's lights view is set to GONE.
	 */
	private void setlightsText(boolean isDetail) {

		List<RouteBean> routeBeans = NaviManager.getNaviManager().getRoutes();
		for (int i = 0; i < routeBeans.size(); i++) {
			RouteBean info = routeBeans.get(i);
			StringBuilder lightStr = new StringBuilder();

			if (isDetail) {
				int toolCharge = info.routeBase.getToolCharge();
				if (toolCharge > 0) {
					lightStr.append("过路费约");
					lightStr.append(toolCharge);
					lightStr.append("元");
				}
			} else {
				lightStr.append("红绿灯");
				lightStr.append(info.routeBase.getTrafficLightNumber());
				lightStr.append("个");
				int toolCharge = info.routeBase.getToolCharge();
				if (toolCharge > 0) {
					lightStr.append(" 过路费约");
					lightStr.append(toolCharge);
					lightStr.append("元");
				}
			}

			if (i == 0) {
				if (lightStr.length() > 0) {
					lights_count01.setText(lightStr.toString());
					lights_count01.setVisibility(View.VISIBLE);

				} else {
					lights_count01.setVisibility(View.GONE);
				}
			} else if (i == 1) {

				if (lightStr.length() > 0) {
					lights_count02.setText(lightStr.toString());
					lights_count02.setVisibility(View.VISIBLE);
				} else {
					lights_count02.setVisibility(View.GONE);
				}

			} else if (i == 2) {
				if (lightStr.length() > 0) {
					lights_count03.setText(lightStr.toString());
					lights_count03.setVisibility(View.VISIBLE);
				} else {
					lights_count03.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * If the detail view is open, it also pushes the manager's current route bean to routeDetail
	 * observers, which keeps this board in detail mode.
	 */
	private void selectRoute(int index) {
		routeIndex = index;
		RouteUtil.showAllRoute(index);
		setRoutesSyle(routeIndex);
		if (mNaviManager.getmapPage().isRouteDetailViewVisiable()) {
			RouteBean routeBean = mNaviManager.getmRouteBean();
			mNaviManager.notifyObservers(MapStatus.routeDetail,
					routeBean.routeBase);
		} 
	}

	/**
	 * Example: index 1 selects line02 and line03, the separators on either side of row 2.
	 */
	private void setRoutesSyle(int index) {
		line01.setSelected(index == 0);
		line02.setSelected(index == 0 || index == 1);
		line03.setSelected(index == 1 || index == 2);
		line04.setSelected(index == 2);

		route_dis01.setSelected(index == 0);
		route_dis02.setSelected(index == 1);
		route_dis03.setSelected(index == 2);

		route_time01.setSelected(index == 0);
		route_time02.setSelected(index == 1);
		route_time03.setSelected(index == 2);

		lights_count01.setSelected(index == 0);
		lights_count02.setSelected(index == 1);
		lights_count03.setSelected(index == 2);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Ignored while limited; otherwise observers are told first, then the settings panel is
		// opened.
		case R.id.route_plan_seting:
			if (!Configs.IS_LIMIT) {
				mNaviManager.notifyObservers(MapStatus.routeSeting, true);
				mNaviManager.getmapPage().getRouteSetingView().openRouteSeting();
			}
			
			break;
		case R.id.routeLayout01:
			selectRoute(0);
			mNaviManager.notifyObservers(MapStatus.selectRoute, null);
			break;
		case R.id.routeLayout02:
			selectRoute(1);
			mNaviManager.notifyObservers(MapStatus.selectRoute, null);
			break;
		case R.id.routeLayout03:
			selectRoute(2);
			mNaviManager.notifyObservers(MapStatus.selectRoute, null);
			break;
		// Works in two levels. If detail is open, leave it, restore the settings link and rebuild
		// the rows on the same route. Otherwise drop the route and either return to the previous
		// screen or, when planning started from the map, possibly recheck the POI list. The
		// from-map flag is cleared only on the second level.
		case R.id.back_route:
			if (mNaviManager.getmapPage().isRouteDetailViewVisiable()) {
				mNaviManager.notifyObservers(MapStatus.routeDetail, false);
				route_plan_seting.setVisibility(View.VISIBLE);
				creatRouteItemView(routeIndex);
			} else {
				mNaviManager.removeRoute();
				if (!mNaviManager.isFromMapRoutePlan()) {
					mNaviManager.getActivityInterface().showPrevious();
				} else {
					if(mNaviManager.isRouteBoardBackToPioBorad()){
						mNaviManager.getmapPage().getBottomView().reCheckPoiList();
					}
					
				}
				mNaviManager.setFromMapRoutePlan(false);
			}
			break;
		}
	}

	@Override
	public void updata(MapStatus state, Object data) {
		initLimit();
		
		switch (state) {
		case checkNewTmcRoute:
			creatTmcNewRouteView((RouteBase) data);
			break;
		case routed:
			// A hidden settings link means detail mode was active; it is restored and the detail
			// view is closed before the rows are rebuilt.
			if (route_plan_seting.getVisibility() == View.GONE) {
				route_plan_seting.setVisibility(View.VISIBLE);
				mNaviManager.getmapPage().setRouteDetailView(View.GONE);
				if (Configs.IS_LIMIT) {
					route_plan_seting.setTextColor(getContext().getResources()
							.getColor(R.color.limit_text_color2));
				}else{
					route_plan_seting.setTextColor(getContext().getResources().getColor(
							R.color.normal_text_color2));
				}
			}

			// A fresh plan always resets the selection to the first route.
			creatRouteItemView(0);

			break;
		case stopSimNavi:
		case exitCheckRoute:
			selectRoute(routeIndex);
			mNaviManager.setLockMap(false);
			mNaviManager.skimRoute(false);
			break;
		case routeDetail:
			// Boolean false is the "leave detail" signal that this class itself sends, so it is
			// skipped; any other data enters detail mode.
			if (data instanceof Boolean && !(Boolean) data) {
				break;
			}
			setlightsText(true);
			route_plan_seting.setVisibility(View.GONE);
			List<RouteBean> routeBeans = NaviManager.getNaviManager()
					.getRoutes();
			// Route counts other than 1 to 3 leave the separators as they were.
			if (routeBeans.size() == 1) {
				line01.setVisibility(View.VISIBLE);
				line02.setVisibility(View.GONE);
				line03.setVisibility(View.GONE);
				line04.setVisibility(View.GONE);
				
			} else if (routeBeans.size() == 2) {
				line01.setVisibility(View.VISIBLE);
				line02.setVisibility(View.VISIBLE);
				line03.setVisibility(View.GONE);
				line04.setVisibility(View.GONE);

			} else if (routeBeans.size() == 3) {
				line01.setVisibility(View.VISIBLE);
				line02.setVisibility(View.VISIBLE);
				line03.setVisibility(View.VISIBLE);
				line04.setVisibility(View.GONE);

			}

			break;
		case carGoLimit:

			// The data must be a non-null Boolean, because the cast unboxes it. When limited and
			// in detail mode, detail is left and the rows are rebuilt. Otherwise the link is
			// greyed and an open settings panel is closed.
			boolean isLimit = (Boolean) data;
			if (isLimit) {
				if (mNaviManager.getmapPage().isRouteDetailViewVisiable()) {
					mNaviManager.notifyObservers(MapStatus.routeDetail, false);
					route_plan_seting.setVisibility(View.VISIBLE);
					creatRouteItemView(routeIndex);
				}else{
					route_plan_seting.setTextColor(getContext().getResources()
							.getColor(R.color.limit_text_color2));
				
					if (mNaviManager.getmapPage().getRouteSetingView()
							.isShowing()) {
						mNaviManager.getmapPage().getRouteSetingView()
								.exitRouteSeting();
					}
				}
				
			} else {
				route_plan_seting.setTextColor(getContext().getResources()
						.getColor(R.color.normal_text_color2));
						
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The back key repeats the back-button logic and is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onClick(findViewById(R.id.back_route));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
