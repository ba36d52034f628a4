/*
 * Runs one audio transfer on a background thread. Builder fills an
 * AudioTransfer.AudioTransferParams object through its setters, and create() hands that object to
 * a new thread. When the thread runs, it passes the params to its own AudioTransfer, then calls
 * prepare and startTransfer. Before that, it logs the start and writes the start and the params to
 * the "wechat_voice" text file. TransferCallback declares the success and failure methods that the
 * params can carry.
 */
package com.ellaza.meldeza.launcher.util;

import android.util.Log;

import java.util.ArrayList;

public class TransferThread extends Thread {
    private static final String TAG = "TransferThread";

    private AudioTransfer audioTransfer;
    private AudioTransfer.AudioTransferParams audioTransferParams = null;

    /**
     * This must be set before start(), because transfer() calls toString on these params.
     */
    public void setAudioTransferParams(AudioTransfer.AudioTransferParams audioTransferParams) {
        this.audioTransferParams = audioTransferParams;
    }

    public TransferThread() {
        // Each thread owns a separate AudioTransfer.
        audioTransfer = new AudioTransfer();
    }

    @Override
    public void run() {
        transfer();
    }

    private void transfer() {
        Log.i(TAG, "transfer start");
        AppUtils.writeTxtToFile("wechat_voice", "transfer start");
        audioTransfer.setAudioTransferParams(audioTransferParams);
        AppUtils.writeTxtToFile("wechat_voice", "transfer|" + audioTransferParams.toString());
        // prepare is called before startTransfer, both on this thread after the params are set.
        audioTransfer.prepare();
        audioTransfer.startTransfer();
    }

    //定义一个构造类，一步设置所有参数
    //如果有其他的参数，就在Params里面加，Builer里面加set方法
    public static class Builder{
        /**
         * create() does not copy this object. Every thread made by one builder shares it, so later
         * setter calls also change threads already created. The setters return void, so they
         * cannot be chained.
         */
        private AudioTransfer.AudioTransferParams audioTransferParams=new AudioTransfer.AudioTransferParams();


        public void setSourcePath(String sourcePath) {
            this.audioTransferParams.sourcePath = sourcePath;
        }

        public void setDestination(String destination) {
            this.audioTransferParams.destination = destination;
        }

        public void setInputBufferSizeMax(int inputBufferSizeMax) {
            this.audioTransferParams.inputBufferSizeMax = inputBufferSizeMax;
        }

        public void setOutputBufferSizeMax(int outputBufferSizeMax) {
            this.audioTransferParams.outputBufferSizeMax = outputBufferSizeMax;
        }

        public void setEncodeType(String encodeType) {
            this.audioTransferParams.encodeType = encodeType;
        }

        public void setTransferCallback(TransferCallback transferCallback) {
            this.audioTransferParams.transferCallback = transferCallback;
        }

        public void setCoderDecoder(int choice){
            this.audioTransferParams.choice=choice;
        }
        /**
         * The list reference itself is stored, not a copy.
         */
        public void setPCMData(ArrayList<byte[]> chunkPCMDataContainer) {
            this.audioTransferParams.chunkPCMDataContainer = chunkPCMDataContainer;
        }
        public void audioSampleRate16to8BeforeTransfer(boolean audioSampleRate16to8){
            this.audioTransferParams.audioSampleRate16to8=audioSampleRate16to8;
        }


        /**
         * The thread is returned unstarted; the caller must call start().
         */
        public TransferThread create() {
            TransferThread transferThread = new TransferThread();
            transferThread.setAudioTransferParams(audioTransferParams);
            return transferThread;
        }
    }

    public interface TransferCallback {
        void onSuccess(AudioTransfer.AudioTransferParams audioTransferParams);

        void onFailed(String errorMessage);
    }
}
