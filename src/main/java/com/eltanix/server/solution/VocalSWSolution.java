/*
 * Records 8 kHz audio for enrollment, filters it through HawkVAD and collects the speech into a
 * memory buffer while also writing it to a timestamped .pcm file. Callers construct the object,
 * call init to create the native WakeupJni instance, then call startSw(num) once per utterance.
 * When the VAD reports state 204, recording stops and the listener gets state 204. For num 1 to 3,
 * the buffer is then handed to apiUserData as slot num-1, and onRegist reports the outcome. The
 * static fos is shared by startSw, stopSw and the VAD callback.
 */
package com.eltanix.server.solution;

import android.content.Context;
import android.util.Log;

import com.eltanix.jni.WakeupJni;
import com.eltanix.netclient.EventHandler;
import com.eltanix.server.audioRecord.RecordThread;
import com.eltanix.server.utils.ThreadPool;
import com.eltanix.server.vad.HawkVAD;
import com.eltanix.server.vad.VADListener;
import com.eltanix.sw.IVocalSwListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VocalSWSolution {
	private static final String TAG = "VocalSWSolution_HiSpeech_PASS";	
	/**
	 * This is fixed at 8000, the same rate passed to createInst in init.
	 */
	public static final int sampleRate= 8000;	
	private static Context context;
	private static VocalSWSolution instance;
	private IVocalSwListener listener;	
	private WakeupJni wakeupJni;
	/**
	 * Holds the utterance index from the last valid startSw, between 1 and 5.
	 */
	private int num;
	/**
	 * 语音活动检测对像
	 */
	private HawkVAD vadInst;
	/**
	 * The buffer holds 320000 bytes. Speech beyond that is not kept in memory, but it is still
	 * written to the file.
	 */
	private byte[] cacheVocalData=new byte[40000*8];
	private int cachevocalDataLen = 0;
	/**
	 * Construction of VocalSWSolution
	 * @param context
	 * @param listener
	 */
	public VocalSWSolution(Context context, IVocalSwListener listener){
		wakeupJni = new WakeupJni();
		Log.d("VocalSWSolution_HiSpeech_PASS_CONNECTSW","[SWSolution:SWSolution()]");	
		vadInst = new HawkVAD(sampleRate, new VadListener());
		vadInst.setSilenceTimeout(0);
		this.listener = listener;
	}

	
	public int init(){	
		// The return value of createInst is not checked, so init always returns 0.
		wakeupJni.createInst("/mnt/sdcard/eltanix/wake/", 8000, 256);
		return 0;		
	}

	
	public int startSw(int num){
		Log.d("VocalSWSolution_HiSpeech_PASS_WAKEUP","[SWSolution:startSw] number = " + num);
		// Out-of-range numbers return -2 before any recording state changes. 4 and 5 are accepted
		// but are not sent to apiUserData.
		if((num > 5) || (num < 1)) {
			return -2;
		}
		// Stopping first ends any running recording and closes the previous file before a new one
		// is opened.
		stopSw();
		cachevocalDataLen = 0;
		this.num = num;
		int errorCode = 0;
		
		if(vadInst != null) vadInst.startVAD();
		try {
			File file = new File("/mnt/sdcard/eltanix/wake0/");
			file.mkdirs();
			// If the file cannot be opened, fos stays null and recording goes ahead with no file
			// copy.
			fos= new FileOutputStream("/mnt/sdcard/eltanix/wake0/"+System.currentTimeMillis()+".pcm");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		wakeupRecord = new RecordThread(context, new RecordListener(),sampleRate);
		ThreadPool.runSingle(wakeupRecord);
		return errorCode;

	}

	
	public int stopSw(){
		Log.d("VocalSWSolution_HiSpeech_PASS_WAKEUP","[SWSolution:stopSw]");
		if(wakeupRecord != null) wakeupRecord.stopRecord();

		try {
			if (fos != null) {
				fos.close();
				fos = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.w("VocalSWSolution_HiSpeech_PASS_ASR",
					"[SRSolution:endAudioData] close the voice file failed");
		}
		return 0;
	}
	static private FileOutputStream fos;

	private int appendAudioData(byte[] aBytes, int aLen) {
		int errorCode = 0;

		// A null or empty buffer returns 105. Otherwise the data goes to the VAD, and only speech
		// comes back through onSpeechData.
		if ((aBytes == null) || (aLen == 0)) {
			Log.w("VocalSWSolution_HiSpeech_PASS_WAKEUP","[SWSolution:appendAudioData] audioBytes == null or audioLength == 0");
			return 105;
		}
		
		if (vadInst==null) {
			Log.d("VocalSWSolution_HiSpeech_PASS_WAKEUP","[SWSolution:appendAudioData] vadInst == null");
		}else{
			vadInst.processData(aBytes, aLen);
		}

		return errorCode;
	}

	private RecordThread wakeupRecord;
	private class RecordListener implements RecordThread.Listener{

		@Override
		public void onRecordData(byte[] buffer, int offset, int size) {
			appendAudioData(buffer,size);
		}

		@Override
		public void onStateChange(int state) {
			if(state==240){
				EventHandler.onEvent();
				Log.d(TAG,"RECORD FINISH");
			}
		}
	

	}
	private class VadListener implements VADListener {
		@Override
		public void onSpeechData(byte[] data, int size) {
			if (data != null && size > 0) {
					// The copy is clamped to the space left. For example, with 319000 bytes used
					// and a 1600-byte chunk, 1000 bytes are copied and later chunks copy 0.
					int copyLen = Math.min(size, cacheVocalData.length - cachevocalDataLen);
					if (copyLen > 0) {
						System.arraycopy(data, 0, cacheVocalData, cachevocalDataLen, copyLen);
						cachevocalDataLen += copyLen;
					}
					
					// fos is read once into a local so that stopSw setting it to null between the
					// check and the write cannot fail the write.
					FileOutputStream out = fos;
					if(out!=null){
						try {
							out.write(data, 0, size);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
			}
		}

		@Override
		public void onVadState(int state) {
			if(state == 201) {
				Log.d(TAG,"SpeechStart num="+VocalSWSolution.this.num);
			}
			if(state == 204) {
				Log.d(TAG,"SpeechEnd num="+VocalSWSolution.this.num);
				// The recorder and file are closed before the listener is told, so each utterance
				// ends with the state 204 callback and then onRegist.
				stopSw();
				listener.onState(204,"录音结束");
				int ret = 0;
				if(num < 4 && num > 0) {
					Log.d(TAG,"apiUserData num="+(num-1));
					ret = wakeupJni.apiUserData(cacheVocalData, cachevocalDataLen, num-1);
					Log.d(TAG,"piuserData ret="+ret);
				}
				// Only -1 counts as failure. For num 4 or 5, ret stays 0, so they are reported as
				// registered.
				listener.onRegist(ret != -1, num);
								
			}
		}

		@Override
		public void onVolumeLevel(int level) {
			if(listener != null) listener.onVolumeLevel(level);			
		}
	}
	
	public void verify(){}	
}
