package com.meldeza.welink.music;

import android.content.Context;

import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.qq.QPlayer;
import com.meldeza.welink.music.xima.XMPlayer;

/**
 * Listener interfaces shared by the three music sources (1 QQ music, 2 local music, 3 Ximalaya),
 * and the switch that keeps only one of them playing.
 */
public class MusicHelper {

    /**
     * Makes source {@code type} the current one (MusicConfigs.recordMusicPlay) and pauses the
     * other sources that are playing. A null context skips the local player, which needs one.
     */
    public static void pauseOther(Context context, int type) {
        MusicConfigs.recordMusicPlay = type;
        if (type != 1 && QPlayer.hasInstance() && QPlayer.getInstance(context).isPlaying()) {
            QPlayer.getInstance(context).pause();
        }
        if (type != 2 && context != null) {
            AudioTrackBase local = AudioTrackBase.instance(context);
            if (local.isPlaying()) {
                local.play(1);
            }
        }
        if (type != 3 && XMPlayer.hasInstance() && XMPlayer.getInstance(context).isPlaying()) {
            XMPlayer.getInstance(context).pause();
        }
    }

    /** Numbered notices (last song, first song, no song, start, complete...). */
    public interface OnInformationListener {
        void onNotify(int code);
    }

    public interface OnPlayStateChangeListener {
        void onReadyPlayMusic(int index);

        void onStartPlay();

        void onStartCode();

        void onPlaying(byte[] data, boolean isFirst);

        void onFocusPause();

        void onFocusPlay();

        void onComplete(int index);

        void onError();

        void onDestroy();
    }

    public interface OnProgressListener {
        void onProgress(int total, int current);
    }

    public interface OnStateListener {
        void onPrepared(String url);

        void onPrepardError();

        void onStartPlay();

        void onPaused();

        void onPlayError();

        void onPlayComplete();

        void onStop();
    }

    /** PCM of the decoder: the first chunk of a stream is flagged, the end is an empty chunk. */
    public interface OnTransportListener {
        void onTransport(byte[] data, boolean isFirst);

        void onComplete();
    }

    /** PCM of a source for the car; args carry e.g. the song id. */
    public interface PCMTransportListener {
        void onTransport(byte[] data, boolean isFirst, String... args);
    }
}
