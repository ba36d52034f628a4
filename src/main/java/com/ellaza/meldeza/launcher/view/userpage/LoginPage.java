/*
 * Handles one sign-in or registration request at a time. commit checks the fields and the network,
 * sets isRequesting and hands the request to a SearchProvider, and every reply arrives in
 * mListener. The listener clears the flag, then either puts an error in the hint line or stores
 * the session and returns to the previous page. showState picks the visible panel from the global
 * Configs.isLogin, so it runs on construction, on each new filter, on each appearance and after
 * sign-out. The three fields type through the launcher's InputController when MainActivity has
 * one, and that keyboard is hidden when the page leaves.
 */
package com.ellaza.meldeza.launcher.view.userpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.meldeza.android.welink.control.input.InputController;

import org.json.JSONObject;

/**
 * Sign-in page (10013): account and password go to the user service (SearchProvider.login); a
 * good answer stores user id, token and nickname where the user centre and home page read them
 * (PropertiesUtil "MeldeZa_Login_*", Configs.isLogin / X_Auth_*) and goes back. Signed in, the
 * page shows the account and signs out. A FilterObj tag true (voice "register") asks for a
 * nickname too and registers first.
 */
public class LoginPage extends BasePage implements View.OnClickListener {

	private Context mContext;
	private ActivityInterface mAif;
	private View mView;
	private EditText mUser;
	private EditText mPassword;
	private EditText mNickname;
	private TextView mHint;
	private TextView mTitle;
	private Button mLogin;
	private View mForm;
	private View mAccount;
	private TextView mAccountName;
	/**
	 * Set only from the FilterObj tag; it chooses both the panel text in showState and which
	 * request commit sends.
	 */
	private boolean isRegister = false;
	/**
	 * While true, further commits return at once, so repeated taps send only one request until
	 * mListener gets a reply.
	 */
	private boolean isRequesting = false;

	public LoginPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		mView = view;
		Tools.setViewLanguage(mContext, Configs.isZh);
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		mTitle = (TextView) view.findViewById(R.id.login_title);
		mUser = (EditText) view.findViewById(R.id.login_user);
		mPassword = (EditText) view.findViewById(R.id.login_password);
		mNickname = (EditText) view.findViewById(R.id.login_nickname);
		mHint = (TextView) view.findViewById(R.id.login_hint);
		mLogin = (Button) view.findViewById(R.id.login_commit);
		mForm = view.findViewById(R.id.login_form);
		mAccount = view.findViewById(R.id.login_account);
		mAccountName = (TextView) view.findViewById(R.id.login_account_name);
		mLogin.setOnClickListener(this);
		view.findViewById(R.id.login_logout).setOnClickListener(this);
		attachKeyboard(mUser);
		attachKeyboard(mPassword);
		attachKeyboard(mNickname);
		// At construction no filter has arrived yet, so isRegister is still false and a signed-out
		// user sees the plain sign-in form.
		showState();
	}

	/**
	 * Null when the context is not MainActivity or its controller is not built yet; every caller
	 * checks for null first.
	 */
	private InputController inputController() {
		return mContext instanceof MainActivity && ((MainActivity) mContext).mMainController != null
				? ((MainActivity) mContext).mMainController.mInputController : null;
	}

	/** Typing goes through the launcher's own keyboard (also shown on the car screen) when it is up. */
	private void attachKeyboard(final EditText edit) {
		InputController input = inputController();
		// Configs.isKeyboardStart is global, so the shared keyboard is started at most once across
		// all pages; here the first field attached (mUser) starts it if nobody has.
		if (input != null && !Configs.isKeyboardStart) {
			Configs.isKeyboardStart = true;
			input.start(edit);
		}
		edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Looked up again on each touch, because the controller may not have existed when
				// the field was attached.
				InputController input = inputController();
				if (input == null) {
					// Returning false leaves the touch to the EditText's normal handling.
					return false;
				}
				input.setCurrentEditText(edit, event);
				return true;
			}
		});
	}

	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		super.setFilterObj(from, filterObj);
		// Only a Boolean TRUE tag asks for registration; a null filter, a missing tag or Boolean
		// false gives the sign-in form.
		isRegister = filterObj != null && Boolean.TRUE.equals(filterObj.getTag());
		showState();
	}

	private void showState() {
		mHint.setText("");
		// When signed in, the form is hidden whatever isRegister says.
		if (Configs.isLogin) {
			mForm.setVisibility(View.GONE);
			mAccount.setVisibility(View.VISIBLE);
			String name = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_Nice_Name");
			// Android's optString stores a JSON null nickname as the text "null", and a missing
			// one as empty; either way the user id is shown instead.
			if (TextUtils.isEmpty(name) || "null".equals(name)) {
				name = PropertiesUtil.getProperties(mContext, "MeldeZa_Login_User_ID");
			}
			mAccountName.setText(name);
		} else {
			mForm.setVisibility(View.VISIBLE);
			mAccount.setVisibility(View.GONE);
			mNickname.setVisibility(isRegister ? View.VISIBLE : View.GONE);
			mTitle.setText(isRegister ? R.string.l3_register : R.string.l3_login);
			mLogin.setText(isRegister ? R.string.l3_register : R.string.l3_login);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.login_commit:
			commit();
			break;
		case R.id.login_logout:
			logout();
			break;
		}
	}

	private void commit() {
		if (isRequesting) {
			return;
		}
		String user = mUser.getText().toString().trim();
		// Unlike the account, the password is not trimmed, so its spaces are kept.
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
			mHint.setText(R.string.l3_login_empty);
			return;
		}
		// Checked before isRequesting is set, so this failure leaves the page ready for another
		// try.
		if (!CommonUtil.isNetworkAvailable(mContext)) {
			mHint.setText(R.string.toast_no_net);
			return;
		}
		isRequesting = true;
		mHint.setText(R.string.l3_login_doing);
		SearchProvider provider = new SearchProvider(mContext);
		provider.setOnProviderListener(mListener);
		if (isRegister) {
			provider.register(user, password, mNickname.getText().toString().trim());
		} else {
			provider.login(user, password);
		}
		StatisticsManager.onEvent_View_OnClick(mContext, isRegister ? "Launcher_Login_Register" : "Launcher_Login_Login");
	}

	private final OnProviderListener mListener = new OnProviderListener() {
		@Override
		public void onReadResponse(int requestCode, int code) {
		}

		@Override
		public void onProviderResponse(int requestCode, int code, ProviderResult result) {
			isRequesting = false;
			// A transport failure, as opposed to a refusal from the service, which is handled
			// below.
			if (code != 0 || result == null) {
				mHint.setText(R.string.toast_check_error);
				return;
			}
			try {
				JSONObject obj = new JSONObject(result.getResponseStr());
				// The service refuses with a code other than 200; its message is shown, or the
				// generic failure text when the message is empty.
				if (obj.optInt("code") != 200) {
					String msg = obj.optString("message");
					if (TextUtils.isEmpty(msg)) {
						mHint.setText(R.string.l3_login_failed);
					} else {
						mHint.setText(msg);
					}
					return;
				}
				JSONObject data = obj.getJSONObject("data");
				// The user id falls back to the typed account, while getString makes the token
				// required. Both are read before anything is stored, so a reply without a token
				// throws into the catch and stores nothing. Example:
				// {"code":200,"data":{"token":"t"}} for account "abc" stores id abc, token t and
				// an empty nickname.
				String userId = data.optString("userId", mUser.getText().toString().trim());
				String token = data.getString("token");
				String nickname = data.optString("nickname");
				PropertiesUtil.addProperties(mContext, "MeldeZa_Login_User_ID", userId);
				PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Token", token);
				PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Nice_Name", nickname);
				// The in-memory copies are set only after the stored values, so both agree once
				// the page goes back.
				Configs.X_Auth_Token = token;
				Configs.X_Auth_Nice_Name = nickname;
				Configs.isLogin = true;
				mPassword.setText("");
				CommonUtil.showToast(mContext, mContext.getString(R.string.l3_login_ok));
				goBack();
			} catch (Exception e) {
				// Covers a malformed reply or a missing data object or token; the session stays as
				// it was.
				mHint.setText(R.string.l3_login_failed);
			}
		}
	};

	/** Forgets the stored sign-in. */
	private void logout() {
		// Values are overwritten with empty strings rather than removed.
		PropertiesUtil.addProperties(mContext, "MeldeZa_Login_User_ID", "");
		PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Token", "");
		PropertiesUtil.addProperties(mContext, "MeldeZa_Login_Nice_Name", "");
		Configs.isLogin = false;
		Configs.X_Auth_Token = "";
		Configs.X_Auth_Nice_Name = "";
		// The page stays open after sign-out, so the form is redrawn at once.
		showState();
	}

	@Override
	public void viewDidAppear(int from) {
		super.viewDidAppear(from);
		if (mAif instanceof MainActivity) {
			((MainActivity) mAif).sendMuChannelByViewPos(10013);
		}
	}

	@Override
	public void viewWillAppear(int from) {
		super.viewWillAppear(from);
		showState();
	}

	@Override
	public void viewWillDisappear(int position) {
		super.viewWillDisappear(position);
		// Hides the launcher keyboard so it does not stay over the next page.
		InputController input = inputController();
		if (input != null) {
			input.setInputViewVisible(false);
		}
	}

	@Override
	public int getMyViewPosition() {
		return 10013;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		// Other keys are not passed on to the base page.
		return false;
	}

	@Override
	public void goBack() {
		// Always shows the previous page and passes it no filter.
		mAif.showPrevious(null);
	}
}
