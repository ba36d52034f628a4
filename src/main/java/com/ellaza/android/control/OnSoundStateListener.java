/*
 * Declares a single no-argument callback that implementers supply for sound playing.
 */
package com.ellaza.android.control;

public interface OnSoundStateListener {
	
	/**
	 * 播放声音回调接口
	 */
	public void playSoundCallBack();
}
