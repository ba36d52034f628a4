/*
 * Every control or query call goes through track(), which rebinds when AudioTrackBase.instance
 * returns an object other than the one it last set up. The callbacks coming back from the track
 * are forwarded to an optional page listener. onReadyPlayMusic also sends the song's ID3 data to
 * the car, and onPlaying streams PCM to it. play, start, next and pre first pause the other
 * sources with MusicHelper.pauseOther(context, 2). Audio focus changes pause, duck or resume the
 * track unless the car handles PCM. onDestroy clears the bound track so the next call sets up a
 * fresh one.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.media.AudioManager;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PcmTransportFactory;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.BasePcmTransportImpl;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.local.MusicLoader;
import com.meldeza.welink.music.local.bean.MP3StreamHeaderInfo;
import com.meldeza.welink.music.local.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's side of local music: hands MediaStore's songs to AudioTrackBase, pauses the other
 * sources when local music starts, follows audio focus, and sends the decoded PCM to the car while
 * one is connected. AudioTrackBase is looked up on every call, since its onDestroy drops the
 * instance; a new instance gets the list and the listeners again.
 */
public class LocalMusicPlayer implements MusicHelper.OnPlayStateChangeListener, MusicHelper.OnInformationListener,
        AudioManager.OnAudioFocusChangeListener {
    /**
     * The first context passed to getInstance is kept; contexts passed to later calls are ignored.
     */
    private static LocalMusicPlayer instance;
    private final Context context;
    /**
     * The AudioTrackBase that last received the list and listeners. It is compared by identity to
     * detect a new instance.
     */
    private AudioTrackBase bound;
    /**
     * True once the header and first PCM buffer of the current song have gone to the car.
     * onReadyPlayMusic clears it for each song, so the later buffers of a song whose first buffer
     * was not sent (for example, when the car connects mid-song) are dropped.
     */
    private boolean sendFirst;
    private boolean started;
    /**
     * True only after a transient focus loss paused playing music. A permanent loss sets it to
     * false, so a later focus gain does not resume.
     */
    private boolean pausedByFocus;
    private MusicHelper.OnPlayStateChangeListener pageListener;
    private MusicHelper.OnInformationListener pageInfoListener;
    private MusicHelper.OnProgressListener progressListener;

    /**
     * The context is kept as given, and onNotify shows alerts only when it is an
     * ActivityInterface.
     */
    private LocalMusicPlayer(Context context) {
        this.context = context;
    }

    public static synchronized LocalMusicPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMusicPlayer(context);
        }
        return instance;
    }

    /**
     * On rebinding, the song list comes from MusicLoader, with null turned into an empty list. The
     * progress listener is reapplied only if one was set.
     */
    private AudioTrackBase track() {
        AudioTrackBase track = AudioTrackBase.instance(context);
        if (track != bound) {
            bound = track;
            List<MusicInfo> list = MusicLoader.instance(context).getMusicList();
            track.setList(list == null ? new ArrayList<MusicInfo>() : list);
            track.setOnPlayStateChangeListener(this);
            track.setOnInformationListener(this);
            track.setOnFocusChangeListener(this);
            if (progressListener != null) {
                track.setOnProgressListener(progressListener);
            }
        }
        return track;
    }

    /** The page that shows local music gets the player's callbacks too. */
    public void setPageListener(MusicHelper.OnPlayStateChangeListener l, MusicHelper.OnInformationListener info) {
        pageListener = l;
        pageInfoListener = info;
    }

    /** Local progress (total ms, current ms) goes to this listener. */
    public void setProgressListener(MusicHelper.OnProgressListener l) {
        progressListener = l;
        if (l != null) {
            // A non-null listener may create and bind a new AudioTrackBase through track().
            track().setOnProgressListener(l);
        } else if (bound != null) {
            // Clearing must not build a new AudioTrackBase (e.g. after MainActivity.onDestroy).
            bound.setOnProgressListener(null);
        }
    }

    /** A song has been started (it may be paused now). */
    public boolean isStarted() {
        return started;
    }

    public List<MusicInfo> getList() {
        List<MusicInfo> list = track().getList();
        return list == null ? new ArrayList<MusicInfo>() : list;
    }

    public boolean isPlaying() {
        return track().isPlaying();
    }

    /** 0 starts the current song, 1 and 3 pause, 2 resumes (AudioTrackBase.play). */
    public void play(int state) {
        // Only states 0 and 2, start and resume, pause the other sources; the pause states leave
        // them alone.
        if (state == 0 || state == 2) {
            MusicHelper.pauseOther(context, 2);
        }
        track().play(state);
    }

    public void start(int index) {
        MusicHelper.pauseOther(context, 2);
        track().start(index);
    }

    public void next(int index) {
        MusicHelper.pauseOther(context, 2);
        track().next(index, false);
    }

    public void pre(int index) {
        MusicHelper.pauseOther(context, 2);
        track().pre(index);
    }

    /** 4 in order, 5 random, 6 single loop, 7 list loop. */
    public void setPlayMode(int mode) {
        track().setPlayModel(mode);
    }

    public int getPlayMode() {
        return track().getPlayMode();
    }

    public int getCurrentIndex() {
        return track().getCurrentIndex();
    }

    public int getDuration() {
        return track().getDurition();
    }

    public int getCurrentPosition() {
        return track().getCurrentPosition();
    }

    public void seekTo(long ms) {
        track().setProgress(ms);
    }

    /**
     * An index outside the list, such as -1 or one left after the list shrank, gives null. getSong
     * and getSinger then return "".
     */
    private MusicInfo current() {
        List<MusicInfo> list = getList();
        int i = track().getCurrentIndex();
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    public String getSong() {
        MusicInfo info = current();
        return info == null ? "" : info.getSong();
    }

    public String getSinger() {
        MusicInfo info = current();
        return info == null ? "" : info.getArtist();
    }

    @Override
    public void onReadyPlayMusic(int index) {
        // A new song resets sendFirst, so its first buffer sends a fresh header to the car.
        sendFirst = false;
        started = true;
        List<MusicInfo> list = getList();
        if (index >= 0 && index < list.size()) {
            MusicInfo song = list.get(index);
            ID3Manager.sendID3ToCar(context,
                    JsonStringUtils.getID3Data(song.getSong(), song.getArtist(), song.getAlbum(), song.getDuration()), new byte[0]);
        }
        if (pageListener != null) {
            pageListener.onReadyPlayMusic(index);
        }
    }

    @Override
    public void onStartPlay() {
        if (pageListener != null) {
            pageListener.onStartPlay();
        }
    }

    @Override
    public void onStartCode() {
        if (pageListener != null) {
            pageListener.onStartCode();
        }
    }

    /** Decoded PCM: to the page, and to the car while connected and local music is the source. */
    @Override
    public void onPlaying(byte[] data, boolean isFirst) {
        if (pageListener != null) {
            pageListener.onPlaying(data, isFirst);
        }
        // Returns unless the car is connected, recordMusicPlay is 2, and this is either the first
        // buffer or a first buffer was already sent. For example, connected with 2 but sendFirst
        // false and isFirst false returns here.
        if (!MusicConfigs.isConnectCar || MusicConfigs.recordMusicPlay != 2 || !(sendFirst || isFirst)) {
            return;
        }
        BasePcmTransportImpl transport = PcmTransportFactory.cratePcmTransport(PcmTransportFactory.MUSIC_PCM_TRABSPORT, context);
        if (isFirst) {
            MP3StreamHeaderInfo info = track().getMP3StreamHeaderInfo();
            // The header takes the sample rate, bit depth and channel count from the track's
            // current MP3 stream info.
            transport.setVoiceHeadInfo(info.sampleRate, info.bitsPerSample, info.numChannels, 1);
            sendFirst = true;
            // For a first buffer, an empty buffer flagged 1 goes ahead of the data, which is
            // flagged 0.
            transport.producePcm(new byte[]{}, 1, 2);
            transport.producePcm(data, 0, 2);
        } else {
            // A later empty buffer is sent with flag 2 instead of 0.
            transport.producePcm(data, data.length > 0 ? 0 : 2, 2);
        }
    }

    @Override
    public void onFocusPause() {
        if (pageListener != null) {
            pageListener.onFocusPause();
        }
    }

    @Override
    public void onFocusPlay() {
        if (pageListener != null) {
            pageListener.onFocusPlay();
        }
    }

    @Override
    public void onComplete(int index) {
        if (pageListener != null) {
            pageListener.onComplete(index);
        }
    }

    @Override
    public void onError() {
        if (pageListener != null) {
            pageListener.onError();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the binding makes the next track() call set up whichever instance
        // AudioTrackBase returns next.
        bound = null;
        started = false;
        if (pageListener != null) {
            pageListener.onDestroy();
        }
    }

    /** 0 last song, 1 first song, 2 all songs deleted: told to the user; all go to the page. */
    @Override
    public void onNotify(int code) {
        // Codes other than 0, 1 and 2 show nothing, but every code still reaches the page's
        // information listener.
        if (context instanceof ActivityInterface) {
            ActivityInterface activity = (ActivityInterface) context;
            if (code == 0) {
                activity.showAlert("当前已经是最后一首歌曲了");
            } else if (code == 1) {
                activity.showAlert("当前已经是第一首歌曲了");
            } else if (code == 2) {
                activity.showAlert("没有要播放的歌曲");
            }
        }
        if (pageInfoListener != null) {
            pageInfoListener.onNotify(code);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // With a car that takes PCM, the car decides; the phone's focus does not matter.
        if (Configs.isConnectCar && GlobalConfig.isPcmSupport()) {
            return;
        }
        AudioTrackBase track = track();
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Resumes only music that a transient loss paused, and only while neither the talk
            // view nor a navigation broadcast is active. The volume goes back to full either way.
            if (pausedByFocus && !Configs.isShowAitalkView && !Configs.navi_Brocast) {
                pausedByFocus = false;
                track.musicPlay(0);
            }
            track.setVolume(1.0f);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // Ducking lowers the volume to 0.3 instead of pausing; a later gain restores 1.0.
            track.setVolume(0.3f);
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (track.isPlaying()) {
                // Only a transient loss marks the pause for a later resume. Music that is not
                // playing is left alone and its flag is unchanged.
                pausedByFocus = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                track.musicPause(0);
            }
        }
    }
}
