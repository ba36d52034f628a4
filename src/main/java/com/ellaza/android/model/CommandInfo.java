package com.ellaza.android.model;

/**
 * A command from the voice side or the head unit: its method name and its data (usually a
 * JSONObject), handed to the current page by BasePage.onCommandReceive.
 */
public class CommandInfo {
    private String mMethod;
    private Object mExtData;

    public String getMethod() {
        return mMethod;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public Object getExtData() {
        return mExtData;
    }

    public void setExtData(Object extData) {
        mExtData = extData;
    }
}
