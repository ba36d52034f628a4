/*
 * Singleton that brings up the local TTS engine and plays synthesized text. initTTS loads the
 * stored account, initializes the system helper, then the TTS library and a TTSPlayer, and reports
 * the outcome to an InitState callback. Player events pass through the static TTSEventProcess to
 * the ITTSPlayer last given to getInstance. The player, its config and that listener are static
 * and shared by every caller. synth works only after initPlayer has left the player in state 1.
 * retryInitTTs sets the callback and reruns initialization on a pool thread.
 */
package com.ellaza.meldeza.launcher.service;

import android.content.Context;
import android.media.AudioManager;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.ReleaseChannel;
import com.ellaza.meldeza.launcher.sys.AccountInfo;
import com.ellaza.meldeza.launcher.sys.HciCloudSysHelper;
import com.ellaza.meldeza.launcher.util.ThreadPoolUtil;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.velvalia.hcicloudsdk.android.tts.player.TTSPlayer;
import com.velvalia.hcicloudsdk.api.tts.HciCloudTts;
import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.common.tts.TtsInitParam;
import com.velvalia.hcicloudsdk.common.tts.TtsSynthSyllable;
import com.velvalia.hcicloudsdk.player.PlayerEvent;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

public class TTSPlayerInit {
    private Context mContext;
    // 初始化结果回调
    private InitState state;
    private static TTSPlayerInit ttsPlayerinit;
    /**
     * Static and replaced by each two-argument getInstance call, so only the most recent listener
     * receives player events.
     */
    private static ITTSPlayer ttsPlayInterFace;
    private static TtsConfig ttsConfig=null;
    // 合成对象
    private static TTSPlayer mTtsPlayer = null;
    // 单例模式，构造函数私有化
    private TTSPlayerInit(Context context) {
        mContext = context;
    }

    /**
     * Unlike the one-argument overload, this replaces the listener even when the instance already
     * exists. Once the singleton is built, any later context argument is ignored.
     */
    public static synchronized TTSPlayerInit getInstance(Context context, ITTSPlayer ttsplayInterFace) {

        if (ttsPlayerinit == null) {
            ttsPlayerinit = new TTSPlayerInit(context);
        }
        ttsPlayInterFace = ttsplayInterFace;
        return ttsPlayerinit;
    }

    /**
     * Creates the instance at most once under the class lock and leaves the current listener as it
     * is.
     */
    public static TTSPlayerInit getInstance(Context context) {
        if (ttsPlayerinit == null) {
            synchronized (TTSPlayerInit.class) {
                if (ttsPlayerinit == null) {
                    ttsPlayerinit = new TTSPlayerInit(context);
                }
            }
        }
        return ttsPlayerinit;
    }


    // 初始化方法
    public void initTTS() {
        // Runs in order and stops at the first failure: account load, system init (0 means
        // success), then player init. Each failure calls state.onError when a callback is set.
        mAccountInfo = AccountInfo.getInstance();
        // 加载本地存储的灵云账号
        boolean loadResult = mAccountInfo.loadAccountInfo(mContext);
        if (loadResult) {
            LogManager.d("news","initTTS: loadResult");
            //step 1 获取系统对象单例
            mHciCloudSysHelper = HciCloudSysHelper.getInstance();
            //info 初始化函数，进行所有初始化操作，返回初始化结果
            int sysInitResult = mHciCloudSysHelper.init(mContext);
            LogManager.d("news","initTTS: sysInitResult"+sysInitResult);
            if (sysInitResult != 0) {
                //如果系统初始化结果不为0，代表初始化错误
                if (state != null) {
                    state.onError();
                }
            } else {
                //如果初始化返回数值为0，代表系统初始化成功
                //step 2 初始化播放库
                boolean isPlayerInitSuccess = initPlayer();
                LogManager.d("news","isPlayerInitSuccess: "+isPlayerInitSuccess);
                if (!isPlayerInitSuccess) {
                    if (state != null) {
                        state.onError();
                    }
                    if (ReleaseChannel.is21MChannel()) {
                        ((MainActivity) mContext).showAlert(mContext.getString(R.string.str_player_init_fail));
                    }
                } else {
                    if (state != null) {
                        state.onSuccess();
                    }
                    // With PCM support, the new player is muted at once if a car is already
                    // connected.
                    if (GlobalConfig.isPcmSupport()) {
                        onConnectStateChanged(Configs.isConnectCar);
                    }
                }
            }
        } else {
            if (state != null) {
                state.onError();
            }
            if (ReleaseChannel.is21MChannel()) {
                AOAToast.makeText(mContext, mContext.getString(R.string.str_tts_login_fail), 2000).show();
            }
        }
    }

	// 初始化播放库
    private boolean initPlayer() {
        boolean ret = false;

        String capKey = "tts.local.synth";
        // （1）使用HciCloudTts类前，首先需要对其进行初始化，调用HciCloudTts.hciTtsInit方法加载合成引擎的配置参数
        // 配置参数，TtsInitParam类中包括配置参数，如配置文件路径、前置资源、能力列表等
        TtsInitParam ttsInitParam = new TtsInitParam();
        // Example: a files dir ending in /files becomes its sibling lib directory. Because replace
        // swaps every occurrence of "files", any other "files" in the path changes too.
        String dataPath = mContext.getFilesDir().getAbsolutePath()
                .replace("files", "lib"); //定义当前需要设置的资源路径
        ttsInitParam.addParam("dataPath", dataPath);
        ttsInitParam.addParam("initCapKeys", capKey);
        ttsInitParam.addParam("fileFlag", "android_so");
        int initResult = HciCloudTts.hciTtsInit(ttsInitParam.getStringConfig());

        // 初始化成功或已经初始化过
        if (0 == initResult
                || 501 == initResult) {
            if (mTtsPlayer != null) {
                // Releases the earlier player before creating a new one, so a retry replaces the
                // old player instead of adding a second one.
                mTtsPlayer.release();
            }
            mTtsPlayer = new TTSPlayer(new TTSEventProcess(), mContext);
            // Plays on the music stream, so its loudness follows the media volume.
            mTtsPlayer.setStreamType(AudioManager.STREAM_MUSIC);

            //设置TTS合成配置参数
            ttsConfig = new TtsConfig();
            //音频格式
            ttsConfig.addParam("audioFormat", "pcm16k16bit");
            // 合成的能力类型
            ttsConfig.addParam("capKey", capKey);
            // 合成语速
            ttsConfig.addParam("speed", "5");

            // 播放状态
            int state = mTtsPlayer.getPlayerState();
            // State 1 is the only state in which synth will play; any other state makes init
            // report failure even though the engine started.
            if (state == 1) {
                ret = true;
            }

        }

        return ret;
    }

    /**
     * 开始合成并播放
     *
     * @param content 要合成的文本
     */
    public void synth(String content) {
        // 播放状态
        // 状态为 1 时才可以播放
        if (mTtsPlayer != null && ttsConfig != null && mTtsPlayer.getPlayerState() == 1) {
            // 开始合成
            mTtsPlayer.play(content, ttsConfig.getStringConfig());
        } else {
            AOAToast.makeText(mContext, mContext.getString(R.string.str_player_status_error), 2000).show();
        }
    }

    /**
     * 播放器回调事件
     *
     */
    private static class TTSEventProcess implements TTSPlayerListener {
        @Override
        public void onPlayerEventPlayerError(PlayerEvent playerEvent, int errorCode) {
            if (ttsPlayInterFace != null) {
                ttsPlayInterFace.onPlayerEventPlayerError(playerEvent, errorCode);
            }
        }

        @Override
        public void onPlayerEventSeek(PlayerEvent playerEvent,int data) {
            if (ttsPlayInterFace != null) {
                ttsPlayInterFace.onPlayerEventSeek(playerEvent, data);
            }
        }

        @Override
        public void onPlayerPlaying(byte[] bytes) {
            if (ttsPlayInterFace != null) {
                ttsPlayInterFace.onPlayerPlaying(bytes);
            }
        }

        @Override
        public void onPlayerEventStateChange(PlayerEvent playerEvent) {
            if (ttsPlayInterFace != null) {
                ttsPlayInterFace.onPlayerEventStateChange(playerEvent);
            }
        }

        @Override
        public void onPlayerEventProgressChange(PlayerEvent playerEvent, int info0, int info1, int info2) {
            if (ttsPlayInterFace != null) {
                ttsPlayInterFace.onPlayerEventProgressChange(playerEvent, info0, info1, info2);
            }
        }

        @Override
        public void onPlayerEventProgressChange(PlayerEvent playerEvent, int total, int curent, String s, TtsSynthSyllable ttsSynthSyllable) {
            if (ttsPlayInterFace != null) {
                ttsPlayInterFace.onPlayerEventProgressChange(playerEvent, total, curent, s, ttsSynthSyllable);
            }
        }
    }


    // 按连接状态设置播放器静音
    public void onConnectStateChanged(boolean is5S) {
        if (mTtsPlayer != null){
            mTtsPlayer.setMute(is5S);
        }
    }
    /**
     * Returns null before initialization; after a failed init it can return a player that did not
     * reach state 1.
     */
    public static TTSPlayer getTTSPlay(){
        return mTtsPlayer;
    }

    public interface InitState {
        void onError();

        void onSuccess();
    }

    /**
     * Set on each initTTS run after the account loads; getHciCloudSysHelper returns null until
     * that has happened once.
     */
    private HciCloudSysHelper mHciCloudSysHelper;
    private AccountInfo mAccountInfo;

    public HciCloudSysHelper getHciCloudSysHelper() {
        return mHciCloudSysHelper;
    }

    /**
     * Runs initTTS off the caller's thread, so the InitState callbacks are made on that pool
     * thread.
     */
    public void retryInitTTs(InitState initState) {
        state = initState;
        ThreadPoolUtil.getsInstance().execute(new Runnable() {
            @Override
            public void run() {
                initTTS();
            }
        });

    }
}
