/*
 * Plays a list of Ximalaya tracks by handing one track URL at a time to PlayerController and
 * turning its callbacks into this class's listeners. The PCM is forwarded with the current track's
 * id, and progress is forwarded with its arguments swapped. Every track is timed by
 * PlayRecordUploader: beginTracking when it starts, pause and resume with the decoder, and
 * reportPlayEnd once when it is left, stopped or finished. The started flag makes sure that end
 * report goes out only once per track. When the decoder reports code 7, onTrackComplete chooses
 * the next index from the play mode.
 */
package com.meldeza.welink.music.xima;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.bean.MP3StreamHeaderInfo;
import com.meldeza.welink.music.player.impl.PlayerController;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;
import com.meldeza.welink.music.xima.upload.PlayRecordUploader;

import java.util.ArrayList;
import java.util.List;

/**
 * Ximalaya track player: decodes the tracks' MP3 URLs through PlayerController, passes the PCM
 * to the PCM listener (args[0] = track id) and times every track for PlayRecordUploader. The
 * index is MusicConfigs.xiMaPlayIndex; play modes (MusicConfigs.xiMaSignPlayMode): 1 single loop,
 * 2 random, 3 in order (stops at the end), others list loop. Notices: 0 last, 1 first, 5 nothing
 * to play.
 */
public class XMPlayer {
    private static XMPlayer instance;

    private final Context context;
    private final AudioManager audioManager;
    /**
     * The one decoder all tracks go through; play(String) on it replaces whatever it was playing.
     */
    private final PlayerController controller = new PlayerController();
    /**
     * Holds its own copy of the tracks. getMusicList returns this live list, not a snapshot.
     */
    private final List<XiMaMusicInfo> musicList = new ArrayList<>();
    private MusicHelper.OnInformationListener informationListener;
    private MusicHelper.PCMTransportListener pcmListener;
    private MusicHelper.OnStateListener stateListener;
    private MusicHelper.OnProgressListener progressListener;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private boolean highQuality = true;
    /**
     * True while a track has been handed to the decoder and its play record has not yet been
     * reported. Each path that reports also clears it.
     */
    private boolean started;
    private boolean paused;

    private XMPlayer(Context context) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // Tags each PCM chunk with the current track's id, or "" when the index is outside the
        // list.
        controller.setOnTransportListener(new MusicHelper.OnTransportListener() {
            @Override
            public void onTransport(byte[] data, boolean isFirst) {
                if (pcmListener != null) {
                    XiMaMusicInfo info = current();
                    pcmListener.onTransport(data, isFirst, info == null ? "" : info.getId());
                }
            }

            // End of track is handled through info code 7, so this callback has nothing to do.
            @Override
            public void onComplete() {
            }
        });
        controller.setOnProgressListener(new MusicHelper.OnProgressListener() {
            @Override
            public void onProgress(int total, int current) {
                // XiMaPlayer takes (current, total); without the player's length, the track's from the API.
                if (progressListener != null) {
                    // For example, total 0 with a track duration text of "245.6" sends 245000 as
                    // the length.
                    progressListener.onProgress(current, total > 0 ? total : getDuration() * 1000);
                }
            }
        });
        controller.setOnStateListener(new MusicHelper.OnStateListener() {
            @Override
            public void onPrepared(String url) {
            }

            @Override
            public void onPrepardError() {
            }

            @Override
            public void onStartPlay() {
                // The upload timer follows the decoder, so paused time is not counted as listening
                // time.
                PlayRecordUploader.getInstance(XMPlayer.this.context).resumeTimer();
                if (stateListener != null) {
                    stateListener.onStartPlay();
                }
            }

            @Override
            public void onPaused() {
                PlayRecordUploader.getInstance(XMPlayer.this.context).pauseTimer();
                if (stateListener != null) {
                    stateListener.onPaused();
                }
            }

            @Override
            public void onPlayError() {
                // A failed track is no longer started, so no end record is sent for it later.
                started = false;
                if (stateListener != null) {
                    stateListener.onPlayError();
                }
            }

            @Override
            public void onPlayComplete() {
                if (stateListener != null) {
                    stateListener.onPlayComplete();
                }
            }

            @Override
            public void onStop() {
            }
        });
        controller.setOnInformationListener(new MusicHelper.OnInformationListener() {
            @Override
            public void onNotify(int code) {
                // Code 7 is the only decoder notice acted on here.
                if (code == 7) {
                    onTrackComplete();
                }
            }
        });
    }

    public static synchronized XMPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new XMPlayer(context);
        }
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    public void setOnInformationListener(MusicHelper.OnInformationListener l) {
        informationListener = l;
    }

    public void setPCMTransportListener(MusicHelper.PCMTransportListener l) {
        pcmListener = l;
    }

    public void setOnStateListener(MusicHelper.OnStateListener l) {
        stateListener = l;
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener l) {
        focusListener = l;
    }

    public void setOnProgressListener(MusicHelper.OnProgressListener l) {
        progressListener = l;
    }

    public void setMusicList(List<XiMaMusicInfo> list) {
        // The playing track's record goes while the list still holds it.
        if (started) {
            PlayRecordUploader.getInstance(context).reportPlayEnd();
        }
        // xiMaPlayIndex is left unchanged, so after a new list it points at whatever track now
        // sits at that index.
        musicList.clear();
        if (list != null) {
            musicList.addAll(list);
        }
    }

    public List<XiMaMusicInfo> getMusicList() {
        return musicList;
    }

    /** Plays track {@code index} of the list from its start. */
    public void play(int index) {
        // An index outside the list gives notice 5 and leaves the current playback as it is.
        if (index < 0 || index >= musicList.size()) {
            notifyInfo(5);
            return;
        }
        PlayRecordUploader uploader = PlayRecordUploader.getInstance(context);
        // The track being left is reported before playIndex moves to the new one.
        if (started) {
            uploader.reportPlayEnd();
        }
        MusicConfigs.xiMaPlayIndex = index;
        String url = urlOf(musicList.get(index));
        // With neither quality's URL available, the decoder is stopped and no tracking starts, so
        // nothing is reported for this track.
        if (TextUtils.isEmpty(url)) {
            started = false;
            paused = false;
            controller.stopDecoder();
            if (stateListener != null) {
                stateListener.onPrepardError();
            }
            return;
        }
        requestFocus();
        started = true;
        paused = false;
        // Tracking begins before the decoder starts, so onStartPlay's resumeTimer has a record to
        // resume.
        uploader.beginTracking();
        if (stateListener != null) {
            stateListener.onPrepared(url);
        }
        controller.play(url);
    }

    /** Resumes after a pause, otherwise starts the current track. */
    public void play() {
        // Resume happens only after a pause of a started track. Otherwise, when the decoder is
        // idle, the current index restarts from the beginning.
        if (started && paused) {
            paused = false;
            requestFocus();
            controller.resumeDecoder();
        } else if (!isPlaying()) {
            play(MusicConfigs.xiMaPlayIndex);
        }
    }

    public void pause() {
        if (started) {
            paused = true;
            controller.pauseDecoder();
        }
    }

    public void stop() {
        if (started) {
            // The play record is reported only when a track was actually started, so repeated stop
            // calls send it once.
            PlayRecordUploader.getInstance(context).reportPlayEnd();
            started = false;
        }
        paused = false;
        controller.stopDecoder();
    }

    public void playNext() {
        int next = nextIndex(true);
        if (next >= 0) {
            play(next);
        }
    }

    public void playPre() {
        int pre = nextIndex(false);
        if (pre >= 0) {
            play(pre);
        }
    }

    public boolean isPlaying() {
        return controller.isPlaying();
    }

    /** Milliseconds played of the current track. */
    public int getCurrentPosition() {
        return (int) controller.getPosition();
    }

    /** Length of the current track in seconds. */
    public int getDuration() {
        // The API's duration text is used first, truncated to whole seconds ("245.6" gives 245).
        // The decoder's length in ms divided by 1000 serves when that text is empty or not a
        // number.
        XiMaMusicInfo info = current();
        if (info != null && !TextUtils.isEmpty(info.getDuration())) {
            try {
                return (int) Double.parseDouble(info.getDuration());
            } catch (NumberFormatException ignored) {
            }
        }
        return (int) (controller.getDuration() / 1000);
    }

    public int getSampleRateInHz() {
        MP3StreamHeaderInfo info = controller.getStreamHeaderInfo();
        // Falls back to 44100 when the decoder has no stream header yet or reports no rate.
        return info != null && info.sampleRate > 0 ? info.sampleRate : 44100;
    }

    public void setVolume(float volume) {
        controller.setVolume(volume);
    }

    /** High quality plays playUrl64, low quality playUrl32; the current track restarts. */
    public void switchQuality(boolean isHigh) {
        // A real change restarts a playing track from its start with the other URL, which also
        // closes its play record. A paused track keeps playing at the old quality.
        if (highQuality != isHigh) {
            highQuality = isHigh;
            if (isPlaying()) {
                play(MusicConfigs.xiMaPlayIndex);
            }
        }
    }

    public void onDestroy() {
        stop();
        if (focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    private XiMaMusicInfo current() {
        int i = MusicConfigs.xiMaPlayIndex;
        return i >= 0 && i < musicList.size() ? musicList.get(i) : null;
    }

    private String urlOf(XiMaMusicInfo info) {
        String url = highQuality ? info.getPlayUrl64() : info.getPlayUrl32();
        // Falls back to the other quality's URL, so a track with only playUrl32 still plays in
        // high quality.
        return TextUtils.isEmpty(url) ? (highQuality ? info.getPlayUrl32() : info.getPlayUrl64()) : url;
    }

    /** The index next/previous goes to under the play mode, or -1 (with a notice) at an end. */
    private int nextIndex(boolean forward) {
        // An empty list gives notice 5 and -1, so playNext and playPre do nothing.
        int size = musicList.size();
        if (size == 0) {
            notifyInfo(5);
            return -1;
        }
        int i = MusicConfigs.xiMaPlayIndex;
        // Random mode can pick the same track again and never reports an end.
        if (MusicConfigs.xiMaSignPlayMode == 2) {
            return (int) (Math.random() * size);
        }
        int n = forward ? i + 1 : i - 1;
        if (n >= 0 && n < size) {
            return n;
        }
        if (MusicConfigs.xiMaSignPlayMode == 3) {
            notifyInfo(forward ? 0 : 1);
            return -1;
        }
        // List loop wraps from the last track to 0 going forward, and from 0 to the last track
        // going back.
        return forward ? 0 : size - 1;
    }

    /**
     * The record is reported and started is cleared first, so the following play does not report
     * this track a second time. In in-order mode at the last track, playNext gives notice 0 and
     * nothing more plays.
     */
    private void onTrackComplete() {
        PlayRecordUploader.getInstance(context).reportPlayEnd();
        started = false;
        if (MusicConfigs.xiMaSignPlayMode == 1) {
            play(MusicConfigs.xiMaPlayIndex);
        } else {
            playNext();
        }
    }

    private void requestFocus() {
        if (focusListener != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Unlike the decoder callbacks, this calls the listener at once on the caller's thread.
     */
    private void notifyInfo(int code) {
        if (informationListener != null) {
            informationListener.onNotify(code);
        }
    }
}
