package com.meldeza.welink.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.meldeza.welink.music.local.AudioTrackBase;
import com.meldeza.welink.music.local.MusicLoader;
import com.meldeza.welink.music.local.bean.MusicInfo;
import com.meldeza.welink.music.qq.QPlayer;
import com.meldeza.welink.music.xima.XMPlayer;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state of the music sources and the settings of the Ximalaya upload.
 */
public class MusicConfigs {
    /** Current source: 0 none, 1 QQ music, 2 local music, 3 Ximalaya. */
    public static int recordMusicPlay = 0;
    public static boolean isConnectCar = false;
    /** QQ music (QPlay) is linked. */
    public static boolean isLink = false;
    public static boolean isPause = false;
    public static boolean isPlayed = false;
    public static boolean isLastLocalMusic = false;
    public static boolean isDelectLocalMusicAll = false;
    public static boolean isHaveLocalMusic = false;
    public static boolean isLastSong = false;
    public static boolean userClickXMPause = false;
    public static boolean userManualClickPause = false;
    public static boolean userClickLocalMusicPause = false;
    public static Bitmap qqSongAlbumIcon;
    public static Bitmap xmlyBoardBitmap;
    public static int xiMaPlayIndex = 0;
    /** Play modes as the car's ID3 progress carries them (0 list loop, 1 single, 2 random, 3 order). */
    public static int xiMaSignPlayMode = 0;
    public static int signPlayMode = 0;
    /** The QQ music play list and the index playing in it. */
    public static List<QPlayAutoSongListItem> playMusicList;
    public static int playIndex = 0;
    /** Local songs whose file was found missing (index to true). */
    public static final Map<Integer, Boolean> hasMap = new HashMap<>();

    /**
     * Ximalaya open API settings. The app's own key, secret key and endpoint are not part of the
     * code (they stay empty here); setXima(..) points them elsewhere, e.g. at a local server.
     */
    private static String ximaApiBaseUrl = "https://api.ximalaya.com";
    private static String ximaApiKeyUpload = "";
    private static String ximaApiSecurityCkey = "";

    public static void setXima(String baseUrl, String apiKey, String ckey) {
        ximaApiBaseUrl = baseUrl;
        ximaApiKeyUpload = apiKey;
        ximaApiSecurityCkey = ckey;
    }

    public static String getXimaApiBaseUrl() {
        return ximaApiBaseUrl;
    }

    public static String getXimaApiKeyUpload() {
        return ximaApiKeyUpload;
    }

    public static String getXimaApiSecurityCkey() {
        return ximaApiSecurityCkey;
    }

    public static String getXimaMusicUploadSingleData() {
        return ximaApiBaseUrl + "/openapi-collector-app/track_single_record";
    }

    public static void writeLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void writeLoge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void setHasMap(int index) {
        hasMap.put(index, true);
    }

    /** True when MediaStore holds at least one playable local song. */
    public static boolean isLocalMusic(Context context) {
        MusicLoader loader = MusicLoader.instance(context);
        return loader.getFlagMusic() && loader.getMusicList() != null && !loader.getMusicList().isEmpty();
    }

    /** True when the current source has no previous song. */
    public static boolean isPreSong(Context context) {
        switch (recordMusicPlay) {
            case 1:
                return playMusicList == null || playIndex <= 0;
            case 3:
                return XMPlayer.getInstance(context).getMusicList().isEmpty() || xiMaPlayIndex <= 0;
            default:
                AudioTrackBase local = AudioTrackBase.instance(context);
                return !local.isHasMusic() || local.getCurrentIndex() <= 0;
        }
    }

    /** True when the current source has no next song. */
    public static boolean isNextSong(Context context) {
        switch (recordMusicPlay) {
            case 1:
                return playMusicList == null || playIndex + 1 >= playMusicList.size();
            case 3:
                return xiMaPlayIndex + 1 >= XMPlayer.getInstance(context).getMusicList().size();
            default:
                AudioTrackBase local = AudioTrackBase.instance(context);
                return !local.isHasMusic() || local.getCurrentIndex() + 1 >= local.getList().size();
        }
    }

    /**
     * Index in the local song list of the first song whose title contains {@code song} and, when
     * a singer is given, whose artist contains it; -1 when none (or no song name).
     */
    public static int getSearchLocalMusicListPosition(String song, String singer, Context context) {
        if (TextUtils.isEmpty(song)) {
            return -1;
        }
        List<MusicInfo> list = MusicLoader.instance(context).getMusicList();
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            MusicInfo info = list.get(i);
            if (info.getSong() != null && info.getSong().contains(song)
                    && (TextUtils.isEmpty(singer) || (info.getArtist() != null && info.getArtist().contains(singer)))) {
                return i;
            }
        }
        return -1;
    }
}
