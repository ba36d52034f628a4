/*
 * Plays one sound at a time with MediaPlayer, from a file path or from a range of a
 * FileDescriptor. Each play call stops and releases the previous player, then prepares and starts
 * a new one on a background thread, so the caller is not blocked. The optional listener is called
 * when playback completes or when setup fails; a failure runs it on that background thread. stop
 * and destroy release the current player, and destroy also drops the listener.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 本类是声音文件管理类，主要完成声音播放功能。
 * 提供外部声音文件路径和FileDescriptor的播放。
 */
public class MSoundManager {

	/**
	 * 声音播放器对象
	 */
	private MediaPlayer mediaPlayer = null;
	
	/**
	 * 声音播放状态回调接口
	 */
	private OnSoundStateListener stateListener;

	/**
	 * 创建对象
	 */
	public MSoundManager(Context context) {
	}
	
	/**
	 * 声音播放结束时的回调接口
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The listener is told first, then the finished player releases itself.
			if (stateListener != null) {
				stateListener.playSoundCallBack();
			}
			mp.release();
		}
	};
	/**
	 * 退出时注销时调用
	 */
	public void destroy() { 
		// Exceptions from stop or release are ignored, so destroy returns without throwing.
		try {
			this.stateListener = null;
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {

		}
	}
	/**
	 * 设置回调接口
	 */
	public void setOnSoundStateListener(OnSoundStateListener onSoundStateListener) {
		this.stateListener = onSoundStateListener;
	}

	/**
	 * 停止声音流播放，并释放播放器
	 */
	public void stop() {
		try {
			// A playing player is stopped first; any player is then released.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			}
			mediaPlayer = null;
		} catch (Exception e) {
		}
	}

	/**
	 * 播放声音文件
	 * @param path 声音文件路径
	 */
	public void play(final String path) {
		try {
			// Same teardown as stop(): a playing player is stopped, any player is released, and
			// exceptions are ignored.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			}
			mediaPlayer = null;
		} catch (Exception e) {
		}
		// Preparation runs on a new thread so that prepare() does not block the caller. The field
		// is assigned before that thread starts.
		final MediaPlayer player = new MediaPlayer();
		mediaPlayer = player;
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInputStream fis = null;
				try {
					// The stream exists only to supply a descriptor; finally closes it whether
					// setup succeeded or failed.
					fis = new FileInputStream(new File(path));
					player.setDataSource(fis.getFD());
					player.setOnCompletionListener(completionListener);
					player.prepare();
					player.start();
				} catch (Exception e) {
					// On any setup failure the new player is released and the listener is called
					// as if playback had ended.
					player.release();
					if (stateListener != null) {
						stateListener.playSoundCallBack();
					}
					e.printStackTrace();
				} finally {
					try {
						if (fis != null) {
							fis.close();
							fis = null;
						}
					} catch (IOException e) {
					}

				}

			}
		}).start();
	}

	/**
	 * 播放声音文件
	 * @param fd 声音文件FileDescriptor
	 * @param offset 声音文件开始偏移量
	 * @param length 声音数据长度
	 */
	public void play(final FileDescriptor fd, final long offset,
			final long length) {
		// Works like the path overload, except that the caller's descriptor is read from offset
		// for length bytes and is never closed here.
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
			}
			mediaPlayer = null;
		} catch (Exception e) {
		}
		final MediaPlayer player = new MediaPlayer();
		mediaPlayer = player;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					player.setDataSource(fd, offset, length);
					player.setOnCompletionListener(completionListener);
					player.prepare();
					player.start();
				} catch (Exception e) {
					player.release();
					if (stateListener != null) {
						stateListener.playSoundCallBack();
					}
					e.printStackTrace();
				}
			}
		}).start();
	}
}
