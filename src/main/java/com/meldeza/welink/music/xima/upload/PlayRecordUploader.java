/*
 * Measures how long a track is actually played and uploads a play record when it ends. Callers run
 * beginTracking at the start, resumeTimer and pauseTimer around each stretch of playback, then
 * reportPlayEnd, which closes any open stretch, builds a PlayRecord from the elapsed time and
 * XMPlayer state, and hands it to uploadRecord. That joins the fields into an ampersand-separated
 * body, and postJson sends it asynchronously, adding time, ckey and sign headers when a ckey is
 * configured. All timing state lives in the one shared instance.
 */
package com.meldeza.welink.music.xima.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.utils.AppUtils;
import com.meldeza.welink.music.xima.XMPlayer;
import com.meldeza.welink.music.xima.security.SignManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PlayRecordUploader {

    private static PlayRecordUploader instance;
    /**
     * Seconds played across closed stretches since beginTracking; pauseTimer adds to it and
     * beginTracking resets it.
     */
    private long accumulatedSecs;
    private long duration;
    private final String paramSeparator = "&";
    private long resumeTime;
    private Context context;
    private OkHttpClient httpClient;
    /**
     * Zero means no tracking session; reportPlayEnd checks for it and restores it after reporting.
     */
    private long startTime;
    private boolean timing;

    private PlayRecordUploader(Context con) {
        this.timing = false;
        this.context = con;
        this.httpClient = new OkHttpClient();
    }

    public static PlayRecordUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayRecordUploader.class) {
                if (instance == null) {
                    // Keeps the application context, so the shared instance does not hold on to
                    // the caller's own context.
                    instance = new PlayRecordUploader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    private long currentTimeSeconds() {
        // Integer division truncates, so 1999 ms reads as 1 second; all intervals are counted in
        // whole seconds.
        return System.currentTimeMillis() / 1000;
    }

    private String formatCurrentTime() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; the
        // second-precision result is used for both the time header and the signature.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return df.format(new Date());
    }

    public void pauseTimer() {
        // Skipping when not timing keeps a second pause from adding the same stretch twice.
        if (this.timing) {
            this.accumulatedSecs += this.currentTimeSeconds() - this.resumeTime;
            this.timing = false;
        }
    }

    public void beginTracking() {
        this.startTime = this.currentTimeSeconds();
        // timing is left as it was, so playback time is counted only once resumeTimer runs.
        this.accumulatedSecs = 0;
    }

    /**
     * Does nothing unless beginTracking has run since the last report. For example, begin at 100,
     * resume at 110, pause at 130 and report at 160 give total 60, accumulated 20 and duration 20.
     */
    public void reportPlayEnd() {
        if (this.startTime != 0) {
            // Pausing first folds any open interval into accumulatedSecs, the time listened.
            this.pauseTimer();
            long totalTime = this.currentTimeSeconds() - this.startTime;
            this.startTime = 0;
            this.duration = this.accumulatedSecs;
            Log.i("playstat", "播放时长==" + totalTime);
            Log.i("playstat", "歌曲播放总时长 ==" + duration);
            Log.i("playstat", "结束时间 ==" + XMPlayer.getInstance(context).getCurrentPosition() / 1000);

            PlayRecord playRecord = new PlayRecord();
            playRecord.setClientOsType("4");
            // The track id comes from the player list entry at MusicConfigs.xiMaPlayIndex.
            playRecord.setTrackId(XMPlayer.getInstance(context).getMusicList().get(MusicConfigs.xiMaPlayIndex).getId());
            playRecord.setDuration(duration + "");
            // Position in milliseconds divided by 1000, so 95500 ms gives "95".
            playRecord.setPlayedSecs(XMPlayer.getInstance(context).getCurrentPosition() / 1000 + "");
            // startedAt is the epoch milliseconds at report time, not the saved startTime.
            playRecord.setStartedAt(Long.toString(new Date().getTime()));
            playRecord.setPlayType("0");
            uploadRecord(playRecord);
        }
    }

    public void resumeTimer() {
        // Opens a stretch from now; the next pauseTimer adds now minus this time to
        // accumulatedSecs.
        this.timing = true;
        this.resumeTime = this.currentTimeSeconds();
    }

    /**
     * Builds the play record as key=value pairs and posts it to the upload endpoint.
     **/
    public void uploadRecord(PlayRecord record) {
        StringBuilder builder = new StringBuilder();
        builder.append("deviceId").append("=").append(AppUtils.getString(context)).append(paramSeparator);
        builder.append("client_os_type").append("=").append(record.getClientOsType()).append(paramSeparator);
        builder.append("track_id").append("=").append(record.getTrackId()).append(paramSeparator);
        builder.append("duration").append("=").append(record.getDuration()).append(paramSeparator);
        builder.append("played_secs").append("=").append(record.getPlayedSecs()).append(paramSeparator);
        builder.append("started_at").append("=").append(record.getStartedAt()).append(paramSeparator);
        // The last pair has no trailing separator, so the body ends with the play_type pair.
        builder.append("play_type").append("=").append(record.getPlayType());
        MusicConfigs.writeLog("upload",
                AppUtils.getString(context) + "," + record.getClientOsType() + "," + record.getTrackId() + "," + record.getDuration() + "," + record.getPlayedSecs() + "," + record.getStartedAt() + "," + record.getPlayType());
        MusicConfigs.writeLog("upload", MusicConfigs.getXimaApiKeyUpload() + "," + MusicConfigs.getXimaMusicUploadSingleData());
        String url = MusicConfigs.getXimaMusicUploadSingleData() + "?apiKey=" + MusicConfigs.getXimaApiKeyUpload();
        postJson(url, builder.toString());
    }

    private void postJson(String url, String json) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mediaType, json))
                .addHeader("Accept", "application/json");
        Request request;
        // Signing runs only when a ckey is configured; otherwise the request carries just the
        // Accept header.
        if (!TextUtils.isEmpty(MusicConfigs.getXimaApiSecurityCkey())) {
            // The same time string is signed and sent in the time header, so both come from this
            // one call.
            String time = formatCurrentTime();
            String sign = SignManager.getInstance(context).sign(json, time);
            MusicConfigs.writeLog("security", "time:" + time + ",sign:" + sign);
            request = builder.addHeader("time", time).addHeader("ckey", MusicConfigs.getXimaApiSecurityCkey()).addHeader("sign", sign).build();
        } else {
            request = builder.build();
        }
        Call call = this.httpClient.newCall(request);
        UploadCallback callback = new UploadCallback(this);
        // enqueue returns at once; the outcome arrives later on an OkHttp thread at
        // UploadCallback.
        call.enqueue(callback);
    }
}
