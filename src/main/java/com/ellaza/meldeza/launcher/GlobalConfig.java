/*
 * Holds process-wide static switches for logging, Bluetooth, data channels, Wi-Fi mode and the
 * socket protocol, with getters and setters, a JSON snapshot of seven of them, and a set of
 * feature queries. The feature queries keep no state: each answers from ReleaseChannel checks, and
 * two also consult CarDeviceSNUtil.isSupportPcm. Where a method tests several channels, the first
 * matching branch wins.
 */
package com.ellaza.meldeza.launcher;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.util.CarDeviceSNUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class GlobalConfig {

	// 设置调试模式
	public static boolean DEBUG = false;
	//是否开启蓝牙模块
	private static boolean BLUETOOTH = true;
	
	// pcm数据通道
	private static boolean isUsePcmDataChannel = true;
	// 车况、OBD等数据通道
	private static boolean isUseCarDataChannel = true;
	
	// 是否为wifi模式
	private static boolean isWifi = false;
	
	// 加密模式
	private static boolean SOCKET_ENCRYPT = true;
	// socket协议版本
	private static int SOCKET_PROTOCOL = 2;
	
	// 是否为正式版
	public static boolean isReleaseApk = true;
	
	public static boolean getDEBUG() {
		return DEBUG;
	}

	public static void setDEBUG(boolean dEBUG) {
		GlobalConfig.DEBUG = dEBUG;
	}
	
	public static boolean getBLUETOOTH() {
		return BLUETOOTH;
	}

	public static void setBLUETOOTH(boolean bLUETOOTH) {
		BLUETOOTH = bLUETOOTH;
	}

	public static boolean getIsUsePcmDataChannel() {
		return isUsePcmDataChannel;
	}

	public static void setIsUsePcmDataChannel(boolean isUsePcmDataChannel) {
		GlobalConfig.isUsePcmDataChannel = true;
	}

	public static boolean getIsUseCarDataChannel() {
		return isUseCarDataChannel;
	}

	public static void setIsUseCarDataChannel(boolean isUseCarDataChannel) {
		GlobalConfig.isUseCarDataChannel = true;
	}

	public static boolean getIsWifi() {
		return isWifi;
	}

	public static void setIsWifi(boolean isWifi) {
		GlobalConfig.isWifi = isWifi;
	}

	public static boolean getSOCKET_ENCRYPT() {
		return SOCKET_ENCRYPT;
	}

	public static void setSOCKET_ENCRYPT(boolean sOCKET_ENCRYPT) {
		SOCKET_ENCRYPT = true;
	}
	
	public static int getSOCKET_PROTOCOL() {
		return SOCKET_PROTOCOL;
	}
	
	/**
	 * Any int is stored, and getJsonStr reports this value as SOCKET_PROTOCOL; the default is 2.
	 */
	public static void setSOCKET_PROTOCOL(int vERSION) {
		SOCKET_PROTOCOL = vERSION;
	}
	
	/**
	 * Builds a fresh object on each call, with keys spelled exactly as the fields, e.g.
	 * {"DEBUG":false,...,"SOCKET_PROTOCOL":2} with the defaults; isReleaseApk is not included. If
	 * put throws, the error is logged and the keys added so far are still returned.
	 */
	public static String getJsonStr() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("DEBUG", DEBUG);
			jsonObj.put("BLUETOOTH", BLUETOOTH);
			jsonObj.put("isUsePcmDataChannel", isUsePcmDataChannel);
			jsonObj.put("isUseCarDataChannel", isUseCarDataChannel);
			jsonObj.put("isWifi", isWifi);
			jsonObj.put("SOCKET_ENCRYPT", SOCKET_ENCRYPT);
			jsonObj.put("SOCKET_PROTOCOL", SOCKET_PROTOCOL);
		} catch (JSONException e) {
			e.printStackTrace();
			// LogManager.e always writes, because ERROR passes its filter even when logging is
			// off; this check skips the call entirely in that case.
			if (LogManager.isLoggable()) {
				LogManager.e("GlobalConfig", e.getMessage(), e);
			}
		}

		return jsonObj.toString();
	}
	
	/**
	 * @说明  手机齿轮的ico
	 * @return
	 */
	public static int getIconResId() {
		// The same channel test chooses the icon in both getIconResId and getCarIconResId, so the
		// phone and car icons switch together.
		if (ReleaseChannel.isAp31Channel()) {
			return R.drawable.ic_launcher_saic;
		} else {
			return R.drawable.ic_launcher; 
		}
	}
	
	/**
	 * @说明 返回车机齿轮的ico
	 * @return
	 */
	public static int getCarIconResId() {
		if (ReleaseChannel.isAp31Channel()) {
			return R.drawable.ic_launcher_car_saic;
		} else {
			return R.drawable.ic_launcher_car; 
		}
	}
	
	/**
	 * @说明 能否支持唤醒  
	 * @return
	 */
	public static boolean isAwakeSupport() {
		if (ReleaseChannel.isBaseChannel()) {
			return true;
		} else {
			return false; 
		}
	}
	
	/**
	 * @说明 pcm是否支持
	 * @return
	 */
	public static boolean isPcmSupport() {
		// The 21M channel answers true without asking CarDeviceSNUtil, which is consulted only on
		// the Ap31 channel; every other channel returns false.
		if (ReleaseChannel.is21MChannel()) {
			return true;
		} else if (ReleaseChannel.isAp31Channel()) {
			// AP3.1
			return CarDeviceSNUtil.isSupportPcm();
		} else {
			return false; 
		}
	}
	
	public static boolean isPcmNeedRequest() {
		// This is narrower than isPcmSupport because only the 21M channel needs a request, so an
		// Ap31 device with PCM support reports that PCM is supported but needs no request.
		if (ReleaseChannel.is21MChannel()) {
			return true;
		} else {
			return false; 
		}
	}
	
	/**
	 * @说明 能否支持救援
	 * @return
	 */
	public static boolean isRescueSupport() {
		// Both the 21M and the base channel give true, so the order of these two branches does not
		// change the result.
		if (ReleaseChannel.is21MChannel()) {
			return true;
		} else if (ReleaseChannel.isBaseChannel()) {
			return true; 
		} else {
			return false; 
		}
	}
	
	/**
	 * 能否使用行车记录，录像
	 * @return
	 */
	public static boolean isRecorderSupport() {
		if (ReleaseChannel.isAp31Channel()) {
			return true;
		} 
		 
		return false; 
	}
	
	public static boolean isChargeSupport() {
		if (ReleaseChannel.isAp31Channel()) {
			return true;
		} 
		 
		return false; 
	}
	
	/**
	 * 是否可以将喜马拉雅高级共享中车机播出头信息传回到车机
	 * @return
	 */
	public static boolean isXimaPassBackSupport() {
		if (ReleaseChannel.isBaseChannel()) {
			return true;
		} else if (ReleaseChannel.isAp31Channel()) {
			return true; 
		} else {
			return false; 
		}
	}
	
	/**
	 * 是否允许长文本滚动
	 */
	public static boolean canScrollText() {
		return false;
	}
	
	/**
	 * 是否需要弹窗
	 * @return
	 */
	public static boolean isBTPopDialogSupport() {
		boolean res = false;
		// On the Ap31 channel this is the inverse of CarDeviceSNUtil.isSupportPcm: a device
		// without PCM support gets the dialog, and one with it does not. Because the base check
		// comes first, the base channel gets the dialog without consulting the device.
		if (ReleaseChannel.isBaseChannel() ) {
			res = true;
		} else if (ReleaseChannel.isAp31Channel()) {
			res = !CarDeviceSNUtil.isSupportPcm();
		} else {
			res = false;
		}
		return res;
	}
	
	/**
	 * bt协议是否支持
	 * @return
	 */
	public static boolean isBTProtocolSupport() {
		if (ReleaseChannel.isBaseChannel()) {
			return true;
		} else {
			return false; 
		}
	}
	
	/**
	 * 是否需要发送id3信息
	 * @return
	 */
	public static boolean isNeedSendID3Info() {
		if (ReleaseChannel.is21MChannel()) {
			return true;
		} else {
			return false; 
		}
	}
	

}
