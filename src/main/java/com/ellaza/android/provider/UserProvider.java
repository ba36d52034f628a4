/*
 * Sends the user account requests (login, registration and version check) and turns their JSON
 * replies into ProviderResult objects. Each public method builds a URL from UrlHelper, and login
 * and register also build a JSON body. Each then calls the inherited getDataFromNet with the
 * caller's requestCode and one of the private flag constants. UserResultParser.parseResult
 * switches on those same flag values to pick how a reply is read. Every branch takes actTime,
 * reason and toast from the "result" object, and sets response code 1 with a payload from "info"
 * only when result.code is 1.
 */
package com.ellaza.android.provider;

import android.content.Context;

import com.ellaza.android.model.Log;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.model.UserInfo;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProvider extends Provider {
	private static final String TAG = "UserProvider";
	/**
	 * Distinct flag values passed to getDataFromNet beside the caller's requestCode; parseResult
	 * relies on them to tell the three reply formats apart, so they must stay unique.
	 */
	private static final int REQUEST_CODE_LOGIN = 100000000;
	private static final int REQUEST_CODE_REGISTER = 100000001;
	private static final int REQUEST_CODE_UPDATE = 100000002;

	private Context mContext;

	public UserProvider(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 登录
	 */
	public MyHttpHandler doLogin(int requestCode, UserInfo userInfo) {
		String url = UrlHelper.getInstance(mContext).getUrl(1);
		String jsonStr = "";
		JSONObject jo = new JSONObject();
		// The account is sent from getUserId under the key "nickname", not from getNickName.
		try {
			jo.put("nickname", userInfo.getUserId());
			jo.put("password", userInfo.getPwd());
			// If building the JSON throws, jsonStr stays "" and that empty body is still sent
			// below.
			jsonStr = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The password is removed only after jsonStr was captured, so the logged copy omits it
		// while the sent body still carries it.
		if (isDebug) {
			// 日志中不输出密码
			jo.remove("password");
			Log.e(TAG, "jsonStr=" + jo.toString());
		}
		return getDataFromNet(requestCode, REQUEST_CODE_LOGIN, url, jsonStr);
	}

	/**
	 * 注册
	 */
	public MyHttpHandler doRegister(int requestCode, UserInfo userInfo) {
		String url = UrlHelper.getInstance(mContext).getUrl(2);
		String jsonStr = "";
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone", userInfo.getPhone());
			jo.put("password", userInfo.getPwd());
			jo.put("nickname", userInfo.getNickName());
			jo.put("qq", userInfo.getQqNumber());
			// getImei is inherited from Provider; registration sends the device id alongside the
			// account fields.
			jo.put("imei", getImei());
			jsonStr = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (isDebug) {
			// 日志中不输出密码
			jo.remove("password");
			Log.e(TAG, "jsonStr=" + jo.toString());
		}
		return getDataFromNet(requestCode, REQUEST_CODE_REGISTER, url, jsonStr);
	}

	/* 注销 */
	public MyHttpHandler doLoginOut(int requestCode) {
		return null;
	}

	/* 检查版本更新 */
	public MyHttpHandler checkVersion(int requestCode, String version) {
		// The version string is appended as is, e.g. "1.2" gives "<url>?version=1.2".
		String url = UrlHelper.getInstance(mContext).getUrl(3)
				+ "?version=" + version;
		// Uses the GET overload with no body, unlike login and register.
		return getDataFromNet(HttpHandler.HttpRequestType.GET, requestCode,
				REQUEST_CODE_UPDATE, url);
	}

	@Override
	public ResultParser createResultParser() {
		return new UserResultParser();
	}

	private class UserResultParser extends ResultParser {
		public ProviderResult parseResult(int requestCode, int flag, String json) {
			ProviderResult pr = null;
			// A flag outside the three constants matches no case, so pr stays null and null is
			// returned.
			switch (flag) {
			case REQUEST_CODE_LOGIN:
				pr = new ProviderResult();
				try {
					// A bad JSON string, a missing "result" or a non-integer code all land in the
					// catch with response code 0. Any actTime, reason or toast already set stays
					// on pr.
					JSONObject wholeObj = new JSONObject(json);
					JSONObject resultObj = wholeObj.getJSONObject("result");
					if (resultObj.has("actTime")) {
						pr.setActTime(resultObj.getLong("actTime"));
					}
					if (resultObj.has("reason")) {
						pr.setReason(resultObj.getString("reason"));
					}
					if (resultObj.has("toast")) {
						pr.setToast(resultObj.getString("toast"));
					}
					if (resultObj.has("code")) {
						int isSucess = resultObj.getInt("code");
						if (isSucess == 1) {

							// On success "info" must exist or the catch sets code 0; each user
							// field inside it is optional and left unset when absent.
							JSONObject object = wholeObj.getJSONObject("info");
							UserInfo userInfo = new UserInfo();
							if (object.has("userid")) {
								String userid = object.getString("userid");
								userInfo.setUserId(userid);
							}
							if (object.has("qq")) {
								String qq = object.getString("qq");
								userInfo.setQqNumber(qq);
							}
							if (object.has("nickname")) {
								String nickname = object.getString("nickname");
								userInfo.setNickName(nickname);
							}
							if (object.has("phone")) {
								String phone = object.getString("phone");
								userInfo.setPhone(phone);
							}

							pr.setObject(userInfo);
							pr.setResponseCode(1);
						} else {
							pr.setResponseCode(0);
						}
					} else {
						pr.setResponseCode(0);
					}

				} catch (Exception e) {
					e.printStackTrace();
					pr.setResponseCode(0);
				}

				break;
			case REQUEST_CODE_REGISTER:
				pr = new ProviderResult();
				try {
					JSONObject wholeObj = new JSONObject(json);
					JSONObject resultObj = wholeObj.getJSONObject("result");
					if (resultObj.has("actTime")) {
						pr.setActTime(resultObj.getLong("actTime"));
					}
					if (resultObj.has("reason")) {
						pr.setReason(resultObj.getString("reason"));
					}
					if (resultObj.has("toast")) {
						pr.setToast(resultObj.getString("toast"));
					}
					if (resultObj.has("code")) {
						int isSucess = resultObj.getInt("code");
						if (isSucess == 1) {

							JSONObject object = wholeObj.getJSONObject("info");
							// Unlike login, registration requires "userid" in "info", and the
							// payload is that plain string rather than a UserInfo.
							String userid = object.getString("userid");
							pr.setObject(userid);
							pr.setResponseCode(1);
						} else {
							pr.setResponseCode(0);
						}
					} else {
						pr.setResponseCode(0);
					}

				} catch (Exception e) {
					e.printStackTrace();
					pr.setResponseCode(0);
				}

				break;
			case REQUEST_CODE_UPDATE:
				pr = new ProviderResult();
				try {
					JSONObject wholeObj = new JSONObject(json);
					JSONObject resultObj = wholeObj.getJSONObject("result");
					if (resultObj.has("actTime")) {
						pr.setActTime(resultObj.getLong("actTime"));
					}
					if (resultObj.has("reason")) {
						pr.setReason(resultObj.getString("reason"));
					}
					if (resultObj.has("toast")) {
						pr.setToast(resultObj.getString("toast"));
					}
					if (resultObj.has("code")) {
						int isSucess = resultObj.getInt("code");
						if (isSucess == 1) {
							JSONObject object = wholeObj.getJSONObject("info");
							// Missing fields default to 0 and "", so a VersionInfo is always built
							// when code is 1 and "info" exists.
							int versionno = 0;
							if (object.has("versionno")) {
								versionno = object.getInt("versionno");
							}
							String versionInfo = "";
							if (object.has("versionInfo")) {
								versionInfo = object.getString("versionInfo");
							}
							String url = "";
							if (object.has("url")) {
								url = object.getString("url");
							}
							VersionInfo versionBean = new VersionInfo();
							versionBean.setVersionno(versionno);
							versionBean.setVersionInfo(versionInfo);
							versionBean.setUrl(url);
							pr.setObject(versionBean);
							pr.setResponseCode(1);
						} else {
							pr.setResponseCode(0);
						}
					} else {
						pr.setResponseCode(0);
					}

				} catch (Exception e) {
					e.printStackTrace();
					pr.setResponseCode(0);
				}
				break;
			}
			return pr;
		}
	}
	

}
