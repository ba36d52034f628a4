// Part of the hcicloud SDK stand-in: the "key=value,key=value" configuration the SDK's
// TtsInitParam and TtsConfig build (their base in the SDK).
package com.velvalia.hcicloudsdk.common.tts;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public String getStringConfig() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Parses a "key=value,key=value" configuration. */
    public static Map<String, String> parse(String config) {
        Map<String, String> map = new LinkedHashMap<>();
        if (config != null) {
            for (String kv : config.split(",")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    map.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
                }
            }
        }
        return map;
    }
}
