/*
 * Records 16-bit mono microphone PCM on a dedicated thread and passes each read to a Listener. The
 * constructor sizes the read buffer and creates the recorder. run recreates the recorder,
 * releasing its own and AudioRecordAsyncTask's static recorder first, then starts recording,
 * reports OK, and reads until stopRecord clears isRunning. Read errors, or a recorder that leaves
 * the recording state, call stopRecord and report failure, and that also ends the loop. Because
 * the recorder sits in a static field that AudioRecordAsyncTask also clears, whichever of the two
 * initializes last holds the microphone.
 */
package com.eltanix.server.audioRecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.eltanix.common.DebugFileUtils;

import java.io.FileOutputStream;

public class RecordThread extends Thread {
    private static final String TAG = "RecorderThread_HiSpeech_PASS";
    private static final int STATE_SPEECH_MSG_RECORD_FAILED = 238;
    private static final int STATE_SPEECH_MSG_RECORD_OK = 239;
    private Listener listener;
    /**
     * Volatile because stopRecord clears it from the caller's thread while run reads it.
     */
    private volatile boolean isRunning;
    private static final boolean saveRecordFile = false;
    private int sampleRate = 16000;
    private int sampleDepth = 2;
    private int bufferSize;
    private static FileOutputStream fos;
    private byte audioBuffer[];
    /**
     * Set false when run starts and true only after run has released the recorder.
     */
    private volatile boolean isRecordingOver;

    public static AudioRecord audioRecord ;

    /**
     * listener is set before initRecord, so a construction failure can already be reported, on the
     * caller's thread. Frames work as in the task: 16000 Hz gives 320-byte frames, and a minimum
     * of 1280 stays 1280.
     */
    public RecordThread(Context context, Listener listener, int sampleRate) {
        this.listener = listener;
        isRunning = true;
        this.sampleRate = sampleRate;
        setName("RecordThread");
        //获取AudioRecord的最小缓冲区大小
        this.bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        //每帧的字节数
        int frameSize = (sampleDepth * sampleRate) / 100;
        //缓冲区大小
        this.bufferSize = (bufferSize + frameSize - 1) / frameSize * frameSize;
        Log.d(TAG, "MinBufferSize=" + bufferSize + ",sampleRate:" + sampleRate + ",bufferSize:" + bufferSize);
        //创建AudioRecord
        initRecord();
        //创建缓冲数据
        audioBuffer = new byte[bufferSize];
    }

    /**
     * True only once isRunning is false and run has completed its release, not while audio is
     * being captured.
     */
    public boolean isRecording() {
        return !isRunning && isRecordingOver;
    }

    private void initRecord() {
        if(audioRecord != null){
            releaseAudioRecord();
        }

        /**
         * 判断试听的时候， 开始录音机会不会已经被其它模块占用了
         */
        if(AudioRecordAsyncTask.audioRecord != null) {
            try{
                AudioRecordAsyncTask.audioRecord.stop();
                AudioRecordAsyncTask.audioRecord.release();
                AudioRecordAsyncTask.audioRecord = null;
            }catch (IllegalStateException e){
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }finally {
                AudioRecordAsyncTask.audioRecord = null;
            }
        }


        try {
            // If construction throws, audioRecord stays null; run then skips the uninitialized
            // branch, and the loop's null check reports failure a second time.
            if(audioRecord == null)
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 80 * 1000);
        } catch (IllegalArgumentException e) {
            listener.onStateChange(STATE_SPEECH_MSG_RECORD_FAILED);
            e.printStackTrace();
            Log.d(TAG, "IllegalArgumentException");
        }

        Log.d(TAG, "initaudioRecord ok");
    }

    /**
     * Releases the recorder at once from the calling thread, so the loop's next check finds it
     * null. isRunning is cleared even if stop or release throws. The loop also calls this method
     * itself to end on failure.
     */
    public void stopRecord(){
        Log.d(TAG + "_ASR", " Reord Thread stop record");
        try{
            if(audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        isRunning = false;
    }

        @Override
        @SuppressLint("SdCardPath")
        public void run() {
            int draw = 0;
            isRecordingOver = false;
            Log.d(TAG + "_ASR", "[RecordThread:run] start record");

            initRecord();

            // An uninitialized recorder is released and reported as failed; isRecordingOver stays
            // false on this path.
            if(audioRecord != null && audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.d(TAG, "audioRecord state is not STate_INITALIZED, record failed");
                stopRecord();
                listener.onStateChange(STATE_SPEECH_MSG_RECORD_FAILED);
            } else {
                // Set again here, so a stopRecord call made before this point does not end the
                // loop.
                isRunning = true;
                DebugFileUtils.writeLog("startRecording");
                Log.d(TAG, "start recording ");
                if (audioRecord != null) {
                    try{
                        // A failed start is only logged; OK is still reported, and the loop's
                        // state check then reports failure.
                        audioRecord.startRecording();
                    }catch (IllegalStateException e){
                        e.printStackTrace();
                        Log.d(TAG,  "开始录音异常");
                    }

                }
                listener.onStateChange(STATE_SPEECH_MSG_RECORD_OK);

                while (isRunning) {
                    /**
                     * 如果 [ RecordThread] 的录音机对象为空
                     *      或者
                     * [RecordThread]的录音机状态不符合录制条件
                     */
                    AudioRecord record = audioRecord;
                    if(record == null || (record !=null && record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)){
                        Log.d(TAG,"audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING " +
                                "STATE_SPEECH_MSG_RECORD_FAILED");
                        stopRecord();
                        listener.onStateChange(STATE_SPEECH_MSG_RECORD_FAILED);
                        // stopRecord has cleared isRunning, so continue leaves the loop.
                        continue;
                    }
                    draw = record.read(audioBuffer, 0, bufferSize);
                    DebugFileUtils.writeLog("read size=" + draw);

                    // A zero read just loops
                    // again.
                    if (draw > 0) {
                        listener.onRecordData(audioBuffer, 0, draw);
                    } else if (draw < 0) {
                        DebugFileUtils.writeLog("Record error " + draw);
                        Log.d(TAG, "count=" + draw + " mState=" + record.getState());
                        stopRecord();
                        listener.onStateChange(STATE_SPEECH_MSG_RECORD_FAILED);
                    }
                }
                Log.d(TAG + "_ASR", "[RecordThread:run] record end");
                DebugFileUtils.writeLog("Record finish");
                // Usually already null here when stopRecord ran, since stopRecord releases it.
                if(audioRecord != null)
                    releaseAudioRecord();

                isRecordingOver = true;
            }
        }


    /**
     * If stop throws, release is skipped, but the finally still clears the shared field.
     */
    private void releaseAudioRecord() {
        if (audioRecord != null) {
            try{
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }catch (IllegalStateException e){
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }finally {
                audioRecord = null;
            }
        }
    }


    /**
     * Callbacks run on the record thread, or on the constructor's thread for a construction
     * failure. The data array is reused on every read.
     */
    public interface Listener {
        public void onRecordData(byte data[], int offset, int count);

        public void onStateChange(int state);
    }
}
