package com.meldeza.android.welink.control;

/**
 * Process-wide switches of the link, written by WLMuParam (from the app's JSON) and
 * read by the link and the sockets. The launcher's own GlobalConfig mirrors them.
 */
public final class GlobalConfig {

	// 调试模式: debug files under <ext>/Test/
	public static boolean DEBUG = false;
	// 是否开启蓝牙模块
	public static boolean BLUETOOTH = true;
	// 是否为wifi模式
	public static boolean isWifi = false;
	// 车况、OBD等数据通道
	public static boolean isUseCarDataChannel = true;
	// pcm数据通道
	public static boolean isUsePcmDataChannel = true;
	// 加密模式 (TLS sockets)
	public static boolean SOCKET_ENCRYPT = true;
	// socket协议版本
	public static int SOCKET_PROTOCOL = 2;

	// size of the phone screen sent to the head unit (pixels)
	public static int phoneWidth = 0;
	public static int phoneHeight = 0;

	private GlobalConfig() {
	}
}
