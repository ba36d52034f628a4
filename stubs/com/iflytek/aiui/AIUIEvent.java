// Stand-in for the iFlytek AIUI SDK class com.iflytek.aiui.AIUIEvent: an event of the agent
// (1 result, 2 error, 3 state, 4 wake-up, 5 sleep, 6 VAD, 8 command return, 11/12 record start/stop).
package com.iflytek.aiui;

import android.os.Bundle;

public class AIUIEvent {
    public int eventType;
    public int arg1;
    public int arg2;
    public String info;
    public Bundle data;

    public AIUIEvent(int eventType, int arg1, int arg2, String info, Bundle data) {
        this.eventType = eventType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.info = info;
        this.data = data;
    }
}
