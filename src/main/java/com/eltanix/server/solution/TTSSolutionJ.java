/*
 * Manages one TTSPlayer for the process and relays its events to an ITtsListener. The first
 * getInstance copies the "tts" assets into the app files folder and posts message 2 to a
 * main-looper handler. That handler builds the player from three library paths and registers this
 * object as its complete, progress and error listener. It then reports through onTtsInited. Play,
 * pause, resume and stop are queued on one background thread so they run in call order, while
 * sessionStop runs on the caller's thread. Until the handler has run, jPlayer is null and these
 * calls do nothing but still return 0. A listener set before then receives the init result.
 */
package com.eltanix.server.solution;

import android.content.Context;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.eltanix.server.utils.FileUtils;
import com.eltanix.tts.ITtsListener;
import com.velvalia.ejttsplayer.TTSPlayer;
import com.velvalia.ejttsplayer.TTSPlayerCompleteListener;
import com.velvalia.ejttsplayer.TTSPlayerErrorListener;
import com.velvalia.ejttsplayer.TTSPlayerProgressListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TTSSolutionJ implements TTSPlayerCompleteListener,TTSPlayerErrorListener,TTSPlayerProgressListener{
	private static final String TAG = "TTSSolutionJ_HiSpeech_Eltanix";
	private static Context context;
	/**
	 * This is static and is assigned only on the main thread inside the handler.
	 */
	private static TTSPlayer jPlayer;
	private static TTSSolutionJ instance;
	private ITtsListener ttsListener;
	/**
	 * Passed as the first argument of play. It defaults to 3 and is changed only through setParam
	 * with key 212.
	 */
	private int play_type=3;
	/**
	 * A single worker keeps commands ordered. For example, stopSpeak issued after startSpeak runs
	 * only once the play task has returned.
	 */
	private static ExecutorService threadPoolSingle =Executors.newSingleThreadExecutor();
	
	public static TTSSolutionJ getInstance(Context aContext) {
		Log.d("TTSSolutionJ_HiSpeech_Eltanix","[TTSSolution:getInstance]");
		context = aContext;
		if (instance == null) {
			Log.d("TTSSolutionJ_HiSpeech_Eltanix","[TTSSolution:getInstatnce to new a TTTSolution]");
			instance = new TTSSolutionJ();
			// init runs only when the instance is first created. Later calls just replace the
			// stored context.
			instance.init();
		}
		return instance;
	}
	public int setParam(int key,int value, String nParam) {
		Log.d("TTSSolutionJ_HiSpeech_Eltanix","[TTSSolution:setParam]");
		// Keys other than 212 are ignored and still return 0.
		if(key==212)	
		play_type=value;
		return 0;
	}
	/**
	 * whether playback is paused
	 */
	public boolean isPaused(){
		if(jPlayer!=null&&jPlayer.getStatus() == 3)
		return true;
	     else
		return false; 	
	}
	public boolean isSpecking(){
		if(jPlayer!=null&&jPlayer.getStatus() == 2)
		return true;
	     else
		return false; 	
	}
	/**
	 * start speak
	 */
	public int startSpeak(final String text,final String nParam) {
		Log.d("TTSSolutionJ_HiSpeech_Eltanix","[TTSSolution:startSpeak] text="+text);
		int err = 0;						
		if(jPlayer!=null){
			// text and play_type are read on the worker thread, so a setParam call made before the
			// task runs still applies.
			threadPoolSingle.execute(new Runnable() {
				
				@Override
				public void run() {
					jPlayer.play(play_type,text);
				}
			});
				
		  }	
		return err;	
	}

	
	
	/**
	 * pause speak
	 */
	public int pauseSpeak(final String nParam) {
		Log.d("TTSSolutionJ_HiSpeech_Eltanix","[TTSSolution:pauseSpeak]");
					if(jPlayer!=null){
						threadPoolSingle.execute(new Runnable() {
							
							@Override
							public void run() {
								jPlayer.pause();
							}
						});
							
					}
					return 0;	
	}
	/**
	 * resume speak
	 */
	public int resumeSpeak(final String nParam) {
		Log.d("TTSSolutionJ_HiSpeech_Eltanix","[TTSSolution:resumeSpeak]");
		if(jPlayer!=null){
			threadPoolSingle.execute(new Runnable() {
				
				@Override
				public void run() {
					jPlayer.resume();
				}
			});
				
		  }
		return 0;	
	}
	/**
	 * stop speak
	 */
	public int stopSpeak(final String nParam) {
		Log.d("TTSSolutionJ_HiSpeech_Eltanix","[TTSSolution:stopSpeak]");
		if(jPlayer!=null){
			threadPoolSingle.execute(new Runnable() {
				
				@Override
				public void run() {
					jPlayer.stop();
				}
			});
				
		  }
		return 0;	
	}
	/**
	 * sesssion stop
	 */
	public int sessionStop(String nParam) {
		Log.d("TTSSolutionJ_HiSpeech_Eltanix","[TTSSolution:sessionStop]");
		if(jPlayer!=null)
		jPlayer.end();
		return 0;
	}

	
	public TTSSolutionJ() {

	}

	
	private void init() {
		//copy tts resource from assets folder
		FileUtils.copyAssetsFolder(context, "tts", getAppEltanixFloder());
		Message.obtain(handler, 2).sendToTarget();
	}
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				if (jPlayer == null) {
					// The base folder comes from getAutoAdaptEltanixFloder, which prefers
					// /system/vendor/eltanix when that folder exists and falls back to the copied
					// app folder otherwise.
					String libCNPath = getAutoAdaptEltanixFloder() + "/tts/libZhangNan_CN.so";
					String libENPath = getAutoAdaptEltanixFloder() + "/tts/libZhangNan_EN.so";
					String libDMPath = getAutoAdaptEltanixFloder() + "/tts/libZhangNan_DM.so";
					jPlayer = new TTSPlayer();
					int ret=jPlayer.init(libCNPath, libENPath,libDMPath);
					Log.d(TAG, "jPlayer init="+ret);
					jPlayer.setCompleteListener(TTSSolutionJ.this);
					jPlayer.setProgressListener(TTSSolutionJ.this);
					jPlayer.setErrorListener(TTSSolutionJ.this);
					// The first argument is true in both cases, and only the code tells success
					// (0) from failure (1).
					if (ttsListener != null){
						if(ret==0)
						ttsListener.onTtsInited(true,0);
						else{
							ttsListener.onTtsInited(true,1);
						}
					}
				}else{
					// When the player already exists, success is reported again only if
					// getStatus() is not 0.
					if(jPlayer.getStatus() != 0){
						Log.d(TAG, "[handler ttsPlayer!=null and tts has inited]");
						ttsListener.onTtsInited(true,0);
					}
					
				}

			}
		}
	};

	public void setListener(ITtsListener listener) {
		Log.d(TAG,	"TTSSolution setListener l="+listener);
		this.ttsListener = listener;
	}
	
	private String getAutoAdaptEltanixFloder() {
		String eltanixFloder = "/system/vendor/eltanix";
		String appEltanixFloder = getAppEltanixFloder();
		File f1 = new File(eltanixFloder);
		if (f1.exists()) {
		} else {
			eltanixFloder = appEltanixFloder;
		}
		return eltanixFloder;
	}

	private String getAppEltanixFloder() {
		// The path resolves to <files dir>/eltanix/ with a trailing slash. It is the target of the
		// asset copy and the fallback library folder.
		return new File(context.getFilesDir(), "eltanix").getAbsolutePath() + "/";
	}
	@Override
	public void onProgressChange(int index, int len) {
		// The first progress event, at index 0, also signals the start of playback, before the
		// progress is forwarded.
		if(index == 0 && ttsListener != null)
		{
			Log.d(TAG, "onTTSBegin (ttsListener != null):"
					+ (ttsListener != null));
			ttsListener.onPlayBegin();
		}

		if (ttsListener != null) {
			Log.v(TAG, "onTTSProgress (ttsListener != null):"
					+ (ttsListener != null) + ", textIndex=" + index
					+ ", textlen=" + len);
			ttsListener.onProgressReturn(index, len);
		}
	}
	@Override
	public void onError(int arg0) {
		Log.d(TAG, "onError arg0="+arg0);
		if (ttsListener != null) {
			// Player errors reach the listener as a failed init (false, -1), since there is no
			// separate error callback.
			ttsListener.onTtsInited(false,-1);
		}
	}
	@Override
	public void onComplete() {
		Log.d(TAG, "onComplete (ttsListener != null):"
				+ (ttsListener != null));
		if (ttsListener != null)
		ttsListener.onPlayCompleted();
	}
}
