/*
 * Receives TTS player events: the listener inside TTSPlayerInit forwards each player callback,
 * with its arguments unchanged, to whichever implementation was last passed to
 * TTSPlayerInit.getInstance(context, listener).
 */
package com.ellaza.meldeza.launcher.service;

import com.velvalia.hcicloudsdk.common.tts.TtsSynthSyllable;
import com.velvalia.hcicloudsdk.player.PlayerEvent;

public interface ITTSPlayer {
	public void onPlayerEventProgressChange(PlayerEvent event, int total, int cur, String text, TtsSynthSyllable syllable);
	public void onPlayerEventProgressChange(PlayerEvent event, int total, int cur, int finished);
	public void onPlayerEventStateChange(PlayerEvent event);
	public void onPlayerPlaying(byte[] data);
	public void onPlayerEventSeek(PlayerEvent event,int data);
	public void onPlayerEventPlayerError(PlayerEvent event, int errorCode);

}
