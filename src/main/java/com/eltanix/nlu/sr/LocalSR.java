/*
 * Runs local speech recognition by queueing incoming SpeechData chunks and decoding them on a
 * background task. process appends chunks to speechList and, for a start chunk, submits an
 * SRRunnable to a shared single-thread executor. That runnable drains the list for its own
 * session, batches audio into the engine and, on an end chunk, reports the filled srResult through
 * the listener. In bypass mode or before resources load, nothing is queued, and an end chunk
 * yields an error result at once.
 */
package com.eltanix.nlu.sr;

import android.content.Context;
import android.util.Log;

import com.eltanix.jni.STTResult;
import com.eltanix.nlu.log.HybridFlow;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalSR implements IBaseSR {
    private final static String TAG = "LocalSR_HybridSR_PASS";

    /**
     * Static, so every LocalSR shares one worker: a new session's runnable starts only after the
     * previous one has returned.
     */
    private static ExecutorService threadPool = Executors.newSingleThreadExecutor();
    /**
     * Filled by process on the caller's thread and drained by SRRunnable; every access is guarded
     * by synchronizing on the list itself.
     */
    private List<SpeechData> speechList = new LinkedList<SpeechData>();
    private SRListener listener;
    /**
     * One result object reused across sessions; SRRunnable re-initialises it at the start of each
     * run and reset clears it.
     */
    private SRResult srResult = new SRResult();

    /**
     * Loop flag for SRRunnable, volatile because the watchdog Timer thread also clears it.
     */
    private volatile boolean isDecodeAudioData;
    private SR sr;
    private String srScene;
    private String srCmd;
    private int pass = 1;
    private int sessionID = 0;
    private long startTime = 0;
    private boolean isInitResourceFinish = false;

    public LocalSR(SRListener listener, Context context) {
        this.listener = listener;
        this.sr = new SR();
        this.srScene = "ALL";
        // 0 matches SR_TYPE_LOCAL, which getASRResult sets again for each result.
        this.srResult.setDecoderType(0);
    }

    @Override
    public int init(String resDir) {
        int ret = sr.create(resDir);
        Log.d(TAG + HybridFlow.TSP_DECODE, "init local resource ret=" + ret);
        // Only a return of 0 enables decoding; 201 reports status 2030 with a missing-resource
        // message and leaves decoding disabled.
        if (ret == 0) {
            isInitResourceFinish = true;
            listener.onStatus(2030, 0, "资源加载完成");
        } else if (ret == 201) {
            listener.onStatus(2030, 0, "没有找到离线识别资源文件");
        }
        // -3 is reported as status 2031 and returned as 0; isInitResourceFinish keeps whatever
        // value it already had.
        if (ret == -3) {
            listener.onStatus(2031, 0, "资源已经加载完成");
            ret = 0;
        }
        return ret;
    }

    @Override
    public void process(SpeechData data) {
        if (data != null) {
            // type 3: end of speech
            if (data.getType() == 3) {
                Log.d(TAG, "isInitResourceFinish = " + isInitResourceFinish + ",pass = " + pass);
                // An end chunk that cannot be decoded still answers the listener with error 300
                // tagged with the current session ID, and returns before anything is queued.
                if (pass == CONST_SR_BYPASS || !isInitResourceFinish) {
                    srResult.setError(300);
                    srResult.setSessionID(sessionID);
                    Log.d(TAG, "End data,ByPASS or is Not InitedResource,so return a error result :" + srResult.getText() + " errorid:" + srResult.getError());
                    listener.onResult(srResult);
                    return;
                }
            }

            if (pass != CONST_SR_BYPASS && isInitResourceFinish) {
                // The chunk is queued before notify so a runnable woken from lock.wait finds it in
                // the list.
                synchronized (speechList) {
                    speechList.add(data);
                }
                synchronized (lock) {
                    lock.notify();
                }
                // type 1: start of speech
                if (data.getType() == 1) {
                    Log.d(TAG + HybridFlow.TSP_DECODE, "local sr start");
                    // The runnable copies the current session ID, scene and command, so later
                    // setters do not affect a decode already submitted; mode is always 0 here.
                    threadPool.execute(new SRRunnable(sessionID, srScene, 0, srCmd));
                }
            } else {
                if (data.getType() == 1)
                    Log.d(TAG, "Start Data,byPAss or is not initedRessource ,so return");
            }

        }
    }

    @Override
    public void setScene(String scene) {
        srScene = scene;
    }

    @Override
    public void setCmd(String cmd) {
        srCmd = cmd;
    }

    @Override
    public int getType() {
        return SR_TYPE_LOCAL;
    }

    @Override
    public void setPass(int pass) {
        this.pass = pass;
    }

    @Override
    public void setSessionID(int sid) {
        sessionID = sid;
    }

    @Override
    public int uploadDict(String wordlist, int bOnlyUploadToCloud) {
        return sr.uploadDict(wordlist, bOnlyUploadToCloud);
    }

    @Override
    public void reset() {
        // Clears only the shared result; queued chunks and any runnable's cached audio are
        // untouched.
        srResult.init();
    }

    private class SRRunnable implements Runnable {
        /**
         * Counts the length of every dequeued chunk of this session, start and end chunks
         * included.
         */
        private int mDecodeBytes = 0;
        private int cacheDataLen;
        /**
         * Because each cached chunk is also counted in mDecodeBytes and the last one is trimmed to
         * the cap, cacheDataLen cannot exceed this buffer's length.
         */
        private byte[] cacheData = new byte[MAX_DECODE_BYTES];
        private String scene;
        private int mode;
        private String cmd;
        private int sessionId;

        public SRRunnable(int sessionId, String scene, int mode, String cmd) {
            this.scene = scene;
            this.mode = mode;
            this.cmd = cmd;
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            srResult.init();
            isDecodeAudioData = true;
            mDecodeBytes = 0;
            startTime = System.currentTimeMillis();
            // Watchdog: the task first fires after 1 s and then every second, so on its fourth
            // tick, about 4 s after the run began, it clears isDecodeAudioData and the loop stops
            // even without an end chunk.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                int waited_seconds = 0;

                public void run() {
                    waited_seconds++;
                    Log.d(TAG, "has waiting " + waited_seconds + "s");
                    if (waited_seconds >= 4) {
                        isDecodeAudioData = false;
                    }
                }
            }, 1000, 1000);
            while (isDecodeAudioData) {
                // When the queue is empty, wait up to 2 s for process to notify; on timeout the
                // loop re-checks the flag, which lets the watchdog end it.
                if (speechList.size() == 0) {
                    synchronized (lock) {
                        try {
                            lock.wait(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                SpeechData speechData = null;
                synchronized (speechList) {
                    if (speechList.size() > 0) {
                        speechData = speechList.get(0);
                    }
                }
                if (speechData == null) {
                    continue;
                }
                int type = speechData.getType();
                int asid = speechData.getSessionId();
                // Chunks from older sessions are discarded; a chunk from a newer session ends this
                // run and stays queued for the runnable that session submits.
                if (asid != sessionId) {
                    if (asid < sessionId) {
                        synchronized (speechList) {
                            if (speechList.size() > 0) {
                                speechList.remove(0);
                            }
                        }
                        continue;
                    } else {
                        break;
                    }
                }
                // process adds only at the tail, so the head removed here is the chunk just read.
                synchronized (speechList) {
                    if (speechList.size() > 0) {
                        speechList.remove(0);
                    }
                }
                mDecodeBytes += speechData.getLength();
                // Cap the decoded audio at MAX_DECODE_BYTES and end the session there
                if (mDecodeBytes >= MAX_DECODE_BYTES) {
                    listener.onStatus(203, 0, "");
                    //发送停止
                    speechData.setType(3);
                    type = 3;
                    int last_audio_len = MAX_DECODE_BYTES - mDecodeBytes + speechData.getLength();
                    speechData.setLength(last_audio_len);
                    mDecodeBytes = MAX_DECODE_BYTES;
                }
                if (type == 2) {
                    processData(speechData.getData(), speechData.getLength());
                } else if (type == 1) {
                    startDecode();
                } else if (type == 3) {
                    getASRResult(speechData.getData(), speechData.getLength());
                }
                // Once the end chunk is handled the session is over, so the run stops instead of
                // reading further queued chunks.
                if (type == 3) {
                    isDecodeAudioData = false;
                    break;
                }
            }
            // Cancelling stops the Timer's thread, which would otherwise keep ticking after the
            // run ends.
            timer.cancel();
        }

        /**
         * Flushes any cached audio plus the end chunk's data, closes the engine session with
         * endAudioData, and copies its error, text and scene into srResult before passing it to
         * the listener; an append failure is only logged and 0 is always returned.
         */
        private int getASRResult(byte[] data, int length) {
            Log.d(TAG, "endDecode getASRResult...");
            int ret = 0;
            if (data != null && length > 0) {
                System.arraycopy(data, 0, cacheData, cacheDataLen, length);
                cacheDataLen += length;
            }
            if (cacheDataLen > 0) {

                ret = sr.appendAudioData(cacheData, cacheDataLen);
                if (ret != 0) {
                    Log.d(TAG, "SRRunnable:processData,Failed");
                }
                cacheDataLen = 0;
            }

            STTResult sttResult = sr.endAudioData();
            srResult.setError(sttResult.getError());
            srResult.setDecoderType(getType());
            srResult.setText(sttResult.getText());
            srResult.setSessionID(sessionId);
            srResult.setStartTime(startTime);
            srResult.setScene(sttResult.getScene());
            srResult.setSrDuration(System.currentTimeMillis() - startTime);
            // Both figures divide the byte count by 16: e.g. 32000 decoded bytes give a voice
            // duration of 2000, and a 500 ms decode then gives rt = 500 / 2000 = 0.25.
            srResult.setVoiceDuration(mDecodeBytes / 16);
            srResult.setRt(srResult.getSrDuration() / ((float) mDecodeBytes / 16));

            Log.d(TAG, "SRRuannable:getASRResult:text=" + sttResult.getText());
            listener.onResult(srResult);
            return 0;
        }

        /**
         * Opens an engine session with this runnable's scene, mode, command and session ID; run
         * does not check the return code.
         */
        private int startDecode() {
            Log.d(TAG + HybridFlow.TSP_DECODE, "[SRRunnable:startDecode] sessionId:" + sessionId);
            int ret = sr.start(scene, mode, cmd, sessionId);
            return ret;
        }


        /**
         * Buffers audio until at least DECODE_BATCH_SIZE bytes are cached, then appends them in
         * one call; returns -1 while only buffering, otherwise the engine's code. Example: five
         * 6400-byte chunks reach 32000 and trigger one append.
         */
        private int processData(byte[] data, int length) {
            int ret = -1;
            if (data != null && length > 0) {
                System.arraycopy(data, 0, cacheData, cacheDataLen, length);
                cacheDataLen += length;
                //如果缓存的数据达到了 2 秒,就发送给引擎
                if (cacheDataLen >= DECODE_BATCH_SIZE) {
                    ret = sr.appendAudioData(cacheData, cacheDataLen);
                    if (ret != 0) {
                        Log.d(TAG, "SRRunnable:processData Failed ret=" + ret);
                    }
                    cacheDataLen = 0;
                }
            }
            return ret;

        }
    }

    /**
     * Shared monitor: process notifies it after queueing, and SRRunnable waits on it while the
     * queue is empty.
     */
    private Object lock = new Object();

    @Override
    public void setServerIP_Port(String ip, int port) {
    }
}
