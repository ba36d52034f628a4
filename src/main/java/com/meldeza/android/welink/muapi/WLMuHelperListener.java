package com.meldeza.android.welink.muapi;

import android.content.Intent;

/**
 * In WLMuManager, onDataReceive, onDebugText and onStateChanged are posted through its Handler.
 * The other callbacks run directly on the thread that delivered the data.
 */
public interface WLMuHelperListener {
    /**
     * welink state<br>
     * 1. error<br>
     * 2. no wifi Manager<br>
     * 3. no wifi enbale<br>
     * 4. can't send broadcast<br>
     * 5. socket create fail<br>
     * 6. connect to ip fail<br>
     * 7. connect to ip success<br>
     * 8. socket timeout<br>
     * 9. development to hu fail<br>
     * 10. development to hu success<br>
     * 11. socket disconnect<br>
     * 12. restart socket<br>
     * 13. reset socket<br>
     */
    public void onStateChanged(int state, Object obj);

    /**
     * debug text
     */
    public void onDebugText(String data);

    /**
     * Receive Data form HU
     */
    public void onDataReceive(String data);

    /**
     * refresh host vpn and send vpn infomation
     */
    public void requestData(Intent vpnIntent, int type);


    /**
     * type is 1 down, 3 move, 2 up, 0 cancel, as forwarded unchanged by
     * WLMuManager.onTouchReceive.
     */
    public void onTouchReceive(int type, int x, int y);

    /**
     * HU to phone video stream<br>
     */
    public void onReceiveDataChanncel(byte[] data, int len);

    /**
     * 停止播放语音
     */
    public void onStopPlayVoice(byte[] data);

    /**
     * HU record data
     */
    public void onReceiveRecordDataChanncel(byte[] data);

    /**
     * HU to phone car info<br>
     */
    public void receiveCarDataFromHu(byte[] bytes, Object obj);

    /**
     * HU eroor<br>
     */
    public void onError(int type, Object str);
}
