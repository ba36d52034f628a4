package com.ellaza.meldeza.launcher;

import com.ellaza.meldeza.launcher.pcm.PcmConfigs;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.view.userpage.help.SettingPageAboutView;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.Locale;

/**
 * Process-wide state shared by the pages, the link callbacks and the voice side. Plain static
 * fields, read and written without synchronization, like GlobalConfig.
 */
public final class Configs {

	private Configs() {
	}

	/** FilterObj flag for the XiMa page: opened by voice, the radio id travels as the position. */
	public static final int FLAG_XM_VOICE = 301;

	/** Phase of the car's update (CarUpdateManager), shown on the about view. */
	public static SettingPageAboutView.CarUpdateStatus UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;

	// ---- link to the head unit ----
	public static boolean isConnectCar = false;
	public static boolean IS_COMMUNICATION_OK = false;
	/** Driving restriction from the car (onDriveRegulation 1 on, 2 off). */
	public static boolean IS_LIMIT = false;
	/** The car shows another app in front of WeLink. */
	public static boolean isCarBackground = false;
	public static boolean whitelockState = false;
	/** Car microphone granted (onRecordPermission) and its state (onHuMicState). */
	public static boolean isCarMicOpen = false;
	public static boolean huMicState = false;
	/** The car took the audio focus (onExitAudio / onHuMuteState 1). */
	public static boolean isOnExitAudio = false;
	public static boolean isStreamMute = false;
	/** Day/night mode sent by the car (onNaviDayMode). */
	public static int dayNightMode = 0;
	/** Where the voice assistant records: on the car or on the phone. */
	public static AppUtils.RecordType recordingType = AppUtils.RecordType.phoneRecording;

	// ---- activity and screen ----
	/** Chinese texts, from the locale the app starts in; Tools.setLanguage changes it. */
	public static boolean isZh = "zh".equals(Locale.getDefault().getLanguage());
	public static boolean isBackground = false;
	public static boolean isScreenOff = false;
	public static boolean isSettingExit = false;
	public static boolean isShowGuide = false;
	public static boolean isHideDisclaimer = false;
	public static boolean isDelayShowMask = false;
	public static boolean isKeyboardStart = false;
	public static boolean isRecorderModule = false;
	public static boolean isVideoRecord = false;
	public static boolean isDrawTMC = false;
	public static boolean isInitNivaEngine = false;
	public static double lat = 0;
	public static double lon = 0;
	public static String NAV_DELETECITY_TIP_CONTENT = "";

	// ---- voice assistant and audio ----
	public static boolean isShowAitalkView = false;
	/** Wake-up word on; MainActivity loads it from the "isOpenArouse" preference (default on). */
	public static boolean isOpenArouse = true;
	public static boolean isAitalkMute = false;
	public static boolean isAiNeedMusicStop = false;
	public static boolean isTelphoneState = false;
	public static boolean navi_Brocast = false;
	public static boolean NEWSPLAY = false;
	/** Counts voice recordings; restarts at 100 past 100000. */
	public static int recordNetworkFlag = 100;
	/** Local PCM dump directory, ends with a separator (ByteUtil.writeFile appends the name). */
	public static String PcmMusicUrl = PcmConfigs.PcmMusicUrl;

	// ---- user and WeChat ----
	public static boolean isLogin = false;
	public static boolean isCache = false;
	public static String X_Auth_Token = "";
	public static String X_Auth_Nice_Name = "";
	public static boolean isShowWXSendView = false;
	public static boolean isShowWeChatQRcode = false;
	public static boolean isNoWxMessagePlaying = false;
	/** Seconds counted while WeChat is logged in but the car is gone; logout at 1200. */
	public static int wechat_logout_time_stamp = 0;
	/** Contact a WeChat reply is waiting for, opened once the sender dialog may be shown. */
	public static ContactInfo currentContactInfo;

	/**
	 * Model name prefixes of phones whose ROM does not let a started service bring the launcher
	 * to the front; for them MainActivity starts the page through the link's adb channel.
	 */
	private static final String[] ADAPTER_PHONE_PREFIXES = { "vivo", "OPPO", "MI ", "Redmi" };

	public static boolean isAdapterPhone(String model) {
		if (model == null) {
			return false;
		}
		for (String prefix : ADAPTER_PHONE_PREFIXES) {
			if (model.regionMatches(true, 0, prefix, 0, prefix.length())) {
				return true;
			}
		}
		return false;
	}
}
