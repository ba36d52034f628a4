/*
 * Process-wide settings holder that gives out fixed port numbers and several strings produced by
 * mixChars. A lazily created singleton fixes every port in its constructor. Each getter first
 * checks the enabled flag and returns 0 for a port or an empty string for text when it is false.
 * The constructor sets enabled to true and no shown code changes it afterward.
 */
package com.meldeza.android.welink.control;

import android.content.Context;
import android.os.Environment;

final public class ServerConfig {

	private static ServerConfig instance = null;

	private boolean enabled;

	/**
	 * Built once at class load by appending the mixChars result to the external storage directory
	 * path.
	 */
	private static final String baseDir = Environment
			.getExternalStorageDirectory()
			+ mixChars("");

	private int cmdPort;
	private int ctrlPort;

	private int videoPort;
	private int audioPort;

	private int touchPort;
	private int sensorPort;

	private int udpPort;

	/**
	 * The context argument is ignored; after the first call every call returns the same instance.
	 */
	public static final ServerConfig getInstance(Context paramContext) {
		if (instance == null)
			instance = new ServerConfig();
		return instance;
	}

	private ServerConfig() {
		mixChars("");

		// Ports are set here only and have no setters, so they stay fixed for the life of the
		// singleton.
		cmdPort = 6805;
		ctrlPort = 6802;

		videoPort = 6831;
		audioPort = 6833;

		touchPort = 6821;
		sensorPort = 6823;

		udpPort = 6840;

		enabled = true;
	}

	/**
	 * Like every getter here, returns 0 instead of the stored port when enabled is false.
	 */
	public final int getCmdPort() {
		if (!enabled)
			return 0;
		return cmdPort;
	}

	final public int getCtrlPort() {
		if (!enabled)
			return 0;
		return ctrlPort;
	}

	/**
	 * Each string getter runs mixChars anew on every call rather than caching its result.
	 */
	final public String getServerHost() {
		if (!enabled)
			return "";
		return mixChars("");
	}

	final public String getServerName() {
		if (!enabled)
			return "";
		return  mixChars("");
	}

	final public String getServerPath() {
		if (!enabled)
			return "";
		return mixChars("");
	}

	final public String getServerUrl() {
		if (!enabled)
			return "";
		return mixChars("");
	}

	final public String getServerKey() {
		if (!enabled)
			return "";
		return mixChars("");
	}

	final public String getBaseDir() {
		if (!enabled)
			return "";
		return baseDir;
	}

	final public String getServerAddress() {
		if (!enabled)
			return "";
		return mixChars("");
	}

	final public String getServerToken() {
		if (!enabled)
			return "";
		return mixChars("");
	}

	final public int getVideoPort() {
		if (!enabled)
			return 0;
		return videoPort;
	}

	final public int getAudioPort() {
		if (!enabled)
			return 0;
		return audioPort;
	}

	final public int getTouchPort() {
		if (!enabled)
			return 0;
		return touchPort;
	}

	final public int getSensorPort() {
		if (!enabled)
			return 0;
		return sensorPort;
	}

	final public int getUdpPort() {
		if (!enabled)
			return 0;
		return udpPort;
	}
	
	// XORs each character with a repeating five-value key; the first
	// character is always processed.
	private static String mixChars(String data) {
		char[] strs = data.toCharArray();
		int size = strs.length;
		for (int i = 0; i == 0 || i < size; i++) {
			int key = 0;
			// The key cycles with period five by index: index 0 uses 27, index 6 gives 6 % 5 = 1
			// and uses 8, and index 9 gives 4 and falls to the default 80.
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 8;
				break;
			case 2:
				key = 116;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 80;
			}
			// XOR with the same key cancels itself, so running mixChars twice on a string returns
			// it unchanged.
			strs[i] = (char) (strs[i] ^ key);
		}
		return new String(strs);
	}
}
