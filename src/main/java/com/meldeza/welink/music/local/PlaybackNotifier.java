/*
 * Turns player status codes into AudioTrackBase state changes and listener callbacks. Code 7 marks
 * a pending loop and advances with next(currentIndex, false). Code 6 clears that mark, sets
 * playState to 1 and reports the start. Code 8 is passed to informationListener as code 9.
 */
package com.meldeza.welink.music.local;

import com.meldeza.welink.music.MusicHelper;

class PlaybackNotifier implements MusicHelper.OnInformationListener {
    final AudioTrackBase audioTrack;

    PlaybackNotifier(AudioTrackBase track) {
        audioTrack = track;
    }

    @Override
    public void onNotify(int paramInt) {
        switch (paramInt) {
            case 7:
                audioTrack.log("STATUS_COMPLETE:" + audioTrack.currentIndex);
                // Set before next() so next() can see that playback arrived here from a finished
                // track; code 6 clears it once the new track starts.
                audioTrack.singleLoopPending = true;
                audioTrack.next(audioTrack.currentIndex,false);
                if (audioTrack.playStateListener != null) {
                    // currentIndex is read after next() has run, so the listener gets the index
                    // next() left behind.
                    audioTrack.playStateListener.onComplete(audioTrack.currentIndex);
                }
                break;
            case 6:
                audioTrack.singleLoopPending = false;
                audioTrack.playState = 1;
                audioTrack.log("STATUS_START");
                if (audioTrack.playStateListener != null) {
                    audioTrack.playStateListener.onStartPlay();
                }
                break;
            case 8:
                audioTrack.log("STATUS_AUTO_NEXT:" + audioTrack.currentIndex);
                if(audioTrack.informationListener != null){
                    // With no break, this falls through into default, which only breaks.
                    audioTrack.informationListener.onNotify(9);
                }
            default:
                break;
        }
    }
}
