// Stand-in for the hcicloud SDK class com.velvalia.hcicloudsdk.api.HciCloudSys (system init and
// licence). hciInit checks the "key=value" configuration (appKey, developerKey, cloudUrl,
// authPath are required: 1 when one is missing, 101 when already initialised). The licence check
// stays in force: the stand-in can't verify a vendor licence, so hciCheckAuth refuses (16) and
// the TTS player is not set up.
package com.velvalia.hcicloudsdk.api;

import android.content.Context;

import com.velvalia.hcicloudsdk.common.tts.ConfigParams;

import java.util.Map;

public final class HciCloudSys {

    public static final int HCI_ERR_NONE = 0;
    public static final int HCI_ERR_PARAM_INVALID = 1;
    public static final int HCI_ERR_AUTH = 16;
    public static final int HCI_ERR_SYS_NOT_INIT = 100;
    public static final int HCI_ERR_SYS_ALREADY_INIT = 101;

    private static boolean initialised;

    private HciCloudSys() {
    }

    public static synchronized int hciInit(String config, Context context) {
        if (initialised) {
            return HCI_ERR_SYS_ALREADY_INIT;
        }
        Map<String, String> p = ConfigParams.parse(config);
        for (String key : new String[]{"appKey", "developerKey", "cloudUrl", "authPath"}) {
            String v = p.get(key);
            if (v == null || v.isEmpty()) {
                return HCI_ERR_PARAM_INVALID;
            }
        }
        initialised = true;
        return HCI_ERR_NONE;
    }

    /** The licence: refused, there is no vendor to verify it with. */
    public static synchronized int hciCheckAuth() {
        return initialised ? HCI_ERR_AUTH : HCI_ERR_SYS_NOT_INIT;
    }

    public static synchronized int hciRelease() {
        if (!initialised) {
            return HCI_ERR_SYS_NOT_INIT;
        }
        initialised = false;
        return HCI_ERR_NONE;
    }
}
