/*
 * Decoded video size and codec mode read from JSON; width and height start at 0 and codec mode at
 * 1.
 */
package com.meldeza.android.welink.model;

import org.json.JSONObject;

/**
 * 视频参数
 */
public class VideoParams {
    /**
     * 视频解码宽
     */
    private int width;
    /**
     * 视频解码高
     */
    private int height;
    /**
     * 视频解码方式，0会被当作1
     */
    private int codecMode = 1;


    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getCodecMode() {
        return this.codecMode;
    }

    public final void readFromJson(JSONObject json) {
        try {
            // Both keys must be present to change either. A wrong-typed value silently ends
            // parsing: {"width":1280,"height":"x"} sets width 1280, keeps height and skips
            // codecMode.
            if (json.has("width") && json.has("height")) {
                this.width = json.getInt("width");
                this.height = json.getInt("height");
            }

            if (json.has("codecMode")) {
                this.codecMode = json.getInt("codecMode");
                // So 0 is never stored; other values pass unchanged.
                if (codecMode == 0) {
                    codecMode = 1;
                }
            }

        } catch (Exception ignore) {
        }
    }
}
