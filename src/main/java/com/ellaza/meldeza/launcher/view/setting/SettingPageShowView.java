/*
 * Display tab of the settings page with three switches, each saved straight to
 * MyPreferenceManager. updateButton reads the stored values and draws them through setSwitch,
 * which the message, navigation and voice tabs also use. A click saves the new value; the
 * brightness switch also starts or stops MainActivity's dimming task at once while linked.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

/**
 * Display tab of the settings page: dim the phone while linked, speak the weather on the home
 * page, announce the plate restriction. Each switch is a MyPreferenceManager key that the home
 * page and MainActivity read.
 */
public class SettingPageShowView extends BasePageView implements View.OnClickListener {

	private View mView;
	private CheckBox mBrightness;
	private CheckBox mWeather;
	private CheckBox mLimit;

	public SettingPageShowView(Context context) {
		super(context);
		updateButton();
	}

	@Override
	public View initView() {
		mView = View.inflate(mContext, R.layout.layout_setting_show, null);
		mBrightness = (CheckBox) mView.findViewById(R.id.setting_show_brightness);
		mWeather = (CheckBox) mView.findViewById(R.id.setting_show_weather);
		mLimit = (CheckBox) mView.findViewById(R.id.setting_show_limit);
		mBrightness.setOnClickListener(this);
		mWeather.setOnClickListener(this);
		mLimit.setOnClickListener(this);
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

	/** Shows the stored values. */
	public void updateButton() {
		MyPreferenceManager pm = MyPreferenceManager.getInstance(mContext);
		setSwitch(mBrightness, pm.getBrightnessShow());
		setSwitch(mWeather, pm.getHintWeatherMode());
		setSwitch(mLimit, pm.getHintLimitMode());
	}

	/**
	 * Sets the checked state and the matching on or off background together; each tab draws its
	 * switches through this.
	 */
	static void setSwitch(CheckBox box, boolean on) {
		box.setChecked(on);
		box.setBackgroundResource(on ? R.drawable.setting_btn_on : R.drawable.setting_btn_off);
	}

	@Override
	public void onClick(View v) {
		CheckBox box = (CheckBox) v;
		// The click has already toggled the box, so this is the value to save and draw.
		boolean on = box.isChecked();
		setSwitch(box, on);
		MyPreferenceManager pm = MyPreferenceManager.getInstance(mContext);
		switch (v.getId()) {
		case R.id.setting_show_brightness:
			pm.commitBoolean(MyPreferenceManager.KEY_BRIGHTNESS_SHOW, on);
			// The dimming runs only while linked; switch it at once.
			if (Configs.isConnectCar && mContext instanceof MainActivity) {
				if (on) {
					((MainActivity) mContext).startBrightnessTask();
				} else {
					((MainActivity) mContext).stopBrightnessTask();
				}
			}
			break;
		case R.id.setting_show_weather:
			pm.commitBoolean(MyPreferenceManager.KEY_HINT_WEATHER_MODE, on);
			break;
		case R.id.setting_show_limit:
			pm.commitBoolean(MyPreferenceManager.KEY_HINT_LIMIT_MODE, on);
			break;
		}
	}
}
