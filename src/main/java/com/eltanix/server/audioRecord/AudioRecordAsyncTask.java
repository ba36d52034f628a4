/*
 * Captures 16-bit mono microphone PCM on an AsyncTask background thread and hands each read buffer
 * to a Listener; the sample rate is the first execute argument and the listener is the second.
 * doInBackground sizes the buffer and frees any recorder held in this class's static field or in
 * RecordThread's static field, so that only one of them holds the microphone. It then reads in a
 * loop until stopRecord clears isRecording or a read fails. State codes go through publishProgress
 * to onProgressUpdate, except the construction failure, which is reported to the listener
 * directly.
 */
package com.eltanix.server.audioRecord;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * This AsyncTask is used to record audio asynchronously by AudioRecord.
 */
@SuppressLint("SdCardPath")
public class AudioRecordAsyncTask extends AsyncTask<Object, Integer, Void> {
    private static final String TAG = "AudioRecordAsyncTask_PASS_Eltanix";

    /**
     * These state codes are passed to Listener.onStateChange and have the same values as the
     * constants in RecordThread.
     */
    private static final int STATE_SPEECH_MSG_RECORD_FAILED = 238;
    private static final int STATE_SPEECH_MSG_RECORD_OK = 239;
    private static final int STATE_SPEECH_MSG_RECORD_FINISH = 240;

    /**
     * Bytes requested per read: the platform minimum, rounded up to a whole number of 10 ms
     * frames.
     */
    private int bufferSize;
    private static final int sampleDepth = 2;
    private byte audioBuffer[];
    /**
     * Starts true and only stopRecord clears it; the read loop checks it before each read.
     */
    private boolean isRecording = true;
    private static final boolean saveRecordFile = false;
    private static FileOutputStream fos;

    /**
     * Both counters are reset at the start of doInBackground; totalReadCount throttles logging and
     * totalByteSize is logged at the end.
     */
    private int totalReadCount = 0;
    private int totalByteSize = 0;

    private Listener listener;

    /**
     * onRecordData receives the shared audioBuffer, which the next read overwrites, so the data
     * must be consumed or copied inside the call.
     */
    public interface Listener {
        public void onRecordData(byte data[], int offset, int count);

        public void onStateChange(int state);
    }


    /**
     * Static, so it is shared by every task instance and is stopped by RecordThread when that
     * thread initializes.
     */
    public static  AudioRecord audioRecord ;

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Only clears the flag; the loop finishes its current read, releases the recorder and
     * publishes the finish state.
     */
    public void stopRecord() {
        Log.d(TAG, "  stop record=" + audioRecord + "this=" + this);
        isRecording = false;

    }


    @Override
    protected Void doInBackground(Object... args) {

        Log.d(TAG, "args len=" + args.length);

        // String.valueOf lets args[0] be an Integer or a numeric String; anything else throws
        // NumberFormatException, and args[1] must implement Listener.
        int sampleRate = Integer.parseInt(String.valueOf(args[0]));
        listener = (Listener) args[1];

        Log.d(TAG, "sampleRate=" + sampleRate + " listener =" + listener);

        totalReadCount = 0;
        totalByteSize = 0;

        // Next the buffer is sized: frameSize is 10 ms of 16-bit mono audio, so 16000 Hz gives 320
        // bytes, and a minimum of 1300 rounds up to 1600 ((1300+319)/320 = 5 frames).
        Log.d(TAG, "start to run audiorecord task");

        //获取AudioRecord的最小缓冲区大小
        int MinBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        //每帧的字节数
        int frameSize = (sampleRate * sampleDepth) / 100;

        //缓冲区大小
        this.bufferSize = (MinBufferSize + frameSize - 1) / frameSize * frameSize;

        Log.d(TAG, "MinBufferSize=" + MinBufferSize + ",sampleRate:" + sampleRate + ",bufferSize:" + bufferSize);
        //创建缓冲数据
        audioBuffer = new byte[bufferSize];
        // The field is static, so a recorder left by an earlier task is released here.
        if(audioRecord != null){
            releaseAudioRecord();
        }
        /**
         * 判断试听的时候， 开始录音机会不会已经被其它模块占用了
         */
        if(RecordThread.audioRecord != null) {
            // Frees RecordThread's recorder; the finally clears the field even when stop throws
            // and release is skipped.
            try{
                RecordThread.audioRecord.stop();
                RecordThread.audioRecord.release();
                RecordThread.audioRecord = null;
            }catch (IllegalStateException e){
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }finally {
                RecordThread.audioRecord = null;
            }
        }

        //创建AudioRecord
        try {
            // The recorder's internal buffer is a fixed 80000 bytes; bufferSize only governs how
            // much each read asks for.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 80 * 1000);
        } catch (IllegalArgumentException e) {
            listener.onStateChange(STATE_SPEECH_MSG_RECORD_FAILED);
            e.printStackTrace();
            Log.d(TAG, "IllegalArgumentException");
            return null;
        }


        Log.d(TAG, "new AudioRecord=" + audioRecord + " this=" + this);
        Log.d(TAG, "audioRecord state:" + audioRecord.getState() + " audioRecord:" + audioRecord);

        // A recorder that cannot acquire the device is constructed without an exception but stays
        // uninitialized, which leads to the else branch.
        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            try{
                // Any exception here, such as one from a denied record permission, ends the task
                // with the failed state.
                audioRecord.startRecording();
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG,"audioRecord error,the user can't permit record");
                publishProgress(STATE_SPEECH_MSG_RECORD_FAILED);
                releaseAudioRecord();
                closeFileIO();
                return null;
            }



            publishProgress(STATE_SPEECH_MSG_RECORD_OK);

            // A local copy is kept because the static field can be nulled by RecordThread; when
            // RecordThread stops this instance, its recording state changes and the check below
            // reports failure.
            final AudioRecord ownRecord = audioRecord;
            while(isRecording) {
                if(ownRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
                    Log.d(TAG,"audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING state=" +
                            ownRecord.getRecordingState());
                    publishProgress(STATE_SPEECH_MSG_RECORD_FAILED);

                    if(audioRecord != null)
                        releaseAudioRecord();

                    closeFileIO();
                    return null;
                }
                int count =0;
                if(ownRecord != null){
                    //读取audio data
                    count = ownRecord.read(audioBuffer, 0, bufferSize);

                }
                // -3 and every other negative count end the task with the failed state; a count of
                // zero is still passed to the listener.
                if (count == AudioRecord.ERROR_INVALID_OPERATION) {
                    Log.d(TAG, "count=-3");
                    publishProgress(STATE_SPEECH_MSG_RECORD_FAILED);
                    if(audioRecord != null) {
                        Log.d(TAG, " mState=" + audioRecord.getState());
                        releaseAudioRecord();
                    }
                    closeFileIO();
                    return null;
                } else if (count <0) {
                    Log.d(TAG,"audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING state=" +
                            ownRecord.getRecordingState());
                    publishProgress(STATE_SPEECH_MSG_RECORD_FAILED);

                    if(audioRecord != null)
                        releaseAudioRecord();

                    closeFileIO();
                    return null;
                }


                totalReadCount++;

                totalByteSize += count;
                // Logs once every 40 reads.
                if(totalReadCount % 40 == 0) {

                    Log.d(TAG, "read count:" + totalReadCount + " AudioRecord:" + audioRecord);
                }


                if(listener != null)
                    listener.onRecordData(audioBuffer, 0, count);

            }
            // Normal end after stopRecord: the recorder is released before the finish state is
            // published.
            Log.d(TAG, "speech msg record finish:" + audioRecord + " byte:" + totalByteSize + " obj:"+ this);
            if(audioRecord != null)
                releaseAudioRecord();

            closeFileIO();

            publishProgress(STATE_SPEECH_MSG_RECORD_FINISH);

        }else{
            Log.d(TAG, "audioRecord state is not STate_INITALIZED, record failed,exit");
            publishProgress(STATE_SPEECH_MSG_RECORD_FAILED);

            if(audioRecord != null)
                releaseAudioRecord();

            closeFileIO();
            return null;
        }
        return null;
    }

    private void closeFileIO() {
    }


    /**
     * Runs on the main thread; each state is delivered on a new thread, so listener callbacks stay
     * off the UI thread, and two states can arrive in either order.
     */
    @Override
    protected void onProgressUpdate(final Integer... progress) {
        if (progress.length > 0 && listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChange(progress[0]);
                }
            }).start();
        }
    }


    /**
     * A failing stop is caught on its own so that release still runs; the finally always nulls the
     * shared field.
     */
    private void releaseAudioRecord() {
        if (audioRecord != null) {
            try{
                try{
                    audioRecord.stop();
                }catch (IllegalStateException e){
                    e.printStackTrace();
                }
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
}
