/*
 * SrSession hands an implementation to SRSolution.create; it carries recognition messages, the
 * init outcome and audio buffers.
 */
package com.eltanix.sr;

public interface ISrListener {
    void onSrMsgProc(long id, long step, String msg);

    void onSrInited(boolean success, int resultType);

    void onSpxAudioData(byte[] data, int length);

    void onAudioData(byte[] data, int length);
}
