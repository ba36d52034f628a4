/*
 * Message tab of the settings page with the do-not-disturb switch and the WeChat sign-out button.
 * updateButton reads the stored do-not-disturb value and the sign-in state, and runs on
 * construction, on loadingPageData and on onResume. Clicks hand changes to OutRecordingManager and
 * then redraw the controls.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

/**
 * Message tab of the settings page: WeChat do-not-disturb (incoming messages are not read out;
 * KEY_HINT_VOICE_MODE, switched through OutRecordingManager.messageDisturb so the message and home
 * pages follow) and signing WeChat out.
 */
public class SettingPageMessageView extends BasePageView implements View.OnClickListener {

	private View mView;
	private CheckBox mDisturb;
	private Button mLogout;
	private TextView mAccount;

	public SettingPageMessageView(Context context, ActivityInterface aif) {
		super(context);
		updateButton();
	}

	@Override
	public View initView() {
		mView = View.inflate(mContext, R.layout.layout_setting_message, null);
		mDisturb = (CheckBox) mView.findViewById(R.id.setting_message_disturb);
		mLogout = (Button) mView.findViewById(R.id.setting_message_logout);
		mAccount = (TextView) mView.findViewById(R.id.setting_message_account);
		mDisturb.setOnClickListener(this);
		mLogout.setOnClickListener(this);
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

	/** Shows the do-not-disturb state (called back by OutRecordingManager after a change). */
	public void setButtonStyle(boolean isDisturb) {
		// Sets both the checked state and the on/off background, so the switch looks right after
		// the value is changed elsewhere.
		SettingPageShowView.setSwitch(mDisturb, isDisturb);
	}

	public void updateButton() {
		setButtonStyle(MyPreferenceManager.getInstance(mContext).getHintVoiceMode());
		// Sign-out is enabled only while signed in; the account text follows the same value.
		boolean login = PlatformManager.getInstance(mContext).isLogin(0);
		mLogout.setEnabled(login);
		mAccount.setText(login ? R.string.l3_wechat_signed_in : R.string.l3_wechat_signed_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_message_disturb:
			// The click has already toggled the box, so isChecked is the new value passed on.
			OutRecordingManager.messageDisturb(mContext, mDisturb.isChecked());
			setButtonStyle(mDisturb.isChecked());
			break;
		case R.id.setting_message_logout:
			OutRecordingManager.logoutWechat(mContext);
			// Redraws after signing out, which disables the button once isLogin(0) reports false.
			updateButton();
			break;
		}
	}
}
