/*
 * Wraps the shared XMPlayer as a singleton: it forwards playback commands and registers itself as
 * that player's listener for notices, PCM data, state, progress and audio focus. PCM handed over
 * in onTransport goes to the car through a transport from PcmTransportFactory. This happens only
 * while MusicConfigs reports a connected car and records this source as the one playing. Focus
 * changes pause, resume or lower the volume, except while a car with PCM support is connected.
 * State and progress callbacks are relayed to optional listeners, and onDestroy releases the
 * player and drops the singleton.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PCMManager;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PcmTransportFactory;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.BasePcmTransportImpl;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.OnSourceResponseListener;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.VoiceSourceRequestManager;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.qplaypage.MusicDialog;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.xima.XMPlayer;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;

import java.util.List;

public class XiMaPlayer implements AudioManager.OnAudioFocusChangeListener, MusicHelper.OnInformationListener,
        MusicHelper.PCMTransportListener, MusicHelper.OnStateListener, MusicHelper.OnProgressListener {
    /**
     * Sample rate read from xmPlayer each time a first packet goes to the car.
     */
    int rate = 0;
    /**
     * Set once a first packet has gone out with its head info; later non-first packets are
     * forwarded only after that. Nothing in this class sets it back to false.
     */
    public boolean isSendFirst = false;
    private static XiMaPlayer mMyXMPlayer = null;
    private XMPlayer xmPlayer;
    /**
     * Message 0 passes obj as the byte array, arg2 and arg1 with the fixed values 16 and 2 to
     * sendMusicPackageToCar on the handler's thread; nothing in this class posts message 0.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PCMManager.getInstance(mainActivity).sendMusicPackageToCar((byte[]) msg.obj, msg.arg2, 16, 2, msg.arg1);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private MainActivity mainActivity;

    /**
     * mainActivity stays null when the context is not a MainActivity, which is why the alert and
     * sendToPage calls check it first.
     */
    private XiMaPlayer(Context context) {
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        xmPlayer = XMPlayer.getInstance(context);
        xmPlayer.setOnInformationListener(this);
        xmPlayer.setPCMTransportListener(this);
        xmPlayer.setOnStateListener(this);
        xmPlayer.setOnAudioFocusChangeListener(this);
        xmPlayer.setOnProgressListener(this);
    }

    /**
     * The context of the first call decides mainActivity for the whole life of the instance.
     */
    public static XiMaPlayer getInstance(Context context) {
        if (mMyXMPlayer == null) {
            synchronized (XiMaPlayer.class) {
                if (mMyXMPlayer == null) {
                    mMyXMPlayer = new XiMaPlayer(context);
                }
            }
        }
        return mMyXMPlayer;
    }

    /**
     * Acts only while playing: pause followed by play, which also pauses other sources and
     * restores full volume when no navigation is running.
     */
    public void connectMusic() {
        if (isPlaying()) {
            pause();
            play();
        }
    }

    public void play(int i) {
        // 3 is the same value that focus gain writes to MusicConfigs.recordMusicPlay and that
        // sendMsgToCar requires.
        MusicHelper.pauseOther(mainActivity, 3);
        xmPlayer.play(i);
    }

    public void play() {
        MusicHelper.pauseOther(mainActivity, 3);
        xmPlayer.play();
        // Full volume is restored only when no outside navigation is running, so a volume lowered
        // to 0.3 stays there during navigation.
        if (!OutCallNaviManager.isNaving()) {
            xmPlayer.setVolume(1.0f);
        }
    }

    public void pause() {
        xmPlayer.pause();
    }

    public void playNext() {
        MusicHelper.pauseOther(mainActivity, 3);
        xmPlayer.playNext();
    }

    public void playPre() {
        MusicHelper.pauseOther(mainActivity, 3);
        xmPlayer.playPre();
    }

    private void sendStartState() {
        if (!isPlaying()) {
            PCMManager.getInstance(mainActivity).notifyCarMediaState(1, 1);
        }
    }

    private void sendStopState() {
        if (isPlaying()) {
            PCMManager.getInstance(mainActivity).notifyCarMediaState(1, 2);
        }
    }

    public void stop() {
        xmPlayer.stop();
    }

    public void setMusicList(List<XiMaMusicInfo> list) {
        xmPlayer.setMusicList(list);
    }

    public List<XiMaMusicInfo> getMusicList() {
        return xmPlayer.getMusicList();
    }

    public int getCurrentPosition() {
        return xmPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return xmPlayer.getDuration();
    }

    @Override
    public void onNotify(int cmd) {
        // Shows an alert for command 0 (already at the last track), 1 (already at the first track)
        // and 5 (nothing to play); other codes are ignored.
        switch (cmd) {
            case 0:
                if (mainActivity != null) {
                    mainActivity.showAlert("当前已经是最后一首歌曲了");
                }
                break;
            case 1:
                if (mainActivity != null) {
                    mainActivity.showAlert("当前已经是第一首歌曲了");
                }
                break;
            case 5:
                if (mainActivity != null) {
                    mainActivity.showAlert("没有要播放的歌曲");
                }
                break;
        }
    }

    /**
     * A packet goes out only when a car is connected, either this is a first packet or one was
     * already sent, and recordMusicPlay is 3. A first packet sets the head info with the player's
     * current sample rate, marks isSendFirst, then sends an empty packet with flag 1 before the
     * data with flag 0. Later packets use flag 0, or flag 2 when the byte array is empty.
     */
    private void sendMsgToCar(byte[] bytes, boolean isFirst) {
        if (MusicConfigs.isConnectCar) {
            if (isSendFirst || isFirst) {
                BasePcmTransportImpl mBasePcmTransport = PcmTransportFactory.cratePcmTransport(1, mainActivity);
                int originalPlayer = MusicConfigs.recordMusicPlay;
                if (originalPlayer == 3) {
                    rate = xmPlayer.getSampleRateInHz();
                    if (isFirst) {
                        mBasePcmTransport.setVoiceHeadInfo(rate, 16, 2, 1);
                        isSendFirst = true;
                        mBasePcmTransport.producePcm(new byte[]{}, 1, 2);
                        mBasePcmTransport.producePcm(bytes, 0, 2);
                    } else {
                        if (bytes.length > 0) {
                            mBasePcmTransport.producePcm(bytes, 0, 2);
                        } else {
                            mBasePcmTransport.producePcm(bytes, 2, 2);
                        }
                    }
                }
            }
        }
    }

    public boolean isPlaying() {
        return xmPlayer.isPlaying();
    }

    @Override
    public void onTransport(byte[] bytes, boolean isFirst, String... dstAddr) {
        sendMsgToCar(bytes, isFirst);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // 已连接车机且支持pcm时，不处理焦点变化
        if (Configs.isConnectCar && GlobalConfig.isPcmSupport()) {
            return;
        }

        // Playback resumes only in the callback, after the voice source request succeeds, and
        // never while the voice view is shown or a navigation broadcast is active.
        if (focusChange == android.media.AudioManager.AUDIOFOCUS_GAIN && !Configs.isShowAitalkView && !Configs.navi_Brocast) {
            VoiceSourceRequestManager.getInstance(mainActivity).setOnSourceResponseListener(1, new OnSourceResponseListener() {
                @Override
                public void onResult(int type, boolean success) {
                    if (success) {
                        play();
                        // Marks this source as the current one, which sendMsgToCar requires before
                        // it sends any PCM.
                        MusicConfigs.recordMusicPlay = 3;
                        MusicConfigs.userClickXMPause = false;
                        if (mainActivity != null) {
                            mainActivity.sendToPage(1, 41, null);
                        }
                        xmPlayer.setVolume(1.0f);
                    }
                }

                @Override
                public void onInterrupt(int type, boolean success) {

                }
            });

        } else if (focusChange == android.media.AudioManager.AUDIOFOCUS_LOSS) {
            // 失去焦点
            if (isPlaying()) {
                // Pauses only when playing, so page code 40 is sent only for a real pause;
                // transient loss below does the same.
                pause();

                if (mainActivity != null) {
                    mainActivity.sendToPage(1, 40, null);
                }
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

            // Lowers the volume when the voice view is hidden, a navigation broadcast is on, or
            // the voice engine is speaking. With the voice view shown and nothing speaking, the
            // volume is left unchanged.
            if (!Configs.isShowAitalkView || Configs.navi_Brocast || AitalkManager.getInstance(mainActivity).isPlaying()) {


                xmPlayer.setVolume(0.3f);
            }

        } else if (focusChange == android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {

            if (isPlaying()) {
                pause();
                if (mainActivity != null) {
                    mainActivity.sendToPage(1, 40, null);
                }
            }
        }

    }

    /**
     * The singleton reference is cleared here, so the next getInstance call builds a new wrapper
     * after destroy.
     */
    public void onDestroy() {
        if (xmPlayer != null) {
            xmPlayer.onDestroy();
        }
        synchronized (XiMaPlayer.class) {
            // Clears the field only if it still points at this instance, so destroying an older
            // wrapper cannot drop a newer singleton.
            if (mMyXMPlayer == this) {
                mMyXMPlayer = null;
            }
        }
    }

    private OnPlayStateListener onPlayStateListener;

    @Override
    public void onPrepared(String s) {
        // The track that starts, to the car's ID3 display.
        XiMaMusicInfo info = getMusicList().get(MusicConfigs.xiMaPlayIndex);
        ID3Manager.sendID3ToCar(mainActivity,
                JsonStringUtils.getID3Data(info.getTrackTitle(), info.getNickname(), "", getDuration() * 1000L),
                MusicConfigs.xmlyBoardBitmap);
        if (onPlayStateListener != null) {
            onPlayStateListener.onPrepared();
        }
    }

    @Override
    public void onPrepardError() {
        if (onPlayStateListener != null) {
            onPlayStateListener.onPrepareError();
        }
    }

    @Override
    public void onPlayError() {
        // Reported as onPrepareError, the same as a prepare failure, since OnPlayStateListener has
        // no separate play-error callback.
        if (onPlayStateListener != null) {
            onPlayStateListener.onPrepareError();
        }
    }

    @Override
    public void onStartPlay() {
        if (onPlayStateListener != null) {
            onPlayStateListener.onPlay();
        }
    }

    @Override
    public void onPaused() {
        if (onPlayStateListener != null) {
            onPlayStateListener.onPaused();
        }
    }

    @Override
    public void onPlayComplete() {
        // onPrepared sends this bitmap with the ID3 data, so it is null there unless something
        // sets it again before the next track.
        MusicConfigs.xmlyBoardBitmap = null;
        MusicDialog musicDialog = QPlayUtil.musicDialog;
        if (musicDialog != null && musicDialog.isShowing()) {
            // Tells the music dialog with onReceiveData(3, 0), and only while it is showing.
            musicDialog.onReceiveData(3, 0);
        }
    }

    @Override
    public void onStop() {

    }

    public void setOnPlayStateListener(OnPlayStateListener onPlayStateListener) {
        this.onPlayStateListener = onPlayStateListener;
    }

    public interface OnPlayStateListener {
        void onPrepared();

        void onPrepareError();

        void onPlay();

        void onPaused();
    }

    private OnProgressListener onProgressListener;

    public interface OnProgressListener {
        void onProgress(int current, int total);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void onProgress(int current, int total) {
        // Progress is passed through unchanged; it is dropped when no listener is set.
        if (onProgressListener != null) {
            onProgressListener.onProgress(current, total);
        }
    }

    public void switchQuality(boolean isHigh) {
        xmPlayer.switchQuality(isHigh);
    }

    /**
     * Held for callers through the setter and getter; the playback code here does not read it.
     */
    private int totalNumber;

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }
}
