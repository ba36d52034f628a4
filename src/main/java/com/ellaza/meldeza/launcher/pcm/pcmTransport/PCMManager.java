/*
 * Sends audio and control messages to the connected car through WLMuManager. A single lazily
 * created instance keeps the Context from the first getInstance call. sendPackageToCar asks the
 * shared AudioStateManager whether a stream type must be held back, then packs the PCM with its
 * format header through ByteUtil and sends it. The notify methods send JSON control messages only
 * while Configs.isConnectCar is set, and the start and cancel thread methods drive the four
 * transports obtained from PcmTransportFactory.
 */
package com.ellaza.meldeza.launcher.pcm.pcmTransport;

import android.content.Context;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.ReleaseChannel;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateManager;
import com.ellaza.meldeza.launcher.util.ByteUtil;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.meldeza.android.welink.muapi.WLMuManager;

public class PCMManager {

	/**
	 * Type and state values passed to notifyCarMediaState.
	 */
	public static final int  MEDIA_TYPE_MUSIC = 1;
	public static final int  MEDIA_TYPE_NEWS = 2;
	public static final int  MEDIA_STATE_START = 1;
	public static final int  MEDIA_STATE_STOP= 2;
	
	private Context context;
	
	private AudioStateManager audioStateManager;
	
	private static volatile PCMManager mPCMManager = null;
	private PCMManager(Context context) {
		this.context = context;
		audioStateManager = AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER;
	}
	
	/**
	 * Double-checked locking on the volatile field creates one instance; later calls ignore their
	 * context argument.
	 */
	public static PCMManager getInstance(Context context) {
		if (mPCMManager == null) {
			synchronized (PCMManager.class) {
				if (mPCMManager == null) {
					mPCMManager = new PCMManager(context);
				}
			}
		}
		return mPCMManager;
	}
	
	private boolean isAitalkMute;
	
	/**
	 * 设置AitalKMute状态
	 */
	public void setAitalkMute(boolean isAitalkMute) {
		this.isAitalkMute = isAitalkMute;
	}
	
	/**
	 * 发送pcm到车机
	 * 
	 * @param pcm
	 *            语音数据
	 * @param rate
	 *            采样率
	 * @param bit
	 *            比特率
	 * @param type
	 *            类型：导航音 = 0 ，音乐 = 1，xmly = 2
	 */
	public void sendPackageToCar(byte[] pcm, int rate,int bit,int channel,int type,int audioNumMark) {
		// Chunks whose type must be interrupted are dropped without notice; otherwise
		// checkSendPcmData receives the type and audioNumMark before the chunk is packed and sent.
		if(!audioStateManager.needInterruptPcmData(type)) {
			audioStateManager.checkSendPcmData(type,audioNumMark);
			byte[] packagePcm = ByteUtil.getPackageDataByParam(pcm, rate, bit, channel, type, audioNumMark); 

			LogManager.d("pcm", type +"---"+packagePcm.length+"-----audioMark::"+audioNumMark+" rate::  "+rate+"channel:"+channel+"bit: "+bit);
			WLMuManager.getInstance(context).sendVoiceData(packagePcm);
		}
	}
	
	
	/**
	 * Always sends as type 1 with bit depth 16; the bit argument is ignored.
	 */
	public void sendMusicPackageToCar(byte[] pcm, int rate,int bit,int channel,int audioNumMark) {
		
		sendPackageToCar(pcm, rate, 16, channel, 1, audioNumMark);
	}
		

	/**
     * 使车机停止播放pcm的通知
     * @param soundType  类型：导航音 = 0 ，音乐 = 1，xmly = 2
     */
	public void notifyCarStopPlayPCM(int soundType) {
		// Unlike the other notifications, this one also requires PCM support to be enabled in
		// GlobalConfig.
		if (GlobalConfig.isPcmSupport() && Configs.isConnectCar) {
			WLMuManager.getInstance(context).sendData(JsonStringUtils.toCarStopPlayPCM(soundType));
		}
	}
	
	/**
	 * 通知车机静音状态
	 */
	public void notifyCarChangeMuteState(int isMute) {
		
		if (Configs.isConnectCar) {

            WLMuManager.getInstance(context).sendData(JsonStringUtils.toCarChangeMuteState(isMute));
        }
	}
	
	/**
	 * 打开车机pcm media,通知车机。
	 */
	public void notifyCarOpenMedia() {
		if (Configs.isConnectCar) {
			
	    	WLMuManager.getInstance(context).sendData(JsonStringUtils.toCarOpenMedia());
		}
	}
	 /**
	  * Shared by all media types: true after a START has been sent and until any other state is
	  * sent.
	  */
	 private boolean isSendMediaPlay = false;
	/**
     * 告诉车机手机当前Media播放状态
     */
    public void notifyCarMediaState(int type, int state) {

        if (Configs.isConnectCar) {
        	 // 不提供AP3.1 新闻的播放状态。
            if (ReleaseChannel.isAp31Channel() && type == MEDIA_TYPE_NEWS) {
                return;
            }
        	// Suppresses repeated STARTs. Trace: a START is sent and sets the flag; a second START
        	// returns early; a STOP is sent and clears the flag; a further STOP is sent again with
        	// no change.
        	if(isSendMediaPlay) {
        		if(state == PCMManager.MEDIA_STATE_START) {
        			return;
        		} 
        		isSendMediaPlay = false;
        	} else if(state == PCMManager.MEDIA_STATE_START){
        		isSendMediaPlay = true;
        	}
        	WLMuManager.getInstance(context).sendData(JsonStringUtils.toMediaState(type, state));
        }
    }
	
	public void startPcmThread() {
		// The factory caches transports per type, so repeated calls start threads on the same four
		// instances rather than on new ones.
		PcmTransportFactory.cratePcmTransport(PcmTransportFactory.TTS_PCM_TRANSPORT, context).startTransportThread();
		PcmTransportFactory.cratePcmTransport(PcmTransportFactory.NAVI_PCM_TRABSPORT, context).startTransportThread();
		PcmTransportFactory.cratePcmTransport(PcmTransportFactory.MUSIC_PCM_TRABSPORT, context).startTransportThread();
		PcmTransportFactory.cratePcmTransport(PcmTransportFactory.NEWS_PCM_TRANSPORT, context).startTransportThread();
	}
	
	public void cancelpcmThread() {
		// Reaches the same cached instances that startPcmThread started.
		PcmTransportFactory.cratePcmTransport(PcmTransportFactory.NAVI_PCM_TRABSPORT, context).cancelTransportThread();
        PcmTransportFactory.cratePcmTransport(PcmTransportFactory.TTS_PCM_TRANSPORT, context).cancelTransportThread();
        PcmTransportFactory.cratePcmTransport(PcmTransportFactory.MUSIC_PCM_TRABSPORT, context).cancelTransportThread();
        PcmTransportFactory.cratePcmTransport(PcmTransportFactory.NEWS_PCM_TRANSPORT, context).cancelTransportThread();
		
	}
	
}
