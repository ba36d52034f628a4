/*
 * Innermost holder, one string w, reached through AiuiText then AiuiCw.
 */
package com.ellaza.android.aitalk.bean;

public class AiuiW {
	private String w;

    public void setW(String w) {
        this.w = w;
    }

    public String getW() {
        return w;
    }
}
