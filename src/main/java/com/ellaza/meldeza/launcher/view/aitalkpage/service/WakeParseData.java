/*
 * Turns wake-word command codes into map-zoom, music and spoken-reply actions, and pauses wake
 * listening while its own replies play. parseWeakUpData picks a branch by the code and acts
 * through the navigation, music and AITalk managers; it often calls playWeakData to speak a short
 * message. playWeakData waits for a voice-source grant before speaking and registers this object
 * as the TTS listener. As a result, onSoundChanged cancels wake-up when playback starts and
 * restarts it when playback ends. One lazily created instance is shared through getInstance.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateManager;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.OnSourceResponseListener;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.VoiceSourceRequestManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.OutRecordingManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.WmAitalkManager;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.DriveResult;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.meldeza.android.welink.muapi.WLMuManager;
import com.meldeza.welink.music.MusicConfigs;

public class WakeParseData implements OnAitalkTTSListener {
    private static WakeParseData mWakeParseData;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static WakeParseData getInstance() {
        if (mWakeParseData == null) {
            synchronized (WakeParseData.class) {
                if (mWakeParseData == null) {
                    mWakeParseData = new WakeParseData();
                }
            }
        }
        return mWakeParseData;
    }

    @Override
    public void onSoundChanged(int status) {
        // Begin and end are paired, so wake listening stays off for the whole reply and resumes
        // afterwards. The audio-state flag is set at begin and cleared at end under the same
        // condition, which holds only when PCM is unsupported or the car is not connected.
        switch (status) {
            case STATUS_SOUND_BEGIN:
                SoundRecordManager.getSoundRecordManager().cancelAwakeUp();
                if(!GlobalConfig.isPcmSupport() || !Configs.isConnectCar) {
                    //播放期间设置不能录音
                    AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.setAudioState(6, true);
                }
                break;

            case STATUS_SOUND_END:
                SoundRecordManager.getSoundRecordManager().awakeUp();
                if(!GlobalConfig.isPcmSupport() || !Configs.isConnectCar) {
                    //播放结束之后释放设置成可录音用户下一次录音请求
                    AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.setAudioState(6, false);
                }
                break;
        }
    }

    /**
     * 播放唤醒返回的数据
     */
    public void playWeakData(Context context, String playStr) {
        // Empty or null text does nothing. Otherwise the text is spoken only after the source
        // request for type 6 reports success; nothing is spoken on failure or on interruption.
        if (!TextUtils.isEmpty(playStr)) {
            VoiceSourceRequestManager.getInstance(context).setOnSourceResponseListener(6, new OnSourceResponseListener() {

                @Override
                public void onResult(int type, boolean success) {
                    if (success) {
                        // Volume is raised before playback, and passing this object as the
                        // listener makes onSoundChanged run at the start and end of the reply.
                        AitalkManager.getInstance(context).setHeighVoice();
                        AitalkManager.getInstance(context).playAitalkText(playStr, 6, WakeParseData.this);
                    }
                }

                @Override
                public void onInterrupt(int type, boolean success) {
                }
            });
        }
    }

    /**
     * 解析唤醒返回的数据
     */
    public boolean parseWeakUpData(Context context, String WakeUpStr) {
        boolean isWake = true;
        // context must be the MainActivity, because any other Context fails this cast. The page
        // position is read once and used by both zoom branches.
        int currentPage = ((MainActivity)context).getCurrentPagePosition();
        AppUtils.writeTxtToFile("log", "parseWeakUpData "+ WakeUpStr);
        // Returns true for codes "1" to "7" even when a branch does nothing, such as a zoom
        // request on another page. Only unrecognised codes, including null, return false.
        if ("6".equals(WakeUpStr)) // 唤醒放大地图
        {
            if(20001 == currentPage) {
                if (OutCallNaviManager.isZoomLevelMax() == false) {
                    playWeakData(context, "即将放大地图");
                    OutCallNaviManager.zoomInMap();
                } else {
                    playWeakData(context, "已为最大地图");
                }
            }
        } else if ("7".equals(WakeUpStr))// 唤醒缩小地图
        {
            if(20001 == currentPage) {
                if (OutCallNaviManager.isZoomLevelMin() == false) {
                    playWeakData(context, "即将缩小地图");
                    OutCallNaviManager.zoomOutMap();
                } else  {
                    playWeakData(context,"已为最小地图");
                }
            }
        } else if ("1".equals(WakeUpStr))// 唤醒上一首音乐
        {
            // recordMusicPlay 0 selects local playback; any other value sends a command to the
            // other player. In the local branch, the previous and next codes both call
            // startLoclMusic, the same call the play code uses, and speak an error only when there
            // is no local music.
            if (MusicConfigs.recordMusicPlay == 0) {// 本地音乐播放
                if (MusicConfigs.isLocalMusic(context)) {
                    OutRecordingManager.startLoclMusic((MainActivity) context, true);
                } else {
                    playWeakData(context, "没有找到上一首音乐");
                }
            } else {// WeMusic音乐播放

                // When isPreSong returns true, the user hears that no previous song exists;
                // otherwise a DriveResult with index 27 goes out on the music command action with
                // last argument 2.
                if (MusicConfigs.isPreSong(context)) {
                    playWeakData(context, "没有找到上一首音乐");
                } else {// 调用上一首
                    DriveResult result1 = new DriveResult();
                    result1.setIndex(27);
                    WmAitalkManager.getInstance(context).sendDiscernResult(
                            "com.meldeza.action.MUSIC_COMMAND_SEND", null,
                            result1, 2);
                }
            }
        } else if ("2".equals(WakeUpStr))// 唤醒下一首音乐
        {
            if (MusicConfigs.recordMusicPlay == 0) {// 本地音乐播放
                if (MusicConfigs.isLocalMusic(context)) {
                    OutRecordingManager.startLoclMusic((MainActivity) context, true);
                } else {
                    playWeakData(context, "没有找到下一首音乐");
                }
            } else {// WeMusic音乐播放

                // Mirrors the previous-song branch, using isNextSong and index 26.
                if (MusicConfigs.isNextSong(context)) {
                    playWeakData(context, "没有找到下一首音乐");
                } else {// 调用下一首
                    DriveResult result1 = new DriveResult();
                    result1.setIndex(26);
                    WmAitalkManager.getInstance(context).sendDiscernResult(
                            "com.meldeza.action.MUSIC_COMMAND_SEND", null,
                            result1, 2);
                }
            }
        } else if ("3".equals(WakeUpStr))// 唤醒取消音乐
        {
            // Cancel acts only for the non-local player and sends index 49 with last argument 1,
            // where the other music commands pass 2. With local playback the code is still
            // consumed and returns true.
            if (MusicConfigs.recordMusicPlay != 0) {// WeMusic音乐播放

                DriveResult result2 = new DriveResult();
                result2.setIndex(49);
                WmAitalkManager.getInstance(context).sendDiscernResult(
                        "com.meldeza.action.MUSIC_COMMAND_SEND", null,
                        result2, 1);
            }
        } else if ("4".equals(WakeUpStr)
                || "5".equals(WakeUpStr))// 唤醒开始音乐
        {
            // Play and resume share this branch. Locally, when music is available, the top app's
            // package is mapped to a module name, and that name decides between startLoclMusic and
            // startLauncherModel(21, true).
            if (MusicConfigs.recordMusicPlay == 0) {// 本地音乐播放
                if (MusicConfigs.isLocalMusic(context) == true) {

                    String mPackageName = WLMuManager.getInstance(context)
                            .getTopAppPackageName();
                    String mModuleName = AitalkConstants.MODULE_NAME
                            .get(mPackageName);

                    // Local music starts directly only when the top app maps to "MeldeZaHome". An
                    // unknown package gives a null module and takes the startLauncherModel branch.
                    if ("MeldeZaHome".equals(mModuleName)) {
                        OutRecordingManager.startLoclMusic((MainActivity) context, true);
                    } else {
                        SoundRecordManager.getSoundRecordManager().startLauncherModel(21,true);
                    }
                } else {
                    playWeakData(context, "当前无音乐，请唤醒小新搜索音乐吧");
                }
            } else {// WeMusic音乐播放

                DriveResult result3 = new DriveResult();
                result3.setIndex(8);
                WmAitalkManager.getInstance(context).sendDiscernResult(
                        "com.meldeza.action.MUSIC_COMMAND_SEND", null,
                        result3, 2);
            }
        } else {
            // Any other code causes no action beyond the log line and reports false.
            isWake = false;
        }
        return isWake;
    }

}
