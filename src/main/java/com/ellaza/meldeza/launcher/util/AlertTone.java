/*
 * Plays a short notification sound from the asset msg.wav, falling back to the system's default
 * notification tone, resolved to a file path through MediaStore. The constructor prepares a
 * MediaPlayer once, so notificationV2 only has to start it. notification instead loads the sound
 * into a lazily created SoundPool on every call and plays it once loading finishes, at the
 * notification volume read at call time. release frees the pool, the player and the asset
 * descriptor, each step independently of the others.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import java.io.IOException;

public class AlertTone {

    private Context ctx = null;
    private SoundPool mSoundPool = null;
    /**
     * -1 means no sample is loaded; release resets it.
     */
    private int mSoundId = -1;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Kept open until release closes it.
     */
    private AssetFileDescriptor mAfd = null;
    
    public AlertTone(Context context){
        ctx = context;
        mMediaPlayer = new MediaPlayer();
        try {
            mAfd = ctx.getAssets().openFd("msg.wav");
        } catch (IOException e) {
            e.printStackTrace();
            // Only reached when the asset cannot be opened; the tone path is then used as the
            // player source.
            Uri uriSound = RingtoneManager.getActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION);
            mSysTonePath = getRealPathFromURI(uriSound);
        }
        try {
            // Prepared synchronously here; if neither the asset nor a tone path is available, the
            // player is left without a source.
            mMediaPlayer.reset();
            if (mAfd != null) {
                mMediaPlayer.setDataSource(mAfd.getFileDescriptor(),
                        mAfd.getStartOffset(), mAfd.getLength());
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepare();
            } else if (!TextUtils.isEmpty(mSysTonePath)) {
                mMediaPlayer.setDataSource(mSysTonePath);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepare();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Starts the player prepared in the constructor; no loading happens on this path.
     */
    public void notificationV2() {
        if (mMediaPlayer != null){
            mMediaPlayer.start();
        }
    }
    private String mSysTonePath = null;
    
    public void notification() {
        if (ctx != null) {
            final AudioManager audio = (AudioManager) ctx
                    .getSystemService(Context.AUDIO_SERVICE);
            if (mSoundPool == null) {
                // One concurrent stream on the notification channel, created once and reused until
                // release.
                mSoundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
            }
            try {
                // The asset is reopened on every call and its descriptor closed once load returns,
                // so each call loads a new sample and replaces mSoundId.
                AssetFileDescriptor thesund = ctx.getAssets().openFd("msg.wav");
                try {
                    mSoundId = mSoundPool.load(thesund, 1);
                } finally {
                    thesund.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Uri uriSound = RingtoneManager.getActualDefaultRingtoneUri(ctx,
                        RingtoneManager.TYPE_NOTIFICATION);
                String sysTonePath = getRealPathFromURI(uriSound);
                mSoundId = mSoundPool.load(sysTonePath, 1);
            }
            // Captured at call time, so a later volume change does not affect a load still in
            // progress.
            final int currentVolume = audio
                    .getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            // 加载完成后播放
            mSoundPool
                    .setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool,
                                int sampleId, int status) {
                            // Playback waits for this callback because SoundPool loads
                            // asynchronously.
                            soundPool.setVolume(mSoundId, currentVolume,
                                    currentVolume);
                            soundPool.play(mSoundId, 1, 1, 1, 0, 1);
                        }
                    });
        }
    }
    
    /**
     * Runs the CursorLoader query synchronously on the calling thread and returns the DATA column
     * of the first row; any exception yields null, and the cursor is always closed.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String path = null;
        Cursor cursor = null;
        
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            CursorLoader loader = new CursorLoader(ctx, contentUri, proj, null,
                    null, null);
            cursor = loader.loadInBackground();
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Each resource is freed in its own try block so that one failure does not skip the rest;
        // clearing the pool lets a later notification call build a new one.
        try {
            if (mSoundPool != null) {
                mSoundPool.stop(mSoundId);
                mSoundPool.release();
                mSoundId = -1;
                mSoundPool = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mAfd != null) {
                mAfd.close();
                mAfd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
