/*
 * Encodes track metadata and playback progress into packets through ByteUtil and sends them to the
 * car with WLMuManager.sendVoiceData. A metadata call with a Bitmap turns it into PNG bytes and
 * passes through the overloads to a check on car connection and the ID3 setting, then sends as
 * type 11. Progress is sent as type 12 and limited to one packet per second by intercept(), which
 * keeps its state in the static interceptTime.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.ByteUtil;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class ID3Manager {
    private static final String TAG = "ID3Manager";
    /**
     * Time in milliseconds of the last progress packet allowed through by intercept().
     */
    private static long interceptTime = 0;

    public static void sendID3ToCar(Context context, String id3Data, byte[] bmpAlbum, boolean ischeck) {
        // Nothing is sent unless a car is connected and sending ID3 info is enabled.
        if (Configs.isConnectCar && GlobalConfig.isNeedSendID3Info()) {
            LogManager.d("pcm", "id3Data = " + id3Data);
            sendID3ToCar(context, 11, id3Data, bmpAlbum);
        }
    }

    public static void sendID3ToCar(Context context, String id3Data, byte[] bmpAlbum) {
        sendID3ToCar(context, id3Data, bmpAlbum, true);
    }

    /** The album picture goes as PNG; without one the packet carries no picture bytes. */
    public static void sendID3ToCar(Context context, String id3Data, Bitmap album) {
        // With no usable bitmap the stream stays empty, so a zero-length picture array is sent.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (album != null && !album.isRecycled()) {
            // PNG is lossless, so the quality argument 100 has no effect.
            album.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        sendID3ToCar(context, id3Data, png.toByteArray());
    }

    private static void sendID3ToCar(Context context, int type, String content, byte[] bmpAlbum) {
        /** 发送ID3信息 */
        byte[] id3datas = ByteUtil.getid3DataByParam(type, content.getBytes(StandardCharsets.UTF_8), bmpAlbum);
        // Each metadata packet is also written as a hex dump to a text file through AppUtils.
        AppUtils.writeTxtToFile("id3pcm", ByteUtil.printHexBinary(id3datas));
        WLMuManager.getInstance(context).sendVoiceData(id3datas);
    }

    /**
     * Does no connection or setting check itself; sendID3Progress does them before calling it.
     */
    public static void sendID3ProToCar(Context context, int type, String content) {
        /** 发送音频播放进度 */
        byte[] id3prodatas = ByteUtil.getid3ProDataByParam(type, content.getBytes(StandardCharsets.UTF_8));
        WLMuManager.getInstance(context).sendVoiceData(id3prodatas);
    }

    public static void sendID3Progress(Context context, long time, int type) {
        if (Configs.isConnectCar) {
            if (GlobalConfig.isNeedSendID3Info() && !intercept()) {
                ID3Manager.sendID3ProToCar(context, 12, JsonStringUtils.getID3ProgressData(time, type));
            }
        }
    }

    private static boolean intercept() {
        boolean isInt;
        long curTime = System.currentTimeMillis();
        // With interceptTime at 10000, a call at 10500 is dropped (9500 < 10000), and a call at
        // 11000 passes and sets interceptTime to 11000. Dropped calls do not move the window.
        if (curTime - 1000 < interceptTime) {
            isInt = true;
        } else {
            interceptTime = curTime;
            isInt = false;
        }
        return isInt;
    }

}
