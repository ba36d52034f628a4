// Stand-in for the iFlytek MSC SDK class com.iflytek.cloud.WakeuperResult: the result JSON text.
package com.iflytek.cloud;

public class WakeuperResult {
    private final String result;

    public WakeuperResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
