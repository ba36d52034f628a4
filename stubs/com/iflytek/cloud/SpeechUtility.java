// Stand-in for the iFlytek MSC SDK class com.iflytek.cloud.SpeechUtility: keeps the
// "key=value,key=value" parameters given to createUtility (appid, engine_mode...).
package com.iflytek.cloud;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only parses and keeps the createUtility parameters, unlike the MSC SDK, which also initialises
 * its speech service there.
 */
public class SpeechUtility {
    private static SpeechUtility utility;
    private final Map<String, String> params = new LinkedHashMap<>();

    private SpeechUtility(String param) {
        if (param != null) {
            for (String kv : param.split(",")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    params.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
                }
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String param) {
        utility = new SpeechUtility(param);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public boolean destroy() {
        utility = null;
        return true;
    }
}
