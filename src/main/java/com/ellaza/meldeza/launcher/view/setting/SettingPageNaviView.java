/*
 * Navigation tab of the settings page. updateButton reads the route rule, the two avoid switches,
 * live traffic and the overlay flag from UserMsg and the preferences, and draws them; every change
 * handler saves the new value and then calls updateButton again. mUpdating stops the radio group's
 * listener from saving while updateButton itself checks a button.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

/**
 * Navigation tab of the settings page: the route rule (recommended, shortest, highway first, fewer
 * tolls: UserMsg rule 0, 1, 2, 3, as in RouteSetingView), avoid highways, avoid congestion, live
 * traffic on the map (UserMsg), and whether the campaign overlay opens by itself on the home
 * page ("isActionTanChu"; MainPage's overlay switch leads here).
 */
public class SettingPageNaviView extends BasePageView implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private View mView;
	private RadioGroup mRule;
	private CheckBox mAvoidHigh;
	private CheckBox mAvoidCon;
	private CheckBox mTmc;
	private CheckBox mAction;
	/**
	 * True while updateButton runs, because mRule.check fires onCheckedChanged; without it the
	 * rule would be saved again and updateButton would call itself.
	 */
	private boolean mUpdating;

	public SettingPageNaviView(Context context, ActivityInterface aif, MainActivity activity) {
		super(context);
		updateButton();
	}

	@Override
	public View initView() {
		mView = View.inflate(mContext, R.layout.layout_setting_navi, null);
		mRule = (RadioGroup) mView.findViewById(R.id.setting_navi_rule);
		mAvoidHigh = (CheckBox) mView.findViewById(R.id.setting_navi_avoid_high);
		mAvoidCon = (CheckBox) mView.findViewById(R.id.setting_navi_avoid_congestion);
		mTmc = (CheckBox) mView.findViewById(R.id.setting_navi_tmc);
		mAction = (CheckBox) mView.findViewById(R.id.setting_navi_action);
		mRule.setOnCheckedChangeListener(this);
		mAvoidHigh.setOnClickListener(this);
		mAvoidCon.setOnClickListener(this);
		mTmc.setOnClickListener(this);
		mAction.setOnClickListener(this);
		return mView;
	}

	@Override
	public void loadingPageData() {
		updateButton();
	}

	@Override
	public void onResume() {
		updateButton();
	}

	/**
	 * Rule numbers map to the radio buttons; any value other than 1, 2 or 3 shows the recommended
	 * button.
	 */
	private static int ruleButton(int rule) {
		switch (rule) {
		case 1:
			return R.id.setting_navi_rule_short;
		case 2:
			return R.id.setting_navi_rule_high;
		case 3:
			return R.id.setting_navi_rule_charge;
		default:
			return R.id.setting_navi_rule_recommend;
		}
	}

	public void updateButton() {
		mUpdating = true;
		int rule = UserMsg.getRule();
		mRule.check(ruleButton(rule));
		SettingPageShowView.setSwitch(mAvoidHigh, UserMsg.getHighSpeed());
		// Highway first and avoid highways exclude each other (as in RouteSetingView).
		mAvoidHigh.setEnabled(rule != 2);
		SettingPageShowView.setSwitch(mAvoidCon, UserMsg.getCongestion());
		SettingPageShowView.setSwitch(mTmc, UserMsg.getEnableTmc());
		SettingPageShowView.setSwitch(mAction,
				MyPreferenceManager.getInstance(mContext).getBoolean("isActionTanChu", true));
		// Copies each radio button's checked state into its selected state.
		for (int i = 0; i < mRule.getChildCount(); i++) {
			View child = mRule.getChildAt(i);
			if (child instanceof RadioButton) {
				child.setSelected(((RadioButton) child).isChecked());
			}
		}
		mUpdating = false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (mUpdating) {
			return;
		}
		// A button id that is none of the three below saves rule 0, recommended.
		int rule = 0;
		if (checkedId == R.id.setting_navi_rule_short) {
			rule = 1;
		} else if (checkedId == R.id.setting_navi_rule_high) {
			rule = 2;
		} else if (checkedId == R.id.setting_navi_rule_charge) {
			rule = 3;
		}
		UserMsg.setRouteRule(rule);
		// Choosing highway first (2) also turns off avoid highways, and the updateButton below
		// disables that switch.
		if (rule == 2) {
			UserMsg.setHighSpeed(false);
		}
		updateButton();
	}

	@Override
	public void onClick(View v) {
		// All four views given this listener are CheckBoxes, and the click has already toggled the
		// box, so this is the new value.
		boolean on = ((CheckBox) v).isChecked();
		switch (v.getId()) {
		case R.id.setting_navi_avoid_high:
			UserMsg.setHighSpeed(on);
			break;
		case R.id.setting_navi_avoid_congestion:
			UserMsg.setCongestion(on);
			break;
		case R.id.setting_navi_tmc:
			UserMsg.saveEnableTmc(on);
			// Before the map has finished initialising, the value is only stored.
			if (NaviManager.getNaviManager().isMapInitFinish()) {
				NaviManager.getNaviManager().getMapController().enableTmc(on);
			}
			break;
		case R.id.setting_navi_action:
			MyPreferenceManager.getInstance(mContext).commitBoolean("isActionTanChu", on);
			break;
		}
		// Redraws every control so each switch background matches the saved value.
		updateButton();
	}
}
