/*
 * Shows a route-preference panel over the map: it loads the stored choices from UserMsg, lets the
 * user pick one of four mutually exclusive routing rules plus two on/off avoid options, and on
 * commit saves them and asks the navi manager to plan again to the stored end point. The layout is
 * inflated on demand by openRouteSeting, or by updata when the view is visible but empty; init
 * wires the listeners and then initSetintData copies the stored settings into selected states.
 * Exit and commit both remove all children and hide the view, so the next open inflates a fresh
 * layout. Each option row keeps its selected and enabled state on the row and on its first two
 * children together.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.view.navi.controler.MapStatus;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.meldeza.android.welink.control.Utils;

public class RouteSetingView extends BaseView implements View.OnClickListener {
	private View back;
	private LinearLayout avoidCon;
	private LinearLayout avoidHigh;
	private LinearLayout routeLess;
	private LinearLayout highFirst;
	private LinearLayout remaindRoute;
	private LinearLayout lessCharge;
	private View commit;
	private View background;
	private View conRamindText;

	public RouteSetingView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Inflates only when visible and empty, so repeated status updates never stack a second copy
	 * of the layout.
	 */
	@Override
	public void updata(MapStatus state, Object data) {
		if (isShowing() && getChildCount() == 0) {
			init();
		}
	}

	public void openRouteSeting() {
		this.setVisibility(View.VISIBLE);
		init();
	}

	/**
	 * Goes through onClick with the exit button so it does the same teardown. It needs init to
	 * have run first, because back is only assigned there.
	 */
	public void exitRouteSeting() {
		this.onClick(back);
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.navi_route_select_seting_layout, null, false);
		// -1 is MATCH_PARENT, so the panel fills this view in both directions.
		this.addView(view, -1, -1);
		back = view.findViewById(R.id.head_route_exit);
		commit = view.findViewById(R.id.commitButton);
		background = view.findViewById(R.id.navi_routeseting_bjView);
		conRamindText = view.findViewById(R.id.remindText);

		remaindRoute = (LinearLayout) view.findViewById(R.id.remaindRoute);
		lessCharge = (LinearLayout) view.findViewById(R.id.lessCharge);
		highFirst = (LinearLayout) view.findViewById(R.id.highFirst);
		routeLess = (LinearLayout) view.findViewById(R.id.routeShortLess);
		avoidCon = (LinearLayout) view.findViewById(R.id.avoidCon);
		avoidHigh = (LinearLayout) view.findViewById(R.id.avoidHigh);
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
		// swallow touches so the map below does not react
		background.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		remaindRoute.setOnClickListener(this);
		lessCharge.setOnClickListener(this);
		highFirst.setOnClickListener(this);
		routeLess.setOnClickListener(this);
		avoidCon.setOnClickListener(this);
		avoidHigh.setOnClickListener(this);

		initSetintData();
	}

	private void initSetintData() {
		// rule: 0 recommended, 1 shortest, 2 highway first, 3 less charge
		int rule = UserMsg.getRule();
		setLessChargeSelected(rule == 3);
		setHighFirstSelected(rule == 2);
		setRouteLesstSelected(rule == 1);
		setRemaindRouteSelected(rule == 0);

		setAvoidHighSelected(UserMsg.getHighSpeed());
		// When highway-first is the stored rule, the avoid-highway row is greyed out, but its
		// selected state still comes from UserMsg.
		if (highFirst.isSelected()) {
			setAvoidHighEnable(false);
		}

		// Offline, avoid-congestion is forced off and disabled. reRoute writes congestion only
		// while the row is enabled, so the stored preference is kept through an offline visit.
		if (!Utils.isNetwork(getContext())) {
			setAvoidConSelected(false);
			setAvoidConEnable(false);
		} else {
			setAvoidConSelected(UserMsg.getCongestion());
		}
		// Only turns the reminder on; otherwise it keeps the visibility it has in the layout.
		if (avoidCon.isSelected()) {
			conRamindText.setVisibility(VISIBLE);
		}

	}

	@Override
	public void initView(Context context) {

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.head_route_exit:
			this.removeAllViews();
			this.setVisibility(View.GONE);
			break;
		case R.id.remaindRoute:
		case R.id.avoidCon:
		case R.id.lessCharge:
		case R.id.avoidHigh:
		case R.id.highFirst:
		case R.id.routeShortLess:

			// An unselected item always toggles on; a selected one toggles off only for the two
			// avoid options. The four rules thus act as radio buttons: tapping the current rule
			// does nothing, while tapping a selected avoidHigh turns it off.
			if (!v.isSelected()||(v.isSelected()&&(i == R.id.avoidCon||i == R.id.avoidHigh))) {
				setSelectMode(v.getId(), !v.isSelected());
			}
			break;
		case R.id.commitButton:
			this.removeAllViews();
			this.setVisibility(View.GONE);
			// Runs after removeAllViews; the fields still hold the detached rows, so their
			// selected states are still readable.
			reRoute();
			break;

		default:
			break;
		}
	}

	/**
	 * Rule precedence is shortest (1), then less charge (3), then highway first (2); with none of
	 * these selected the result is 0, recommended.
	 */
	private void reRoute() {
		int ruleType = 0;
		if (routeLess.isSelected()) {
			ruleType = 1;
		} else if (lessCharge.isSelected()) {
			ruleType = 3;
		} else if (highFirst.isSelected()) {
			ruleType = 2;
		}

		UserMsg.setRouteRule(ruleType);
		// Saved even while the row is disabled by highway-first.
		UserMsg.setHighSpeed(avoidHigh.isSelected());
		if (avoidCon.isEnabled()) {
			UserMsg.setCongestion(avoidCon.isSelected());
		}

		mNaviManager.starRoutPlan(mNaviManager.getRouteEndPoi());

	}

	/**
	 * This and the other row helpers assume each row has at least two children, since getChildAt
	 * returns null past the end.
	 */
	private void setAvoidConEnable(boolean isEnable) {
		avoidCon.getChildAt(0).setEnabled(isEnable);
		avoidCon.getChildAt(1).setEnabled(isEnable);
		avoidCon.setEnabled(isEnable);

	}

	private void setAvoidHighEnable(boolean isEnable) {
		avoidHigh.getChildAt(0).setEnabled(isEnable);
		avoidHigh.getChildAt(1).setEnabled(isEnable);
		avoidHigh.setEnabled(isEnable);
	}

	private void setAvoidConSelected(boolean isSelected) {
		avoidCon.getChildAt(0).setSelected(isSelected);
		avoidCon.getChildAt(1).setSelected(isSelected);
		avoidCon.setSelected(isSelected);

	}

	private void setAvoidHighSelected(boolean isSelected) {
		avoidHigh.getChildAt(0).setSelected(isSelected);
		avoidHigh.getChildAt(1).setSelected(isSelected);
		avoidHigh.setSelected(isSelected);
	}

	private void setRemaindRouteSelected(boolean isSelected) {
		remaindRoute.getChildAt(0).setSelected(isSelected);
		remaindRoute.getChildAt(1).setSelected(isSelected);
		remaindRoute.setSelected(isSelected);
	}

	private void setHighFirstSelected(boolean isSelected) {
		highFirst.getChildAt(0).setSelected(isSelected);
		highFirst.getChildAt(1).setSelected(isSelected);
		highFirst.setSelected(isSelected);
	}

	private void setRouteLesstSelected(boolean isSelected) {
		routeLess.getChildAt(0).setSelected(isSelected);
		routeLess.getChildAt(1).setSelected(isSelected);
		routeLess.setSelected(isSelected);
	}

	private void setLessChargeSelected(boolean isSelected) {
		lessCharge.getChildAt(0).setSelected(isSelected);
		lessCharge.getChildAt(1).setSelected(isSelected);
		lessCharge.setSelected(isSelected);
	}

	/**
	 * Choosing highway-first clears and disables avoid-highway; choosing any other rule re-enables
	 * it without reselecting it. Example: highway-first, then less-charge leaves avoid-highway
	 * enabled but off.
	 */
	private void setSelectMode(int id, boolean isSelected) {

		if (id == R.id.highFirst) {
			setAvoidHighSelected(false);
			setAvoidHighEnable(false);
			setLessChargeSelected(false);
			setHighFirstSelected(isSelected);
			setRouteLesstSelected(false);
			setRemaindRouteSelected(false);
		} else if (id == R.id.lessCharge) {
			setAvoidHighEnable(true);
			setLessChargeSelected(isSelected);
			setHighFirstSelected(false);
			setRouteLesstSelected(false);
			setRemaindRouteSelected(false);
		} else if (id == R.id.routeShortLess) {
			setAvoidHighEnable(true);
			setLessChargeSelected(false);
			setHighFirstSelected(false);
			setRouteLesstSelected(isSelected);
			setRemaindRouteSelected(false);
		} else if (id == R.id.remaindRoute) {
			setAvoidHighEnable(true);
			setLessChargeSelected(false);
			setHighFirstSelected(false);
			setRouteLesstSelected(false);
			setRemaindRouteSelected(isSelected);
		} else if (id == R.id.avoidHigh) {
			setAvoidHighSelected(isSelected);
		} else if (id == R.id.avoidCon) {
			setAvoidConSelected(isSelected);
			// INVISIBLE rather than GONE keeps the reminder's space, so the layout does not shift.
			conRamindText.setVisibility(isSelected ? VISIBLE : INVISIBLE);
		}

	}

	/**
	 * Checks only this view's own visibility, not that of its parents.
	 */
	public boolean isShowing() {
		return this.getVisibility() == View.VISIBLE;
	}

}
