package com.ellaza.meldeza.launcher.provider;

import android.content.Context;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;
import com.ellaza.meldeza.launcher.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the launcher's own services: any JSON url (search), and the user service
 * (sign-in, token refresh, user detail) and version registry. Every answer is handed to the
 * listener as the raw body (ProviderResult.getResponseStr); callers read their own JSON.
 * Request codes tell the calls apart in onProviderResponse.
 */
public class SearchProvider extends Provider {

	public static final int REQUEST_SEARCH = 2;
	public static final int REQUEST_LOGIN = 11;
	public static final int REQUEST_REFRESH_TOKEN = 12;
	public static final int REQUEST_REGISTER = 13;
	public static final int REQUEST_GS_NUMBER = 18;
	public static final int REQUEST_USER_DETAIL = 21;

	/** User service (sign-in); setting "launcher.sso.server", the code's address by default. Ends with "/". */
	public static String SSO_SERVER = System.getProperty("launcher.sso.server", "https://sso.example/ssoapi/");
	/** Launcher service (version registry, campaigns); setting "launcher.api.server". Ends with "/". */
	public static String API_SERVER = System.getProperty("launcher.api.server", "http://api.example/welink/");
	/** Road rescue service (rescue/query.json, rescue/save.json); setting "launcher.rescue.server". */
	public static String RESCUE_SERVER = System.getProperty("launcher.rescue.server", "https://rescue-api.example/welink/");
	/** Health rescue service, same requests; setting "launcher.health.server". */
	public static String HEALTH_SERVER = System.getProperty("launcher.health.server", "https://api.example/welink/");

	public SearchProvider(Context context) {
		super(context);
	}

	/** GET of a full url; the answer comes back under request code 2. */
	public MyHttpHandler search(String url) {
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_SEARCH, -1, url);
	}

	/** Sign-in with account and password: {"code":200,"data":{"userId","token","nickname"}}. */
	public MyHttpHandler login(String user, String password) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("username", user);
			jo.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getDataFromNet(HttpHandler.HttpRequestType.POST, REQUEST_LOGIN, -1,
				SSO_SERVER + "user/login", null, null, jo.toString(), "application/json; charset=utf-8");
	}

	/** Creates an account; answers like login (signed in at once). */
	public MyHttpHandler register(String user, String password, String nickname) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("username", user);
			jo.put("password", password);
			jo.put("nickname", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getDataFromNet(HttpHandler.HttpRequestType.POST, REQUEST_REGISTER, -1,
				SSO_SERVER + "user/register", null, null, jo.toString(), "application/json; charset=utf-8");
	}

	/** Renews the stored token of a user; same answer as login. */
	public MyHttpHandler refershToken(String userId, String token) {
		ArrayList<PostParam> params = new ArrayList<PostParam>();
		params.add(new PostParam("userId", userId));
		params.add(new PostParam("token", token));
		return getDataFromNet(HttpHandler.HttpRequestType.POST, REQUEST_REFRESH_TOKEN, -1,
				SSO_SERVER + "user/refreshToken", params, null, null);
	}

	/** The user's details for an app (source), e.g. {"code":200,"data":{"carInfo":[{"lisenceNo"}]}}. */
	public MyHttpHandler getUserDetail(String token, String source) {
		ArrayList<PostParam> params = new ArrayList<PostParam>();
		params.add(new PostParam("token", token));
		params.add(new PostParam("source", source));
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_USER_DETAIL, -1,
				SSO_SERVER + "user/detail", params, null, null);
	}

	/** The registration number of this version: {"versions":[{"censirshipNo"}]}. */
	public MyHttpHandler checkGSNumber() {
		ArrayList<PostParam> params = new ArrayList<PostParam>();
		params.add(new PostParam("package", mContext.getPackageName()));
		params.add(new PostParam("version", CommonUtil.getVersion(mContext)));
		return getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_GS_NUMBER, -1,
				API_SERVER + "version/censorship", params, null, null);
	}

	@Override
	public ResultParser createResultParser() {
		return new ResultParser() {
			@Override
			public ProviderResult parseResult(int requestCode, int requestType, String data) {
				ProviderResult pr = new ProviderResult();
				pr.setResponseStr(data);
				pr.setResponseCode(data != null ? RESPONSE_OK : RESPONSE_ERROR);
				return pr;
			}
		};
	}
}
