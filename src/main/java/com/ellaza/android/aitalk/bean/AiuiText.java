/*
 * Outer level of a nesting: a ws list of AiuiCw, each holding AiuiW items.
 */
package com.ellaza.android.aitalk.bean;

import java.util.List;

public class AiuiText {
	private List<AiuiCw> ws;

    public void setWs(List<AiuiCw> ws) {
        this.ws = ws;
    }

    public List<AiuiCw> getWs() {
        return ws;
    }
}
