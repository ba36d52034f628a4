// Stand-in for the hcicloud SDK interface com.velvalia.hcicloudsdk.player.TTSPlayerListener.
package com.velvalia.hcicloudsdk.player;

import com.velvalia.hcicloudsdk.common.tts.TtsSynthSyllable;

public interface TTSPlayerListener {
    void onPlayerEventPlayerError(PlayerEvent event, int errorCode);

    void onPlayerEventSeek(PlayerEvent event, int data);

    void onPlayerPlaying(byte[] data);

    void onPlayerEventStateChange(PlayerEvent event);

    void onPlayerEventProgressChange(PlayerEvent event, int total, int current, int finished);

    void onPlayerEventProgressChange(PlayerEvent event, int total, int current, String text, TtsSynthSyllable syllable);
}
