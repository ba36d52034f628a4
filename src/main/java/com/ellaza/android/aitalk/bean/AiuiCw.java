/*
 * Holds the cw list of AiuiW items; AiuiText keeps a list of these.
 */
package com.ellaza.android.aitalk.bean;

import java.util.List;

public class AiuiCw {
	private List<AiuiW> cw;

    public void setCw(List<AiuiW> cw) {
        this.cw = cw;
    }

    public List<AiuiW> getCw() {
        return cw;
    }
}
