package com.ellaza.meldeza.launcher;

/**
 * The release channel this build is made for. GlobalConfig and the pages switch features on it
 * (21M: PCM and ID3 to the car; AP3.1: recorder, charging, SAIC icons; base: wake-up, BT protocol).
 * One build serves one channel, so it is a build constant.
 */
public final class ReleaseChannel {

	public static final int CHANNEL_BASE = 0;
	public static final int CHANNEL_21M = 1;
	public static final int CHANNEL_AP31 = 2;

	/** The channel of this build. */
	public static final int CHANNEL = CHANNEL_BASE;

	private ReleaseChannel() {
	}

	public static boolean isBaseChannel() {
		return CHANNEL == CHANNEL_BASE;
	}

	public static boolean is21MChannel() {
		return CHANNEL == CHANNEL_21M;
	}

	public static boolean isAp31Channel() {
		return CHANNEL == CHANNEL_AP31;
	}
}
