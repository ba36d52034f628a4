/*
 * Wraps the native SW engine as one shared instance and moves microphone audio into it.
 * getInstance(ctx, wt) stores the context and picks the sample rate, initSw creates the engine
 * once, startSw starts it and launches a recorder, and stopSw then releaseSw tear it down in that
 * order. The recorder callbacks route each buffer one of two ways. If wtype is 256, the buffer
 * goes straight to SW.appendAudioData. Otherwise it goes through HawkVAD, whose speech callback
 * feeds SW. Recorder state 240 fires EventHandler.onEvent and stops the session. The static fields
 * sampleRate, wtype, isInit and fos are shared by all of these paths.
 */
package com.eltanix.server.solution;

import android.content.Context;
import android.util.Log;

import com.eltanix.common.Version;
import com.eltanix.jni.SW;
import com.eltanix.netclient.EventHandler;
import com.eltanix.server.audioRecord.AudioRecordAsyncTask;
import com.eltanix.server.audioRecord.RecordThread;
import com.eltanix.server.vad.HawkVAD;
import com.eltanix.server.vad.VADListener;
import com.eltanix.sw.ISwListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SWSolution {
	private static Context context;
	private static final String TAG = "SWSolution_HiSpeech_PASS";	
	/**
	 * Written by the constructor, getInstance and initSw (200 gives 16000, any other value gives
	 * 8000). It is read when a HawkVAD is built and when startSw creates a recorder.
	 */
	public static int sampleRate= 16000;	
	/**
	 * Holds the last wt given to getInstance. The value 256 makes both record listeners skip the
	 * VAD.
	 */
	private static int wtype=200;
	private static SWSolution instance;
	private RecordThread recordThread;
    private AudioRecordAsyncTask audioRecordTask;
	private ISwListener iswListener;	
	private String audio_type= "value_audio_source_mic";
	/**
	 * Guards SW.create so that the engine is created once. It is cleared on a failed create and in
	 * releaseSw, so initSw can run again.
	 */
	private static boolean isInit =false;
	/**
	 * Being single-threaded, it runs recordings one after another. A new RecordThread waits until
	 * the previous one has returned from run.
	 */
	private static ExecutorService threadPool=Executors.newSingleThreadExecutor();
	/**
	 * 语音活动检测对像
	 */
	private HawkVAD vadInst;
	
	
	/**
	 * Construction of SWSolution
	 * @param wt engine type; 200 selects 16 kHz, anything else 8 kHz
	 */
	private SWSolution(int wt){
		Log.d("SWSolution_HiSpeech_PASS_CONNECTSW","[SWSolution:SWSolution()]");		
		if(wt == 200){
			sampleRate=16000;
		}else{
			sampleRate=8000;
		}
		vadInst = new HawkVAD(sampleRate, new VadListener());
		vadInst.setSilenceTimeout(0);
	}

	/**
	 * Obtain the instance of SWSolution
	 * @return SWSolution
	 */
	public static SWSolution getInstance(Context aContext,int wt) {
		// The old rate is captured before it is overwritten so that a change can be detected. For
		// example, an instance built with wt 200 (16000) followed by getInstance(ctx, 100) (8000)
		// gets a new HawkVAD at 8000.
		int oldRate = sampleRate;
		if(wt == 200){
			sampleRate=16000;
		}else{
			sampleRate=8000;
		}
		wtype=wt;
		Log.d("SWSolution_HiSpeech_PASS_CONNECTSW","[SWSolution:getInstance]");
		context=aContext;
		if (instance != null && oldRate != sampleRate) {
			// The qualified instance.new syntax is needed because VadListener is an inner class
			// and this method is static.
			instance.vadInst = new HawkVAD(sampleRate, instance.new VadListener());
			instance.vadInst.setSilenceTimeout(0);
		}
		if (instance == null) {
			instance = new SWSolution(wt);

		}
		return instance;
	}
	public static SWSolution getInstance() {
		Log.d("SWSolution_HiSpeech_PASS_CONNECTSW","[SWSolution:getInstance]");
		if (instance == null) {
			// If no instance exists yet, this builds one with wt -1, which means 8000 Hz. It does
			// not set the context or wtype.
			instance = new SWSolution(-1);
		}
		return instance;
	}

	public int setThreshold(int channel,int word, float threshold ){
		Log.d("SWSolution_HiSpeech_PASS_CONNECTSW","[SWSolution:setThreshold]");
		int ret =SW.setThreshold(channel, word, threshold);
		return ret;		
	}

	public void setListener(ISwListener listener) {
		this.iswListener = listener;
	}

	/**
	 * Initialize the SDK
	 * @param param
	 *            ： resource path passed to SW.create
	 * @return result of SW.create, or 1 if already initialized
	 */
	public int initSw(String param,int reserved) {
		// The value 1 is returned untouched when the engine is already initialized, so a repeat
		// call never reaches SW.create.
		int errorCode=1;


			Log.d(TAG, "inited ="+isInit);
			if(isInit)
			{
				Log.d(TAG, "has inited");
			}
			else
			{
				// The flag is set before create and reset if create returns anything other than 0,
				// which lets a failed init be retried.
				isInit = true;
			    // This changes sampleRate for later recorders only. The current HawkVAD keeps the
			    // rate it was built with, because only getInstance rebuilds it.
			    if(reserved == 200){
					sampleRate=16000;
				}else{
					sampleRate=8000;
				}
				Log.d("SWSolution_HiSpeech_PASS_CONNECTSW", "SW create");
				errorCode = SW.create(param,context,reserved);
				if(errorCode != 0) isInit = false;
				Log.d("SWSolution_HiSpeech_PASS_CONNECTSW", "[SWSolution:initSw] ret="+errorCode);				
			}
		
		return errorCode;
	}

	
	public void onSWWakeUp(float score){
		// Both recorder kinds are stopped before the listener hears the wakeup score.
		if(audioRecordTask != null) audioRecordTask.stopRecord();
		if(recordThread != null) recordThread.stopRecord();
		if(this.iswListener != null)this.iswListener.onSwWakeup(score);
	}

	public int setParam(String key, String value) {
		Log.d("SWSolution_HiSpeech_PASSFR","param:"+key+"...value:"+value);
		// Only "audio_source" is accepted, and any other key returns -1. startSw compares the
		// stored value with "value_audio_source_stream".
		if ("audio_source".equals(key)) {
			Log.d(TAG, "setParam PARAM_AUDIO_SOURCE" + "value=" + value);
			audio_type = value;
			return 0;
		}else{
			return -1;
		}
	}
	
	/**
	 * start Support unwake
	 * 
	 * @param servicesType
	 *            : reserved

	 * @return 0:success, otherwise the error from SW.start
	 */
	public int startSw(int servicesType) {
		// servicesType is not used. If SW.start returns nonzero, neither the VAD nor a recorder is
		// started and that code is returned.
		int errorCode = SW.start(0);
		if(errorCode==0){
			// The VAD is started before the recorder so that the first buffers are not processed
			// by an idle VAD.
			if(vadInst != null) vadInst.startVAD();
			// In stream mode no recorder is created. The caller has to push audio through
			// appendAudioData.
			if ("value_audio_source_stream".equals(audio_type)) {
				errorCode = 0;
			} else {
				if(Version.useAsynRecord){
					audioRecordTask = new AudioRecordAsyncTask();
				    // The task receives the sampleRate in effect at this moment.
				    audioRecordTask.execute(sampleRate,new RecordListener());
				}else{ 

					recordThread = new RecordThread(context, new MyRecordListener(),sampleRate);
					threadPool.execute(recordThread);
				}
				errorCode = 0;
			}
		}
		return errorCode;
	}

	/**
	 * stop unwake
	 * 
	 * @return result of SW.stop()
	 */
	public int stopSw() {
		Log.d("SWSolution_HiSpeech_PASS_WAKEUP","[SWSolution:stopSw]");
		// The recorders are stopped but their references are kept, so a later onSWWakeUp or stopSw
		// calls stopRecord on them again.
		if(audioRecordTask != null) audioRecordTask.stopRecord();
		if(recordThread != null) recordThread.stopRecord();
		try {
			if (fos != null) {
				fos.close();
				fos = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.w("SWSolution_HiSpeech_PASS_ASR",
					"[SRSolution:endAudioData] close the voice file failed");
		}
		int errorCode = SW.stop();
		return errorCode;
	}

	/**
	 * release SDK
	 *           
	 * 
	 * @return result of SW.destroy()
	 */
	public int releaseSw() {
		Log.d("SWSolution_HiSpeech_PASS_CONNECTSW","[SWSolution:releaseSw]");
		int errorCode = SW.destroy();
		// The flag is cleared whatever destroy returns, so the next initSw always calls SW.create.
		isInit = false;
		return errorCode;
	}

	/**
	 * This stream is shared by all listeners and by appendAudioData. Each of them writes only
	 * while it is non-null, and stopSw closes it.
	 */
	private static FileOutputStream fos = null;
	private class MyRecordListener implements RecordThread.Listener{

		@Override
		public void onRecordData(byte[] buffer, int offset, int size) {
			// With wtype 256, the volume is computed locally from the raw buffer and the data goes
			// straight to SW. Otherwise appendAudioData sends it through the VAD, which reports
			// volume itself.
			if(wtype == 256){
				if (buffer!=null&&size > 0) {
					if(iswListener != null)iswListener.onVolumeLevel(getLevel(buffer, offset, size));

					try {
						if (fos != null) {
							fos.write(buffer, offset, size);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Only buffer and size reach SW here. The offset is used just for the level
					// and the file write.
					SW.appendAudioData(buffer,size);
				}
			}else{
				appendAudioData(buffer,size);
			}
		}

		@Override
		public void onStateChange(int state) {
			if(iswListener != null)iswListener.onSwStatus(state, 0);
			// The listener sees every state first. State 240 then also fires the global event and
			// runs the full stopSw, including SW.stop.
			if(state==240){
				Log.v("SWSolution_HiSpeech_PASS_WAKEUP","[SWSolution:onStateChange] state =" + state);
				EventHandler.onEvent();
				stopSw();
			}
			
		}

	}
	public void onSRMsgProc(long uMsg, long wParam, String nParam)
	{
	}



	/**
	 * append audio buffer to the VAD
	 * 
	 * @return 0 on success, 105 if the buffer is empty
	 */
	public int appendAudioData(byte[] aBytes, int aLen) {
		int errorCode = 0;

		// A null or empty buffer returns 105 before anything is written. With no VAD, the data is
		// dropped and 0 is returned.
		if ((aBytes == null) || (aLen == 0)) {
			Log.w("SWSolution_HiSpeech_PASS_WAKEUP","[SWSolution:appendAudioData] audioBytes == null or audioLength == 0");
			return 105;
		}
		if (vadInst==null) {
			Log.d("SWSolution_HiSpeech_PASS_WAKEUP","[SWSolution:appendAudioData] vadInst == null");
		}else{
			try {
				if (fos != null) {
					fos.write(aBytes, 0, aLen);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.w("SWSolution_HiSpeech_PASS_ASR",
						"[SRSolution:appendAudioData] write to the voice file failed");
			}
			
			vadInst.processData(aBytes, aLen);
		}

		return errorCode;
	}

	private class VadListener implements VADListener {
		@Override
		public void onSpeechData(byte[] data, int size) {
			if (data != null && size > 0) {
				// This is where VAD-filtered speech enters the engine in the non-256 path.
				SW.appendAudioData(data,size);
			}
		}

		@Override
		public void onVadState(int state) {
			onSRMsgProc(state, 0, null);
		}

		@Override
		public void onVolumeLevel(int level) {
			if(iswListener != null)iswListener.onVolumeLevel(level);			
		}
	}
	/**
	 * This does the same routing as MyRecordListener but for the AudioRecordAsyncTask path chosen
	 * by Version.useAsynRecord.
	 */
	private class RecordListener implements AudioRecordAsyncTask.Listener{

		@Override
		public void onRecordData(byte[] buffer, int offset, int size) {
			if(wtype == 256){
				if (buffer!=null&&size > 0) {
					if(iswListener != null)iswListener.onVolumeLevel(getLevel(buffer, offset, size));

					try {
						if (fos != null) {
							fos.write(buffer, offset, size);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					SW.appendAudioData(buffer,size);
				}
			}else{
				appendAudioData(buffer,size);
			}
			
		}

		@Override
		public void onStateChange(int state) {
			if(iswListener != null)iswListener.onSwStatus(state, 0);
			if(state==240){
				Log.v("SWSolution_HiSpeech_PASS_WAKEUP","[SWSolution:onStateChange] state =" + state);
				EventHandler.onEvent();
				stopSw();
			}
			
		}

	}
	// average absolute amplitude of 16-bit little-endian samples, scaled by 2
	private int getLevel(byte[] buffer,int offset,int size){
		int level=0;
	    // Each step reads one sample, low byte then signed high byte. For example, bytes 0x10,0xFF
	    // give 16 + (-256) = -240, whose absolute value is 240. With size 4 and samples 240 and
	    // 100, the sum is 340 and the result is 340*2/4 = 170, the mean per sample. Callers only
	    // call this with size > 0.
	    for(int i=offset;i<(offset+size);i+=2){
	    	level +=  Math.abs((buffer[i] & 0xff)+(buffer[i+1]<<8));
	    }
	    return level*2/size;
	}
	public int updateWord(String word){
	   // This returns 0 whatever SW.updateWord does.
	   SW.updateWord(word);
	   return 0;
	}
	public int verifyResource(String resMode)
	{
		int ret = 0;
		return ret;
	}
	

}
