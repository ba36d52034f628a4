package com.ellaza.meldeza.launcher;

/**
 * The release channel this build is made for. GlobalConfig and the pages switch features on it
 * (21M: PCM and ID3 to the car; AP3.1: recorder, charging, SAIC icons; base: wake-up, BT protocol).
 * One build serves one channel: base unless the system property launcher.channel names another
 * (base, 21m, ap31), as a build flavour would; it is read here only.
 */
public final class ReleaseChannel {

	public static final int CHANNEL_BASE = 0;
	public static final int CHANNEL_21M = 1;
	public static final int CHANNEL_AP31 = 2;

	/** The channel of this build. */
	public static int channel() {
		String v = System.getProperty("launcher.channel", "base");
		return "ap31".equalsIgnoreCase(v) ? CHANNEL_AP31 : "21m".equalsIgnoreCase(v) ? CHANNEL_21M : CHANNEL_BASE;
	}

	private ReleaseChannel() {
	}

	public static boolean isBaseChannel() {
		return channel() == CHANNEL_BASE;
	}

	public static boolean is21MChannel() {
		return channel() == CHANNEL_21M;
	}

	public static boolean isAp31Channel() {
		return channel() == CHANNEL_AP31;
	}
}
