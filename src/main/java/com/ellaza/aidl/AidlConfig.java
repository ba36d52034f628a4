package com.ellaza.aidl;

import com.ellaza.meldeza.launcher.GlobalConfig;

/** Settings of the AIDL command hub (MyAidlService). */
public class AidlConfig {
	/** Logs each call of the hub; follows the launcher's debug switch. */
	public static final boolean DEBUG = GlobalConfig.DEBUG;
}
