/*
 * Plays local audio files from a list as a single shared instance. It keeps a copy of the
 * MusicInfo list, a current index and an int play mode, and turns start, next and pre into
 * PlayerController.play calls on the chosen file's path. Before each play, start checks that the
 * file exists and skips missing ones through next. It then requests audio focus and stores the
 * one-based index in preferences. Results reach callers through the information listener's numeric
 * notify codes and MusicConfigs static flags. setList must run before start, and onDestroy
 * releases everything and clears the instance.
 */
package com.meldeza.welink.music.local;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Handler;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.bean.MP3StreamHeaderInfo;
import com.meldeza.welink.music.local.bean.MusicInfo;
import com.meldeza.welink.music.player.impl.PlayerController;
import com.meldeza.welink.music.utils.PreferenceHelper;
import com.meldeza.welink.music.xima.upload.PlayRecordUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioTrackBase {
    /**
     * Read by next and pre. 7 wraps past either end. 6 also wraps, and replays the current index
     * once when singleLoopPending is set. 5 jumps to a random index. Any other value, such as 4,
     * steps by one and stops at the ends.
     */
    public int playMode = 7;//当前播放模式
    List<MusicInfo> musicList;
    /**
     * Index into musicList of the song being played; next and pre overwrite it with their argument
     * before deciding where to go.
     */
    int currentIndex;
    /**
     * In mode 6, when this is set, the next call to next or pre restarts the current index and
     * then clears the flag.
     */
    boolean singleLoopPending;
    /**
     * Values 0 to 3 drive the switch in play(); after a pause it holds 2, and after a resume it
     * holds 1.
     */
    int playState = 0;
    /**
     * Path of the song most recently handed to the controller by start.
     */
    String currentUrl = null;
    MusicHelper.OnInformationListener informationListener;
    MusicHelper.OnPlayStateChangeListener playStateListener;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private Context context;
    private ComponentName mediaButtonReceiver;
    private RemoteControlClient remoteControlClient;
    private PlayerController controller;
    /**
     * Receives an empty message 0 every time requestAudioFocus runs.
     */
    private Handler handler = new PlaybackHandler(this);
    private static AudioTrackBase sInstance = null;

    /**
     * Registers a RemoteControlClient whose media button PendingIntent is a broadcast aimed at
     * MusicIntentReceiver in this package. The controller has no decoder until the first play.
     */
    private AudioTrackBase(Context paramContext) {
        this.context = paramContext;
        this.audioManager = (AudioManager) paramContext.getSystemService(Context.AUDIO_SERVICE);
        this.mediaButtonReceiver = new ComponentName(paramContext.getPackageName(), MusicIntentReceiver.class.getName());
        Intent localIntent = new Intent("android.intent.action.MEDIA_BUTTON");
        localIntent.setComponent(this.mediaButtonReceiver);
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, localIntent, 0);
        this.remoteControlClient = new RemoteControlClient(localPendingIntent);
        this.audioManager.registerRemoteControlClient(this.remoteControlClient);
        this.controller = new PlayerController();
    }

    /**
     * Builds the single instance lazily under a class lock with a second null check, so concurrent
     * first calls create only one object. Only the first caller's Context is kept, and later
     * arguments are ignored until onDestroy clears sInstance.
     */
    public static AudioTrackBase instance(Context paramContext) {
        if (sInstance == null) {
            synchronized (AudioTrackBase.class) {
                if (sInstance == null) {
                    sInstance = new AudioTrackBase(paramContext);
                }
            }
        }
        return sInstance;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Returns the controller's last stored position cast to int, or 0 once onDestroy has nulled
     * the controller.
     */
    public int getCurrentPosition() {
        if (this.controller != null) {
            return (int) this.controller.getPosition();
        }
        return 0;
    }

    /**
     * Returns the controller's stored duration cast to int, or 0 once the controller is gone.
     */
    public int getDurition() {
        if (this.controller != null) {
            return (int) this.controller.getDuration();
        }
        return 0;
    }

    public List<MusicInfo> getList() {
        return this.musicList;
    }

    /**
     * Uses the decoder's header when a decoder exists and has one. Otherwise it returns a new
     * default header built from fixed values, so callers never get null.
     */
    public MP3StreamHeaderInfo getMP3StreamHeaderInfo() {
        if (this.controller != null && this.controller.getStreamHeaderInfo() != null) {
            return this.controller.getStreamHeaderInfo();
        }
        return new MP3StreamHeaderInfo(44100, 16, 2);
    }

    public int getPlayMode() {
        return this.playMode;
    }

    /**
     * A one-song list counts as both first and last. Otherwise only index 0 is first: index 0
     * gives true and index 2 gives false. A null list gives false.
     */
    public boolean isFirstSong() {
        if (this.musicList != null) {
            if (this.musicList.size() == 1) {
                return true;
            } else return this.currentIndex - 1 < 0;
        }
        return false;
    }

    public boolean isHasMusic() {
        if (this.musicList != null && this.musicList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Example: with 4 songs and index 3, 3 + 1 >= 4 gives true. An empty non-null list also gives
     * true, since 0 + 1 >= 0.
     */
    public boolean isLastSong() {
        if (this.musicList != null) {
            if (this.musicList.size() == 1) {
                return true;
            } else return this.currentIndex + 1 >= this.musicList.size();
        }
        return false;
    }

    public boolean isPlaying() {
        if (this.controller != null) {
            return this.controller.isPlaying();
        }
        return false;
    }

    /**
     * Acts only while the controller reports playing. It pauses the decoder, sets the MusicConfigs
     * pause flag, reports onFocusPause and moves playState to 2. Unlike play(1), it keeps audio
     * focus.
     */
    public void musicPause(int paramInt) {
        if ((this.controller != null) && (this.controller.isPlaying())) {
            log("pause222");
            this.controller.pauseDecoder();
            MusicConfigs.isPause = true;
            if (this.playStateListener != null) {
                this.playStateListener.onFocusPause();
            }
            this.playState = 2;
        }
    }

    /**
     * Resumes even when nothing was paused and leaves focus as it is, unlike play(2), which
     * requests focus first.
     */
    public void musicPlay(int paramInt) {
        if (this.controller != null) {
            MusicConfigs.isPause = false;
            MusicConfigs.recordMusicPlay = 2;
            this.controller.resumeDecoder();
            this.playState = 1;
            if (this.playStateListener != null) {
                this.playStateListener.onFocusPlay();
            }
        }
    }

    /**
     * Single-song list: mode 4 flags the end and notifies code 0, and any other mode restarts
     * index 0. Longer lists: a pending single loop in mode 6 replays paramInt, modes 6 and 7 at
     * the last index wrap to 0, and mode 5 picks at random. Otherwise it advances by one, or at
     * the end notifies code 0. Example: with three songs in mode 4, next(1, false) starts 2, and
     * next(2, false) only notifies.
     */
    public void next(int paramInt, boolean paramBoolean) {
        logError("下一首,,,curIndex:" + paramInt + ",currModel:" + this.playMode);
        if (this.musicList != null) {
            if (this.musicList.size() == 1) {
                if (this.playMode == 4) {
                    MusicConfigs.isLastLocalMusic = true;
                    if (this.informationListener != null) {
                        this.informationListener.onNotify(0);
                    }
                } else {
                    start(0);
                }
            } else {
                this.currentIndex = paramInt;
                if ((this.playMode == 6) && (this.singleLoopPending)) {
                    logError("单曲循环");
                    start(this.currentIndex);
                    this.singleLoopPending = false;
                } else if ((this.playMode == 6) && (this.currentIndex >= this.musicList.size() - 1)) {
                    start(0);
                } else if ((this.playMode == 7) && (this.currentIndex >= this.musicList.size() - 1)) {
                    start(0);
                } else if (this.playMode == 5) {
                    // Math.random() lies in [0, 1), so the index falls in 0 to size - 1 and may
                    // repeat the current song; start then sets currentIndex.
                    start((int) (Math.random() * this.musicList.size()));
                } else if (this.currentIndex + 1 < this.musicList.size()) {
                    MusicConfigs.isLastLocalMusic = false;
                    this.currentIndex += 1;
                    start(this.currentIndex);
                } else {
                    // paramBoolean is true when start got here from a missing file; the index then
                    // steps back by one before the end is reported.
                    if (paramBoolean) {
                        this.currentIndex -= 1;
                        logError("currIndex--修正");
                    }
                    MusicConfigs.isLastLocalMusic = true;
                    logError("没有下一首了");
                    if (this.informationListener != null) {
                        this.informationListener.onNotify(0);
                    }
                }
            }
        }
    }

    /**
     * The order matters. The play-end report and controller reset run while the controller still
     * exists, and releaseAudio runs before audioManager is nulled because it may dereference it.
     * The saved musicindex returns to 0 and the singleton is cleared. registerMediaButton,
     * unregisterMediaButton and releaseAudioTrack must not be used on this object afterwards.
     */
    public void onDestroy() {
        if (this.controller != null) {
            PlayRecordUploader.getInstance(this.context).reportPlayEnd();
            this.controller.reset();
        }
        this.controller = null;
        if (this.audioManager != null) {
            releaseAudio();
            this.audioManager.unregisterRemoteControlClient(this.remoteControlClient);
        }
        this.audioManager = null;
        if (this.musicList != null) {
            this.musicList.clear();
            this.musicList = null;
        }
        if (this.playStateListener != null) {
            this.playStateListener.onDestroy();
        }
        PreferenceHelper.getInstance(this.context).putInt("musicindex", 0);
        sInstance = null;
    }

    /**
     * Pauses only the decoder; playState, the MusicConfigs flags and the listeners stay unchanged,
     * unlike musicPause.
     */
    public void pause() {
        log("pause111");
        if (this.controller != null) {
            this.controller.pauseDecoder();
        }
    }

    /**
     * Works as a toggle on the given state. 0 starts the current index. 1 and 3 release focus and
     * pause, ending in 2. 2 requests focus and resumes, ending in 1. Any other value is just
     * stored with no action.
     */
    public void play(int paramInt) {
        this.playState = paramInt;
        switch (this.playState) {
            case 0:
                start(this.currentIndex);
                break;
            case 1:
                releaseAudio();
                log("pause333");
                if (this.controller != null) {
                    this.controller.pauseDecoder();
                }
                this.playState = 2;
                break;
            case 2:
                requestAudioFocus();
                MusicConfigs.recordMusicPlay = 2;
                if (this.controller != null) {
                    this.controller.resumeDecoder();
                }
                this.playState = 1;
                break;
            case 3:
                releaseAudio();
                log("pause444");
                if (this.controller != null) {
                    this.controller.pauseDecoder();
                }
                this.playState = 2;
                break;
        }
    }

    /**
     * Mirrors next for the previous song. Single-song lists notify code 1 in mode 4 and restart
     * index 0 in other modes. A pending loop in mode 6 replays paramInt, modes 6 and 7 at index 0
     * wrap to the last index, and mode 5 picks at random. Otherwise it steps back one, or at index
     * 0 only notifies code 1. Unlike next, the single-song mode 4 case leaves isLastLocalMusic
     * untouched.
     */
    public void pre(int paramInt) {
        logError("上一首,,,curIndex:" + paramInt + ",currModel:" + this.playMode);
        if (this.musicList != null) {
            if (this.musicList.size() == 1) {
                if (this.playMode == 4) {
                    if (this.informationListener != null) {
                        this.informationListener.onNotify(1);
                    }
                } else {
                    start(0);
                }
            } else {
                this.currentIndex = paramInt;
                if ((this.playMode == 6) && (this.singleLoopPending)) {
                    logError("单曲循环");
                    start(this.currentIndex);
                    this.singleLoopPending = false;
                } else if ((this.playMode == 7) && (this.currentIndex == 0)) {
                    start(this.musicList.size() - 1);
                } else if ((this.playMode == 6) && (this.currentIndex == 0)) {
                    start(this.musicList.size() - 1);
                } else if (this.playMode == 5) {
                    start((int) (Math.random() * this.musicList.size()));
                } else if (this.currentIndex - 1 >= 0) {
                    this.currentIndex -= 1;
                    MusicConfigs.isLastLocalMusic = false;
                    start(this.currentIndex);
                } else if (this.informationListener != null) {
                    this.informationListener.onNotify(1);
                }
            }
        }
    }

    /**
     * Abandons focus only if a focus listener was set; without setOnFocusChangeListener, focus is
     * never requested or released.
     */
    public void releaseAudio() {
        if (this.focusChangeListener != null) {
            this.audioManager.abandonAudioFocus(this.focusChangeListener);
        }
    }

    /**
     * Has no null check, so it needs a live controller whose decoder was created by an earlier
     * play.
     */
    public void releaseAudioTrack() {
        this.controller.resumePlayback();
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen here and onDestroy's
     * clear leaves it alone; currentIndex is not reset.
     */
    public void setList(List<MusicInfo> list) {
        this.musicList = new ArrayList<>(list);
    }

    public void setOnFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setOnInformationListener(MusicHelper.OnInformationListener paramOnInformationListener) {
        this.informationListener = paramOnInformationListener;
    }

    /**
     * Kept here for this class's own callbacks and forwarded to the controller for decoder events;
     * the controller's reset clears its copy.
     */
    public void setOnPlayStateChangeListener(MusicHelper.OnPlayStateChangeListener paramOnPlayStateChangeListener) {
        this.playStateListener = paramOnPlayStateChangeListener;
        if (this.controller != null) {
            this.controller.setOnPlayStateChangeListener(paramOnPlayStateChangeListener);
        }
    }

    /**
     * Only forwarded to the controller, not kept here.
     */
    public void setOnProgressListener(MusicHelper.OnProgressListener listener) {
        if (this.controller != null) {
            this.controller.setOnProgressListener(listener);
        }
    }

    public void setPlayModel(int paramInt) {
        this.playMode = paramInt;
    }

    /**
     * The controller ignores this until a play has created a decoder.
     */
    public void setProgress(long proges) {
        if (this.controller != null) {
            this.controller.seekTo(proges);
        }
    }

    public void setVolume(float paramFloat) {
        if (this.controller != null) {
            this.controller.setVolume(paramFloat);
        }
    }

    /**
     * Only the upper bound of paramInt is checked, so a negative index reaches musicList.get and
     * throws. An index at or past the list size logs and plays nothing, but currentIndex keeps
     * that value.
     */
    public void start(int paramInt) {
        log("Start Play Song,index:" + paramInt);
        this.currentIndex = paramInt;
        if (this.musicList == null) {
            logError("list == null");
        } else if ((this.currentIndex < this.musicList.size())) {
            log("list.size() = " + this.musicList.size());
            // A missing file marks the index and moves on via next(index, true). With a single
            // song, or when no song's file exists, it reports all songs deleted instead.
            if (!new File(this.musicList.get(this.currentIndex).getUrl()).exists()) {
                logError("Music File Not Find !!!!");
                MusicConfigs.setHasMap(this.currentIndex);
                // Without the anyFileExists check, a list whose files are all missing would cycle
                // through next and start without end in wrapping or random modes. With a file
                // present, the chain ends at a playable song or at next's end report.
                if (this.musicList.size() != 1 && anyFileExists()) {
                    if (this.informationListener != null) {
                        this.informationListener.onNotify(3);
                    }
                    MusicConfigs.isDelectLocalMusicAll = false;
                    logError("Delete Song Switch Next One");
                    next(this.currentIndex, true);
                } else {
                    logError("Delete ALL Song  222222222222");
                    notifyAllDeleted();
                }
            } else {
                // Listeners get onReadyPlayMusic and notify code 4 before the play request is
                // made.
                if (this.playStateListener != null) {
                    this.playStateListener.onReadyPlayMusic(this.currentIndex);
                }
                this.currentUrl = this.musicList.get(this.currentIndex).getUrl();
                requestAudioFocus();
                MusicConfigs.recordMusicPlay = 2;
                MusicConfigs.isLastLocalMusic = false;
                // Saved one-based: index 2 is stored as 3, and onDestroy writes 0.
                PreferenceHelper.getInstance(this.context).putInt("musicindex", this.currentIndex + 1);
                if (this.informationListener != null) {
                    this.informationListener.onNotify(4);
                }
                log("播放之前要先把音频文件重置");
                playSafely(this.currentUrl);
            }
        } else {
            logError("Start Play Song Fail !!!!!!!");
            if (!this.musicList.isEmpty()) {
                logError("list ==" + this.musicList.toString() + "currIndex ==" + this.currentIndex + "list.size() ==" + this.musicList.size());
            }
        }
    }

    /**
     * Stops at the first path that exists; an empty list returns false.
     */
    private boolean anyFileExists() {
        for (MusicInfo info : this.musicList) {
            if (new File(info.getUrl()).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the all-deleted flag before notifying code 2, so the listener can already read it.
     */
    private void notifyAllDeleted() {
        MusicConfigs.isDelectLocalMusicAll = true;
        if (this.informationListener != null) {
            this.informationListener.onNotify(2);
        }
    }

    /**
     * Both media button methods dereference audioManager, which onDestroy sets to null.
     */
    final void unregisterMediaButton() {
        this.audioManager.unregisterMediaButtonEventReceiver(this.mediaButtonReceiver);
    }

    final void registerMediaButton() {
        this.audioManager.registerMediaButtonEventReceiver(this.mediaButtonReceiver);
    }

    /**
     * A new PlaybackNotifier bound to this instance replaces the controller's information listener
     * before every play, so the new track's callbacks come back here.
     */
    private void playUrl(String paramString) {
        if (this.controller != null) {
            this.controller.setOnInformationListener(new PlaybackNotifier(this));
            this.controller.play(paramString);
        }
    }

    final void log(String paramString) {
        MusicConfigs.writeLog("AudioTrackBase", paramString);
    }

    private void logError(String paramString) {
        MusicConfigs.writeLoge("AudioTrackBase", paramString);
    }

    /**
     * Null input does nothing. Otherwise it marks the RemoteControlClient as playing and writes
     * fresh metadata; editMetadata(true) starts empty, so no field of the previous song survives.
     * The artist is written under two keys. The same details are then broadcast under the
     * com.android.music.metachanged action.
     */
    void updateMetadata(MusicInfo paramMusicInfo) {
        if (paramMusicInfo == null) {
            return;
        }
        this.remoteControlClient.setPlaybackState(3);
        RemoteControlClient.MetadataEditor localMetadataEditor = this.remoteControlClient.editMetadata(true);
        localMetadataEditor.putString(7, paramMusicInfo.getSong());
        localMetadataEditor.putString(1, paramMusicInfo.getAlbum());
        localMetadataEditor.putString(2, paramMusicInfo.getArtist());
        localMetadataEditor.putString(13, paramMusicInfo.getArtist());
        localMetadataEditor.putLong(9, paramMusicInfo.getDuration());
        localMetadataEditor.apply();
        Intent localIntent = new Intent("com.android.music.metachanged");
        localIntent.putExtra("id", paramMusicInfo.getId());
        localIntent.putExtra("artist", paramMusicInfo.getArtist());
        localIntent.putExtra("track", paramMusicInfo.getSong());
        localIntent.putExtra("album", paramMusicInfo.getAlbum());
        localIntent.putExtra("duration", (long) paramMusicInfo.getDuration());
        localIntent.putExtra("playing", true);
        this.context.sendBroadcast(localIntent);
    }

    /**
     * Message 0 goes to the handler on every call, even without a focus listener. Focus is
     * requested for the music stream with AUDIOFOCUS_GAIN only when a listener is set.
     */
    private void requestAudioFocus() {
        this.handler.sendEmptyMessage(0);
        if (this.focusChangeListener != null) {
            this.audioManager.requestAudioFocus(this.focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Catches exceptions thrown while the play request is made on this thread and reports them as
     * onError. Failures during decoding come back later through the decoder callbacks instead.
     */
    void playSafely(String paramString) {
        try {
            playUrl(paramString);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.playStateListener != null) {
                this.playStateListener.onError();
            }
        }
    }
}
