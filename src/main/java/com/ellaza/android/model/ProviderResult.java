/*
 * Holds the outcome of one request in plain mutable fields: a response code, the raw response
 * text, a reason, a toast message, the parsed payload and a time value. Setters store values
 * without checks, and each getter returns the last value set, or null or 0 when nothing was set.
 */
package com.ellaza.android.model;

/**
 * Parsed answer of a Provider request. responseCode is Provider.RESPONSE_OK (1) or
 * RESPONSE_ERROR (0, the default); object holds the parsed payload.
 */
public class ProviderResult {
    private int mResponseCode;
    private String mResponseStr;
    private String mReason;
    private String mToast;
    private Object mObject;
    private long mActTime;

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    public String getResponseStr() {
        return mResponseStr;
    }

    public void setResponseStr(String responseStr) {
        mResponseStr = responseStr;
    }

    public String getReason() {
        return mReason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    public String getToast() {
        return mToast;
    }

    public void setToast(String toast) {
        mToast = toast;
    }

    public Object getObject() {
        return mObject;
    }

    /**
     * No type is enforced here; a reader must cast getObject() to the type that was stored, and a
     * wrong cast throws ClassCastException at that reader.
     */
    public void setObject(Object object) {
        mObject = object;
    }

    public long getActTime() {
        return mActTime;
    }

    public void setActTime(long actTime) {
        mActTime = actTime;
    }
}
