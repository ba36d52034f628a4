/*
 * Shows the launcher's user page: a profile icon and name plus buttons that open other pages, and
 * it keeps that header in step with the stored login. When the page appears, it first draws the
 * header from saved properties, then asks SearchProvider to refresh the token. The provider reply
 * is handled by mProviderListener, which saves the new token and nickname and posts a message to
 * handler; handler updates the views. Static flags in Configs (isLogin, isCache, IS_LIMIT) are
 * read and written here and shared with other code. When the limit flag is on, carGoLimit disables
 * the offline map, setting and help entries and shows their overlays.
 */
package com.ellaza.meldeza.launcher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.LoginUserBean;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.PropertiesUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.widget.CircularImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class UserPage extends BasePage implements View.OnClickListener {
	private Context mContext;
	private TextView txt_user;
	private ActivityInterface mAif;
	private CircularImage iv_user_icon;
	private ScaleRelativeLayout img_offline_map;
	private ScaleRelativeLayout img_help;
	private ScaleRelativeLayout img_setting;
	private View mView;

	/**
	 * Overlay views shown over the offline map, setting and help entries while the limit mode is
	 * on.
	 */
	private View layout_offline_limit;
	private View layout_setting_limit;
	private View layout_help_limit;
	private ScaleTextView tv_offline_map;
	private ScaleTextView tv_my_trip;
	private ScaleTextView tv_setting;
	private ScaleTextView tv_help;
	private CircularImage iv_user_limit;
    /**
     * The view must already contain every id looked up in initView, since each lookup result is
     * used without a null check.
     */
    public UserPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		mView = view;
		initView();

	}

	private void initView() {
		// Runs before initTextView so the strings read from resources there come out in the chosen
		// language.
		Tools.setViewLanguage(mContext, Configs.isZh);
		txt_user = (TextView) mView.findViewById(R.id.txt_user);
		iv_user_icon = (CircularImage) mView.findViewById(R.id.iv_user_icon);
		iv_user_icon.setOnClickListener(this);
		img_offline_map = (ScaleRelativeLayout) mView
				.findViewById(R.id.img_offline_map);
		img_help = (ScaleRelativeLayout) mView.findViewById(R.id.img_help);
		mView.findViewById(R.id.iv_back).setOnClickListener(this);
		img_offline_map.setOnClickListener(this);
		img_setting = (ScaleRelativeLayout) mView
				.findViewById(R.id.img_setting);
		mView.findViewById(R.id.img_route).setOnClickListener(this);
		img_setting.setOnClickListener(this);
		img_help.setOnClickListener(this);
		
		layout_offline_limit = mView.findViewById(R.id.layout_offline_limit);
		layout_setting_limit = mView.findViewById(R.id.layout_setting_limit);
		layout_help_limit = mView.findViewById(R.id.layout_help_limit);
		tv_offline_map = (ScaleTextView) mView.findViewById(R.id.tv_offline_map);
		tv_my_trip = (ScaleTextView) mView.findViewById(R.id.tv_my_trip);
		tv_setting = (ScaleTextView) mView.findViewById(R.id.tv_setting);
		tv_help = (ScaleTextView) mView.findViewById(R.id.tv_help);
		iv_user_limit = (CircularImage) mView.findViewById(R.id.iv_user_limit);
		initTextView();
	}

	private void initTextView() {
		tv_offline_map.setText(mContext.getResources().getString(
				R.string.str_offline_map));
		tv_my_trip.setText(mContext.getResources().getString(
				R.string.my_trip));
		tv_setting.setText(mContext.getResources().getString(
				R.string.setup));
		tv_help.setText(mContext.getResources().getString(
				R.string.help));
	}

	/**
	 * Each entry logs a click event and then asks the activity to open a page by its number. The
	 * profile icon is the only entry with a guard.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			mAif.showPrevious(null);
			break;
		case R.id.iv_user_icon:
			// Login opens only when limit mode is off and no other page is already showing, so
			// repeated taps or limit mode open nothing.
			if(!Configs.IS_LIMIT && !mAif.isShowingPage()){
				StatisticsManager.onEvent_View_OnClick(mContext,
						"Launcher_UserPage_Login");
				mAif.showPage(2, 10013, null, false, null, null);
			}
			break;
		case R.id.img_offline_map:
			StatisticsManager.onEvent_View_OnClick(mContext,
					"Launcher_UserPage_OfflineMap");
			mAif.showPage(2, 101, null, false, null, null);
			break;
		case R.id.img_route:
			StatisticsManager.onEvent_View_OnClick(mContext,
					"Launcher_UserPage_MyTrip");
			mAif.showPage(2, 102, null, false, null, null);
			break;
		case R.id.img_setting:
			StatisticsManager.onEvent_View_OnClick(mContext,
					"Launcher_UserPage_Setting");
			mAif.showPage(2, 10014, null, false, null, null);

			break;
		case R.id.img_help:
			StatisticsManager.onEvent_View_OnClick(mContext,
					"Launcher_Activity_My");
			mAif.showPage(2, 10020, null, false, null, null);
			break;
		}
	}

	/**
	 * Draws the header from saved properties only, with no network call, so the last known state
	 * shows at once. A stored nickname that is empty or the literal text "null" falls back to
	 * str_mine; for example, a stored "null" shows str_mine rather than the word null.
	 */
	private void setUserIcon() {
		iv_user_icon.setVisibility(View.VISIBLE);
		if (Configs.isLogin) {
			try {
				String name = PropertiesUtil.getProperties(mContext,
						"MeldeZa_Login_Nice_Name");
				String token = PropertiesUtil.getProperties(mContext,
						"MeldeZa_Login_Token");
				if (!TextUtils.isEmpty(name)) {
					if ("null".equals(name)) {
						txt_user.setText(R.string.str_mine);
					} else {
						txt_user.setText(name);
					}
				} else {
					txt_user.setText(R.string.str_mine);
				}
				String headerImage = "";
				if (!TextUtils.isEmpty(token)) {
					// The token is URL-encoded before it is added to the query string, so
					// characters such as '+' or '&' keep their meaning.
					headerImage = "https://sso.example/ssoapi/user/queryPic?token="
							+ URLEncoder.encode(token, "UTF-8");
					// Configs.isCache is a shared static flag. The first load in the process goes
					// through setDrawable and sets the flag; every later load, here or in handler,
					// uses setDrawableCache.
					if (Configs.isCache) {
						MainApplication.mImageCache.setDrawableCache(
								headerImage, iv_user_icon,
								R.drawable.iv_user_logout, 80, 80);
					} else {
						MainApplication.mImageCache.setDrawable(headerImage,
								iv_user_icon, R.drawable.iv_user_logout, 80, 80);
						Configs.isCache = true;
					}
				} else {
					iv_user_icon.setImageResource(R.drawable.iv_user_logout);
				}
			} catch (UnsupportedEncodingException e) {
				iv_user_icon.setImageResource(R.drawable.iv_user_logout);
			}
		} else {
			iv_user_icon.setImageResource(R.drawable.iv_user_login);
			txt_user.setText(R.string.str_mine);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refershToken();
	}

	/**
	 * Needs both a saved user id and a saved token. If either is missing, or the network is down,
	 * the page is marked logged out at once with no request sent. Otherwise the result comes back
	 * later through mProviderListener.
	 */
	private void refershToken() {
		String user = PropertiesUtil
				.getProperties(mContext, "MeldeZa_Login_User_ID");
		String token = PropertiesUtil.getProperties(mContext,
				"MeldeZa_Login_Token");
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(token)) {
			if (CommonUtil.isNetworkAvailable(mContext)) {
				SearchProvider mProvider = new SearchProvider(mContext);
				mProvider.setOnProviderListener(mProviderListener);
				mProvider.refershToken(user, token);
			} else {
				Configs.isLogin = false;
				iv_user_icon.setImageResource(R.drawable.iv_user_login);
				txt_user.setText(mContext.getResources()
						.getString(R.string.str_mine));
			}
		} else {
			Configs.isLogin = false;
			iv_user_icon.setImageResource(R.drawable.iv_user_login);
			txt_user.setText(mContext.getResources()
					.getString(R.string.str_mine));
		}
	}

	/**
	 * Only a reply with responseCode 0 and requestCode 12 is handled; any other reply is ignored,
	 * apart from hiding the progress dialog. The outcome reaches the views only through a message
	 * sent to handler.
	 */
	private OnProviderListener mProviderListener = new OnProviderListener() {

		public void onProviderResponse(int requestCode, int responseCode,
                                       ProviderResult result) {
			mAif.hideProgressDialog();
			if (responseCode == 0) {
				switch (requestCode) {
				case 12:

					Message message = handler.obtainMessage();
					try {
						JSONObject obj = new JSONObject(
								result.getResponseStr());
						int code = obj.getInt("code");
						// A code of 200 means the refresh succeeded. The new token and nickname go
						// into Configs for handler and into properties so the next setUserIcon
						// call shows them.
						if (code == 200) {
							obj = obj.getJSONObject("data");
							LoginUserBean userBean = new LoginUserBean();
							userBean.parse(obj);
							String X_Auth_Token = userBean.getToken();
							String X_Auth_Nice_Name = userBean.getNickname();
							Configs.X_Auth_Token = X_Auth_Token;
							Configs.X_Auth_Nice_Name = X_Auth_Nice_Name;
							Configs.isLogin = true;
							message.what = 10;
							PropertiesUtil.addProperties(mContext,
									"MeldeZa_Login_Token",
									X_Auth_Token);
							PropertiesUtil
									.addProperties(
											mContext,
											"MeldeZa_Login_Nice_Name",
											X_Auth_Nice_Name);
						} else {
							Configs.isLogin = false;
							message.what = 11;
						}
					} catch (Exception e) {
						Configs.isLogin = false;
						message.what = 11;
					}finally{
						handler.sendMessage(message);
					}

					break;
				}

			}
		}

		public void onReadResponse(int requestCode, int responseCode) {
		}
	};
	// 10: token refreshed, show the user; 11: not logged in
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				// TextUtils.equals compares only against the literal "null" text; a null nickname
				// is not equal to it and is passed to setText as it is.
				boolean isNull = TextUtils.equals("null", Configs.X_Auth_Nice_Name);
				if(isNull){
					txt_user.setText(R.string.str_mine);
				}else{
					txt_user.setText(Configs.X_Auth_Nice_Name);
				}
				String headerImage = "";
				// Repeats the icon-loading steps of setUserIcon, but uses the freshly refreshed
				// token from Configs rather than the stored one.
				try {
					headerImage = "https://sso.example/ssoapi/user/queryPic?token="
							+ URLEncoder
									.encode(Configs.X_Auth_Token, "UTF-8");
					if (Configs.isCache) {
						MainApplication.mImageCache.setDrawableCache(
								headerImage, iv_user_icon,
								R.drawable.iv_user_logout, 80, 80);
					} else {
						MainApplication.mImageCache.setDrawable(headerImage,
								iv_user_icon, R.drawable.iv_user_logout, 80, 80);
						Configs.isCache = true;
					}
				} catch (UnsupportedEncodingException e) {
					iv_user_icon.setImageResource(R.drawable.iv_user_logout);
				}
				break;
			case 11:
				iv_user_icon.setImageResource(R.drawable.iv_user_login);
				txt_user.setText(R.string.str_mine);
				break;
			}
		}
	};

	/**
	 * Fixed position of this page, compared with the activity's current position in onReceiveData.
	 */
	public int getMyViewPosition() {
		return 2;
	}

	/**
	 * Every key press, not only back, returns to the previous page and is reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		mAif.showPrevious(null);
		return true;
	}
	@Override
	public void viewWillAppear(int prePagePosition) {
		super.viewWillAppear(prePagePosition);
		setUserIcon();
		refershToken();
		carGoLimit(Configs.IS_LIMIT);
	}

	@Override
	public void onReceiveData(int type, int dataType, Object data) {
		super.onReceiveData(type, dataType, data);
		if(dataType == 56){
			if(mAif.getCurrentPagePosition() == getMyViewPosition()){
				boolean isLimit = (Boolean) data;
				carGoLimit(isLimit);
			}
		}
	}
	/**
	 * Enables or disables the offline map, help and setting entries together and shows or hides
	 * the matching overlays and the limit icon. The my-trip entry and the profile icon are not
	 * touched here; the icon is blocked by the IS_LIMIT check in onClick.
	 */
	private void carGoLimit(boolean isLimit) {
		if(isLimit){
			iv_user_limit.setVisibility(View.VISIBLE);
				img_offline_map.setEnabled(false);
				img_help.setEnabled(false);
				img_setting.setEnabled(false);
				layout_offline_limit.setVisibility(View.VISIBLE);
				layout_setting_limit.setVisibility(View.VISIBLE);
				layout_help_limit.setVisibility(View.VISIBLE);
		}else{
			iv_user_limit.setVisibility(View.GONE);
			img_offline_map.setEnabled(true);
			img_help.setEnabled(true);
			img_setting.setEnabled(true);
			layout_offline_limit.setVisibility(View.GONE);
			layout_setting_limit.setVisibility(View.GONE);
			layout_help_limit.setVisibility(View.GONE);
		}
		
	}
}
