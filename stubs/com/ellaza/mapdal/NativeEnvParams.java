// Stand-in for the map engine SDK (com.ellaza.mapdal): what NativeEnv.init needs.
package com.ellaza.mapdal;

import android.media.AudioManager;

public class NativeEnvParams {
	public String appPath;
	public String appName;
	public int dpi;
	public String key;
	public NativeEnv.AuthCallback callback;
	/** NativeEnv.PacketLocation value. */
	public int packetLoc = NativeEnv.PacketLocation.auto;
	public String fontFilePath;
	/** Description of the gyroscope, or null if the device has none. */
	public String gyroscopeInformation;
	public boolean useAccelerometer;
	public int audioStreamType = AudioManager.STREAM_MUSIC;
	public boolean sdkAuthOfflineOnly;

	public NativeEnvParams(String appPath, String appName, int dpi, String key, NativeEnv.AuthCallback callback) {
		this.appPath = appPath;
		this.appName = appName;
		this.dpi = dpi;
		this.key = key;
		this.callback = callback;
	}
}
