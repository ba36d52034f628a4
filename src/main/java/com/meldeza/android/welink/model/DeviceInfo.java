/*
 * Holds a device's MAC, version and label; only the MAC comes from JSON, version and label through
 * setters.
 */
package com.meldeza.android.welink.model;

import org.json.JSONObject;

public class DeviceInfo {
    private String mac;
    private String version;
    private String label;

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getMac() {
        return mac;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * A missing key leaves mac unchanged, and any exception, including a null argument or a
     * non-object "vers", is swallowed, so mac keeps its earlier value or stays null.
     */
    public final void readFromJson(JSONObject json) {
        try {
            if (json.has("mac")) {
                mac = json.getString("mac");
            }

            if (json.has("vers")) {
                JSONObject versJson = json.getJSONObject("vers");

                if (versJson.has("muVersion")) {
                    // the value is read but not stored
                    versJson.getString("muVersion");
                }
            }
        } catch (Exception e) {
        }
    }
}
