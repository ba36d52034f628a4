// Stand-in for the iFlytek AIUI SDK class com.iflytek.aiui.AIUIMessage: a command to the agent
// (2 write audio, 3 stop writing, 6 stop, 7 wake up, 8 reset wake-up, 11 upload lexicon,
// 21 clean dialogue history, 22 start recording, 23 stop recording).
package com.iflytek.aiui;

public class AIUIMessage {
    public int msgType;
    public int arg1;
    public int arg2;
    public String params;
    public byte[] data;

    public AIUIMessage(int msgType, int arg1, int arg2, String params, byte[] data) {
        this.msgType = msgType;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.params = params;
        this.data = data;
    }
}
