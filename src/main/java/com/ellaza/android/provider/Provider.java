/*
 * Base class for asynchronous HTTP requests whose results are handed to an OnProviderListener.
 * Every public getDataFromNet overload funnels into one private method that configures a
 * MyHttpHandler with user agent, shared headers, content type and body, then executes it. In the
 * response callback, bodies are either parsed by the subclass-supplied ResultParser or, for
 * REQUEST_TYPE_LOAD_SOUND, saved through FileCache; the outcome is posted to the listener through
 * the Handler created in the constructor. Sound requests whose URL is already cached skip the
 * network entirely. Headers, listener and user agent are instance state shared by every request,
 * so set them before issuing calls.
 */
package com.ellaza.android.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.model.Log;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.net.MyHttpHandler.SampleHttpHandlerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求基类
 */
public abstract class Provider {

	private static final String TAG = "Provider";
	/**
	 * RESULT_* is the status argument passed to onProviderResponse, while RESPONSE_* is the code
	 * stored inside a ProviderResult; a parsed result becomes RESULT_OK only when its code equals
	 * RESPONSE_OK.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = -1;
	public static final int RESPONSE_OK = 1;
	public static final int RESPONSE_ERROR = 0;
	/**
	 * Requests with this type go through the file cache and have their body saved to a file
	 * instead of being parsed as text.
	 */
	protected static final int REQUEST_TYPE_LOAD_SOUND = 10000;
	/**
	 * Kept by reference and copied into every request built after setHeaders, so later edits to
	 * the same map affect later requests.
	 */
	private HashMap<String, String> mHeaders;
	protected boolean isDebug = false;
	/**
	 * 通过网络获取数据(不限协议、任意header)
	 * 
	 * @param method
	 *            网络请求方式（GET/POST）
	 * @param requestCode
	 *            请求码
	 * @param requestType
	 *            请求类型
	 * @param url
	 *            地址
	 * @param params
	 *            post的参数
	 * @param postData
	 *            post的数据
	 * @param postStr
	 *            post的字符串
	 * @return Handler
	 * */
	protected MyHttpHandler getDataFromNet(HttpRequestType method,
			final int requestCode, final int requestType, String url,
			ArrayList<PostParam> params, byte[] postData, String postStr) {

		// Fills the defaults used by most overloads: no multipart params, no streaming, read
		// length 1024, no output stream and no content type.
		return getDataFromNet(method, requestCode, requestType, url, params,
				postData, postStr, null, false, 1024, null, null);
	}

	protected MyHttpHandler getDataFromNet(HttpRequestType method,
			int requestCode, int requestType, String url,
			ArrayList<PostParam> params, byte[] postData, String postStr,
			String contentType) {
		return getDataFromNet(method, requestCode, requestType, url, params,
				postData, postStr, null, false, 1024, null, contentType);
	}
	
	/**
	 * Streaming variant with no params or body; when readForOutset is true a successful response
	 * reaches the listener as RESULT_OK with a null result.
	 */
	protected MyHttpHandler getDataFromNet(HttpRequestType method, int requestCode,
			int requestType, String url, boolean readForOutset, int readLen,
			FileOutputStream fileOutputStream) {
		return getDataFromNet(method, requestCode, requestType, url, null, null, null, null,
				readForOutset, readLen, fileOutputStream, null);
	}
	
	/**
	 * The && short-circuits, so only sound requests ever touch the file cache.
	 */
	private boolean checkCacheFile(int requestCode, int requestType, String url){
		return requestType == REQUEST_TYPE_LOAD_SOUND
				&& loadCacheFile(requestCode, requestType, url);
	}
	
	/**
	 * Returns true whenever the URL is cached, even without a listener; the caller then skips the
	 * network and nothing is delivered.
	 */
	private boolean loadCacheFile(final int requestCode, final int requestType, final String url){
		boolean isInCache;
		if(isInCache = FileCache.checkInCache(mContext, url)){
			if(mOnProviderListener != null){
				// Building the cached path runs on a new thread; both the success and the failure
				// result are posted back through mHandler, so the listener is invoked on the
				// Handler's thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							final File file = FileCache.buildCachedPath(mContext, url);
							ProviderResult mPr = ResultParser.parseFilePathResult(file.getPath());
							final ProviderResult res = mPr;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mOnProviderListener.onProviderResponse(requestCode,
											Provider.RESULT_OK, res);
								}
							});
							
						} catch(Exception e){
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// Any exception while building the path or the result is
									// reported as RESULT_ERROR with a storage-card message.
									ProviderResult mPr = ResultParser.parseErrorResult("读取文件异常，请检查您的存储卡是否可用！");
									mOnProviderListener.onProviderResponse(requestCode,
											Provider.RESULT_ERROR, mPr);
								}
							});
						}
					}
				}).start();
			}
		}
		
		return isInCache;
	}

	/**
	 * 通过网络获取数据(不限协议、任意header、任意postParam)
	 * 
	 * @param method
	 *            网络请求方式（GET/POST）
	 * @param requestCode
	 *            请求码
	 * @param requestType
	 *            请求类型
	 * @param url
	 *            地址
	 * @param params
	 *            post的参数
	 * @param postData
	 *            post的数据
	 * @param multiParams
	 *            post的数据
	 * @param readForOutset
	 *            是否有返回数据
	 * @param readLen
	 *            读取数据的长度
	 * @param fileOutputStream
	 *            输出流
	 * @return Handler
	 * */
	private MyHttpHandler getDataFromNet(HttpRequestType method,
			final int requestCode, final int requestType, final String url,
			ArrayList<PostParam> params, byte[] postData, String postStr,
			ArrayList<PostParam> multiParams, final boolean readForOutset,
			int readLen, FileOutputStream fileOutputStream, String contentType) {
		// A cache hit returns null, so callers must accept a null handler for sound requests.
		if(checkCacheFile(requestCode, requestType, url)){
			return null;
		}
		MyHttpHandler handler = new MyHttpHandler(mContext);
		handler.setUserAgent(getUserAgentString());
		// Handler-level caching is turned off; the only caching here is FileCache for sound
		// requests.
		handler.setCache(false, CacheType.NOCACHE);
		handler.setRequest(url, method);
		handler.setReadForOutset(readForOutset);
		handler.setReaadLen(readLen);
		handler.setFileOutputStream(fileOutputStream);
		if (mHeaders != null && !mHeaders.isEmpty()) {
			for (Map.Entry<String, String> item : mHeaders.entrySet()) {
				String key = item.getKey();
				String value = item.getValue();
				if(isDebug){
					Log.e(TAG,
							"key="+key+",value="
									+ value);
				}
				handler.addHeader(key, value);
			}
		}
		if (contentType != null) {
			handler.setContentType(contentType);
		}
		if (postStr != null) {
			handler.setPostData(postStr);
		}

		if(isDebug){
			Log.e(TAG, url);
		}

		// Form parameters are added in list order.
		if (params != null) {
			int size = params.size();
			PostParam param = null;
			for (int i = 0; i < size; i++) {
				param = params.get(i);
				handler.addPostParamete(param.getKey(), param.getValue());
			}
		}
		if (multiParams != null) {
			int size = multiParams.size();
			PostParam param = null;
			for (int i = 0; i < size; i++) {
				param = multiParams.get(i);
				// For multipart params, isFile makes the value a file path to upload; otherwise
				// the value is sent as a text part.
				if (param.isFile) {
					handler.addPostFile(param.getKey(), new File(
							param.getValue()));
				} else {
					handler.addPostMultiPartStr(param.getKey(),
							param.getValue());
				}
			}
		}
		handler.setPostData(postData);
		// onReadResponse is forwarded straight to the listener without going through mHandler,
		// unlike onResponse, which always posts.
		handler.setHttpHandlerListener(new SampleHttpHandlerListener() {
			@Override
			public void onReadResponse(int readedByteNum) {
				if (mOnProviderListener != null) {
					mOnProviderListener.onReadResponse(requestCode,
							readedByteNum);
				}
			}

			@Override
			public void onResponse(final int responseCode,
					String responseStatusLine, final byte[] bytes) {
				// 200 和 401 都按正常响应处理
				if (responseCode != HttpURLConnection.HTTP_OK
						&& responseCode != HttpURLConnection.HTTP_UNAUTHORIZED) {

					// Any other status, for example 404 or 500, becomes RESULT_ERROR with a
					// network message, and the body is ignored.
					if (mOnProviderListener != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ProviderResult mPr = ResultParser.parseErrorResult(
										"网络异常，请检查您的网络！");
								mOnProviderListener.onProviderResponse(
										requestCode, RESULT_ERROR, mPr);
							}
						});
					}
				} else {
					ProviderResult mPr = null;
					// When streaming, the body has already gone to the output stream, so success
					// carries a null result.
					if (readForOutset) {
						if (mOnProviderListener != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mOnProviderListener.onProviderResponse(
											requestCode, RESULT_OK, null);
								}
							});
						}
					} else {
						if (requestType != REQUEST_TYPE_LOAD_SOUND) {
							String data = null;
							// If decoding fails, data stays null, mPr stays null, and the listener
							// receives RESULT_ERROR with a null result.
							try {
								data = new String(bytes, "utf-8");
							} catch (Exception e) {
							}
							if (data != null) {
								final String responseStr = data;
								if(isDebug){
									Log.e(TAG, responseStr);
								}
								// Parsing runs on the thread that delivers onResponse; only the
								// listener call is moved onto mHandler.
								mPr = getResultParser().parseResult(requestCode,
										requestType, data);
							}
						} else {
							// The bytes are stored under the URL key, so the next request for the
							// same URL is served by checkCacheFile.
							String filePath = FileCache.saveData(mContext,
									url, bytes);
							if (filePath != null) {
								mPr = ResultParser.parseFilePathResult(filePath);
							} else {
								mPr = ResultParser.parseErrorResult("存储文件异常，请检查您的存储卡是否可用！");
							}

						}

						if (mOnProviderListener != null) {
							final ProviderResult res = mPr;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// Example: a parsed result whose code is 0 (RESPONSE_ERROR) is
									// delivered as RESULT_ERROR together with the result, so the
									// listener can still read its reason.
									mOnProviderListener.onProviderResponse(
											requestCode,
											res != null
													&& res.getResponseCode() == RESPONSE_OK ? RESULT_OK
													: RESULT_ERROR, res);
								}
							});
						}
					}
				}
			}
		});
		handler.execute();
		return handler;
	}

	private ResultParser mBaseResultParser;

	/**
	 * Created lazily through the subclass on first use; if createResultParser returns null, the
	 * field stays null, this throws, and the next call tries again.
	 */
	private ResultParser getResultParser() {
		if (mBaseResultParser == null) {
			mBaseResultParser = createResultParser();
		}
		if (mBaseResultParser == null) {
			throw new IllegalArgumentException(
					"the ResultParser is null, you must create the ResultParser.");
		}
		return mBaseResultParser;
	}

	/**
	 * POST request with no body or parameters.
	 */
	protected MyHttpHandler getDataFromNet(int requestCode, int requestType,
			String url) {
		return getDataFromNet(HttpRequestType.POST, requestCode, requestType,
				url, null, null, null);
	}

	/**
	 * POST request carrying both form params and multipart params or files.
	 */
	protected MyHttpHandler getDataFromNet(int requestCode, int requestType,
			String url, ArrayList<PostParam> params,
			ArrayList<PostParam> multiParams) {
		return getDataFromNet(HttpRequestType.POST, requestCode, requestType,
				url, params, null, null, multiParams, false, 1024, null, null);
	}

	protected MyHttpHandler getDataFromNet(int requestCode, int requestType,
			String url, String postStr) {
		return getDataFromNet(HttpRequestType.POST, requestCode, requestType,
				url, null, null, postStr, null, false, 1024, null, null);
	}

	protected MyHttpHandler getDataFromNet(int requestCode, int requestType,
			String url, ArrayList<PostParam> params, byte[] postData) {
		return getDataFromNet(HttpRequestType.POST, requestCode, requestType,
				url, params, postData, null);
	}

	protected MyHttpHandler getDataFromNet(int requestCode, int requestType,
			String url, ArrayList<PostParam> params) {
		return getDataFromNet(HttpRequestType.POST, requestCode, requestType,
				url, params, null, null);
	}



	/**
	 * 通过网络获取数据(协议由调用方指定)
	 * */
	protected MyHttpHandler getDataFromNet(HttpRequestType method,
			int requestCode, int requestType, String url) {
		return getDataFromNet(method, requestCode, requestType, url, null,
				null, null);
	}

	protected Context mContext;
	private OnProviderListener mOnProviderListener;
	private String mUserAgent;
	private Handler mHandler;

	/**
	 * new Handler() binds to the Looper of the constructing thread, so a Provider must be
	 * constructed on a thread that has one, such as the main thread.
	 */
	public Provider(Context con) {
		mContext = con;
		mHandler = new Handler();
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.mHeaders = headers;
	}

	public void setOnProviderListener(OnProviderListener listener) {
		this.mOnProviderListener = listener;
	}

	public abstract ResultParser createResultParser();

	/**
	 * Key/value pair for form or multipart parameters; isFile is consulted only for multipart
	 * params.
	 */
	protected static class PostParam {
		private String mKey;
		private String mValue;
		public boolean isFile;

		public PostParam(String key, String value) {
			this(key, value, false);
		}

		public PostParam(String key, String value, boolean isFile) {
			mKey = key;
			mValue = value;
			this.isFile = isFile;
		}

		public String getKey() {
			return mKey;
		}

		public String getValue() {
			return mValue;
		}

	}

	private String mImei;

	/**
	 * Cached in mImei; up to API 28 it comes from TelephonyManager.getDeviceId, and on later
	 * versions from an ANDROID_ID lookup. An exception returns "" without caching, and empty
	 * values are retried on the next call. getUserAgentString may also fill the cache.
	 */
	protected String getImei() {
		if (TextUtils.isEmpty(mImei)) {
			try {
				TelephonyManager mTManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (TextUtils.isEmpty(mImei)) {
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
						mImei = mTManager.getDeviceId();
					} else {
						mImei = Settings.System.getString(mContext.getContentResolver(),
								Settings.Secure.ANDROID_ID);
					}
				}
			} catch (Exception e) {
				return "";
			}
		}
		return mImei;
	}
	
	public void setUserAgentString(String userAgent){
		mUserAgent = userAgent;
	}
	
	/**
	 * Built once and cached. Example: package com.ellaza.demo, label "Demo" and version "1.0" give
	 * "com.ellaza.demo_Android_Demo_1.0;<imei>;<imsi>;<brand>;<model>;<sdk>". A failed device
	 * lookup leaves the remaining fields at their current values. If the outer try fails,
	 * mUserAgent stays null and the build is retried on the next request.
	 */
	private String getUserAgentString(){
		if(mUserAgent == null){
			try {
				String imei, imsi;
				imei = imsi = "";
				String product = "";
				String platform = "Android";
				String soft_version = "";
				String packName = mContext.getPackageName();
				try {
					PackageInfo packgInfo = mContext.getPackageManager().getPackageInfo(packName, 0);
					if(packgInfo != null){
						soft_version = packgInfo.versionName;
						product = getProduct(packgInfo);
					}
					
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
						TelephonyManager mTManager = (TelephonyManager) mContext
								.getSystemService(Context.TELEPHONY_SERVICE);
						imei = mTManager.getDeviceId();
						imsi = mTManager.getSimSerialNumber();
					} else {
						imei = Settings.System.getString(mContext.getContentResolver(),
								Settings.Secure.ANDROID_ID);
						imsi = Settings.System.getString(mContext.getContentResolver(),
								Settings.Secure.ANDROID_ID);
					}
					// Seeds the getImei cache only if it is still empty.
					if(TextUtils.isEmpty(mImei)){
						mImei = imei;
					}
				} catch (Exception e) {
				}
				
				StringBuffer sb = new StringBuffer(packName);
				sb.append("_")
				.append(platform)
				.append("_")
				.append(product)
				.append("_")
				.append(soft_version)
				.append(";")
				.append(imei)
				.append(";")
				.append(imsi)
				.append(";")
				.append(Build.BRAND)
				.append(";")
				.append(Build.MODEL)
				.append(";")
				.append(Build.VERSION.SDK_INT);
				mUserAgent = sb.toString();
			} catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return mUserAgent;
	}
	
	/**
	 * The app label is URL-encoded as UTF-8 so that, for example, a space becomes "+" and cannot
	 * break the underscore-separated user agent; any failure yields "".
	 */
	private String getProduct(PackageInfo packgInfo) {
		String product = "";
		try {

			product = URLEncoder.encode(packgInfo.applicationInfo.loadLabel(
					mContext.getPackageManager()).toString(), "utf-8");
		} catch (Exception e) {
		}
		return product;
	}

	
}
