// Stand-in for the hcicloud SDK class com.velvalia.hcicloudsdk.common.Session: a session handle.
package com.velvalia.hcicloudsdk.common;

public class Session {
    private int sessionId = -1;

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
