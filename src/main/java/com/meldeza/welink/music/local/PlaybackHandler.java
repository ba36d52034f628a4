/*
 * Runs AudioTrackBase work on the handler's thread. Message 0 re-registers the media button and,
 * when currentIndex falls inside musicList, pushes that entry's metadata. Message 1 plays
 * currentUrl through playSafely.
 */
package com.meldeza.welink.music.local;

import android.os.Handler;
import android.os.Message;


class PlaybackHandler extends Handler {
    final AudioTrackBase audioTrack;

    PlaybackHandler(AudioTrackBase track) {
        audioTrack = track;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Unregistering first means registration happens only once, even when this message
                // is sent repeatedly.
                audioTrack.unregisterMediaButton();
                audioTrack.registerMediaButton();
                if (audioTrack.musicList!=null&&audioTrack.musicList.size()>audioTrack.currentIndex) {
                    audioTrack.updateMetadata(audioTrack.musicList.get(audioTrack.currentIndex));
                    return;
                }
                break;
            case 1:
                audioTrack.playSafely(audioTrack.currentUrl);
                break;
            default:
                break;
        }
    }
}
