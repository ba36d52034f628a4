/*
 * Common base for the per-stream transports. It stores the rate, bit and channel that subclasses
 * use when sending, supplies empty play-data and clearing hooks that subclasses may override, and
 * leaves thread start and cancel abstract.
 */
package com.ellaza.meldeza.launcher.pcm.pcmTransport.impl;

import com.ellaza.meldeza.launcher.pcm.bean.PlayData;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PcmTransportInterface;

import java.util.List;

public abstract class BasePcmTransportImpl implements PcmTransportInterface{

	

	protected int rate , bit , channel;

	/**
	 * The type argument is not stored.
	 */
	public  void setVoiceHeadInfo(int rate , int bit ,int channel,int type) {
		
		this.rate = rate;
		this.bit = bit;
		this.channel = channel;
	}
	public  void addPlayData(PlayData palyData) {
		
	} 
	
	public  void addPlayData(List<PlayData> dataList) {
		
	}
	
	public  void  clearPlayData() {
	   
	}
	
	public void clearPcmData() {
		
	}
	
	public	 abstract void startTransportThread();
	
	public	 abstract void cancelTransportThread();
}
