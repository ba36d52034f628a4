/*
 * Callback interface for home-page music events: start, progress as current and duration, play
 * state, song details and a play-state refresh.
 */
package com.ellaza.meldeza.launcher.manager;

/**
 * 控制主页音乐回调
 * 
 */
public interface LocalMusicPageListener {

	public static final int MSUIC_PAUSE = 0x0001;
	public static final int MSUIC_PLAY = 0x0002;

	void onStart();

	void onProgress(int current, int duration);

	void onPlayState(int state);

	void onSongMessage();

	void onUpdatePlayState();

}
