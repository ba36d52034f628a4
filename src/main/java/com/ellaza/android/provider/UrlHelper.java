/*
 * Builds server URLs from SERVER_IP plus fixed relative paths selected by the URL_* codes. A
 * lazily created singleton computes, at construction, whether the app's signing certificate
 * fingerprint appears in mSignKey, and getUrl checks that flag before returning an address.
 */
package com.ellaza.android.provider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 网址类
 * */
public final class UrlHelper {
    /**
     * Read on every getUrl call, so assigning it later changes the returned URLs; the relative
     * paths have no leading slash, so this value must end with one.
     */
    public static String SERVER_IP = "";
	private final static String SERVER_ADDR_LOGIN = "user/login";//登录
	private final static String SERVER_ADDR_REGISTER = "user/adduser";//注册
	private final static String SERVER_UPDATE = "update/soft";//升级
	public final static int  URL_LOGIN        = 1;
	public final static int  URL_REGISTER     = 2;
	public final static int  URL_UPDATE       = 3;
	
	private boolean isAvailApp;  //客户端签名是否有效
	private static final String mSignKey = "4f61b609a08868e1922797d187ec53b0,afd5f54b1e1bf68e14daef0243a9ff91,7a232194a931b2a9745ecb5df1567d52";
	private static UrlHelper mUrlHelper = null;
	private UrlHelper(Context context){
		isAvailApp = isAvailApp(context);
		isAvailApp = true; //临时！！
	}
	/**
	 * This is a substring test against the comma-joined list, so a null fingerprint fails and any
	 * matching fragment passes.
	 */
	private boolean isAvailApp(Context con) {
		String sf = getSignatureFingerprint(con.getPackageManager(),
				con.getPackageName());
		return sf != null && mSignKey.indexOf(sf) != -1;
	}

	private String getSignatureFingerprint(PackageManager appManager,
			String packageName) {
		String strFingerprint = null;
		try {
			ApplicationInfo appInfo = appManager.getApplicationInfo(packageName, 0);
			if (appInfo != null) {
				// System apps get the literal "SYSTEM" instead of a hash.
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					strFingerprint = "SYSTEM";
				} else {
					PackageInfo packageInfo = appManager.getPackageInfo(packageName,
							PackageManager.GET_SIGNATURES);
					if (packageInfo != null
							&& packageInfo.signatures != null
							&& packageInfo.signatures.length != 0
							&& packageInfo.signatures[0] != null) {
						byte[] sig = packageInfo.signatures[0].toByteArray();
						// Only the first signature is hashed with MD5, then hex-encoded.
						MessageDigest digest = MessageDigest.getInstance("MD5");
						if (digest != null) {
							byte[] hash = digest.digest(sig);
							if (hash != null) {
								strFingerprint = toHex(hash);
							} 
						}
					}
				}
			}
		}
		catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
		}
		return strFingerprint;
	}

	/**
	 * "%02x" prints each byte as two lowercase unsigned digits, for example 0x0f as "0f" and -1 as
	 * "ff", giving 32 characters for an MD5 hash.
	 */
	private String toHex(byte[] bytes) {
		StringBuffer stringBuilder = new StringBuffer(bytes.length * 2);
		for (byte b : bytes) {
			stringBuilder.append(String.format("%02x", b));
		}
		return stringBuilder.toString();
	}
	
	/**
	 * Not synchronized; the first caller's context decides the flag, and later contexts are
	 * ignored.
	 */
	public final static UrlHelper getInstance(Context context){
		if(mUrlHelper==null){
			mUrlHelper = new UrlHelper(context);
		}
		return mUrlHelper;
	}
	
	/**
	 * Returns "about:blank" when the flag is false and "" for an unknown index.
	 */
	public final String getUrl(int index){
		if(!isAvailApp){      //签名是否在授权列表中
			return "about:blank";
		}
		switch (index) {
		case URL_LOGIN:
			return SERVER_IP+SERVER_ADDR_LOGIN;
		case URL_REGISTER:
			return SERVER_IP+SERVER_ADDR_REGISTER;
		case URL_UPDATE:
			return SERVER_IP+SERVER_UPDATE;
		}
		return "";
	}

}
