/*
 * Plays speech and sound clips through three outputs kept in static state: an AudioTrack that
 * streams raw 16 kHz mono 16-bit PCM, a foreground MediaPlayer whose playSound call blocks the
 * calling thread until the clip ends or is stopped, and a background MediaPlayer that prepares
 * asynchronously and returns at once. init must run first to build the players, the focus listener
 * and the completion and error callbacks; play, playSound and playSoundInBackground do nothing, or
 * return 3, until then. Each of those three requests audio focus first and gives it back through a
 * counter, so overlapping sounds keep focus until the last one is released. playSound waits on
 * mSynObject while mNotifyThread is false, and completion, error, forceStop and notifyAudioThread
 * set the flag and notify under that lock. Text synthesis goes to native code on a new thread.
 */
package com.ellaza.mapdal;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 * TTS声音播放器。
 * </p>
 */
@Internal
public final class TTSPlayer {

	private static final String TAG = "[TTSPlayer]";

	/** 设置基础输出频率。 */
	private static final int FREQUENCE = 16000;

	/** 设置输出声道布局模式。 */
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;

	/** 设置输出流数据编码格式。 */
	private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	/** 设置流传输的模式。 */
	private static final int AUDIO_MODE = AudioTrack.MODE_STREAM;

	/**
	 * A name ending in neither suffix gets the navicore/ prefix in getAssetFile, and each suffix
	 * is tried in turn.
	 */
	private static final String SUFFIX_PNG = ".png";
	private static final String SUFFIX_OGG = ".ogg";

	/**
	 * Monitor for the blocking wait in playSound; every waker changes mNotifyThread while holding
	 * it.
	 */
	private static final Object mSynObject = new Object();
	/**
	 * Set last in init and cleared first in cleanup; guards play, playSound,
	 * playSoundInBackground, notifyAudioThread and the focus setters.
	 */
	private static boolean mInited = false;
	private static AudioTrack mAudioTrack = null;
	private static MediaPlayer mMediaPlayer = null;
	private static MediaPlayer mBackgroundMediaPlayer = null;
	private static AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = null;
	private static AudioManager mAudioManager = null;
	/**
	 * Minimum AudioTrack buffer for the fixed format; init allocates three times this, or 0x1F40
	 * bytes if that is larger.
	 */
	private static int mBufferSize = 0;
	/**
	 * Used for both players, the AudioTrack, focus requests and volume queries; only init replaces
	 * it.
	 */
	private static int mStreamType = AudioManager.STREAM_MUSIC;

	private static boolean mBackgroundSoundPrepared = false; // 后台声音是否准备中。

	/** Whether pausePlay paused the player, so that resumePlay may start it again. */
	private static boolean mMediaPlayerPaused = false;
	/**
	 * Same meaning as mMediaPlayerPaused, for mBackgroundMediaPlayer.
	 */
	private static boolean mBackgroundMediaPlayerPaused = false;

	/** 是否播放声音。 */
	private static volatile boolean mNeedPlaySound = true;
	/** 线程同步标志是否已通知。 */
	private static volatile boolean mNotifyThread = true;
	/** TTS声音是否播放完成。 */
	private static volatile boolean mIsTTSPlayingCompleted = true;
	/** 接口回调。 */
	private static MediaPlayer.OnCompletionListener mOnCompletionListener = null;
	/**
	 * Created in init; playSound attaches both to mMediaPlayer again on every call.
	 */
	private static MediaPlayer.OnErrorListener mOnErrorListener = null;
	/** 是否申请Audio焦点，由外部决定。 */
	private static boolean mEnableRequestAudioFocus = true;
	/** 申请Audio焦点计数。 */
	private static int mAudioFocusCounter = 0;
	/** MediaPlayer声音设置（0-1，默认1）。 */
	private static float mLeftVolume = 1.0f;
	/**
	 * Clamped to 0–1 by setPlayerVolume and applied to each new playback; onFocusLoss halves the
	 * players' volume without changing these fields, so onFocusGain can restore it.
	 */
	private static float mRightVolume = 1.0f;
	/** 音频焦点丢失时使用的处理策略：0、强制停止播放；1、降低播放声音。默认强制停止播放 */
	private static int mFocusLossStrategy = 0;
	/** 焦点请求的持续类型。 */
	private static int mDurationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
	/** 要在TTS的末尾追加的文本。 */
	private static String mAppendTailText = null;
	/**声音播放状态监听接口*/
	private static TTSPlayStateListener mTTSPlayStateListener = null;

	/*
	 * 设置播放状态监听
	 */
	public static void setTTsPlayStateListener(TTSPlayStateListener listener){
		// onPlayStart runs after the clip starts and onPlayEnd at the end of playSound, both on
		// the thread that called playSound; the returns inside playSound's try block skip
		// onPlayEnd.
		mTTSPlayStateListener = listener;
	}
	
	/**
	 * 设置合成数据回调监听器。
	 */
	protected static void setTTSStreamDataChangeListener(TTSManager.TTSStreamDataChangeListener listener) {
		// Hands the listener straight to native code; this class keeps no reference to it.
		nativeSetTTSStreamDataChangeListener(listener);
	}

	/**
	 * Native flag; isCallbackTTSStreamEnabled reads the same setting back.
	 */
	public static void enableCallbackTTSStream(boolean enabled) {
		nativeEnableCallbackTTSStream(enabled);
	}

	public static boolean isCallbackTTSStreamEnabled() {
		return nativeIsCallbackTTSStreamEnabled();
	}

	/**
	 * 打开asset文件。
	 * 
	 * @param assetManager
	 * 
	 * @param assetFile
	 *            asset文件路径
	 * @return 文件描述信息
	 */
	private static AssetFileDescriptor openAssetFile(AssetManager assetManager, String assetFile) {
		// Returns null instead of throwing when the asset is missing, which lets getAssetFile fall
		// back to the next suffix.
		AssetFileDescriptor assetFileDescriptor = null;
		try {
			assetFileDescriptor = assetManager.openFd(assetFile);
		} catch (IOException e) {
		}
		return assetFileDescriptor;
	}

	/**
	 * 获取asset文件的描述信息（兼容.png后缀的声音）。
	 * 
	 * @param assetFile
	 *            asset文件路径
	 * @return 文件描述信息
	 */
	private static AssetFileDescriptor getAssetFile(String assetFile) {
		// Needs NativeEnv to hold a Context already.
		AssetManager assetManager = NativeEnv.getContext().getAssets();
		AssetFileDescriptor assetFileDescriptor = null;
		try {
			// A name that already carries a suffix is opened as given, without the navicore/
			// prefix; if it is missing the IOException is caught below and null comes back.
			if (assetFile.endsWith(SUFFIX_PNG) || assetFile.endsWith(SUFFIX_OGG)) {
				assetFileDescriptor = assetManager.openFd(assetFile);
			} else {
				StringBuilder assetPath = new StringBuilder();
				// Example: "beep" is tried as navicore/beep.png, then as navicore/beep.ogg if that
				// fails.
				assetPath.append("navicore").append("/").append(assetFile).append(SUFFIX_PNG);
				assetFileDescriptor = openAssetFile(assetManager, assetPath.toString());
				if (assetFileDescriptor == null) { // 找不到.png后缀时改用.ogg后缀。
					assetPath.setLength(assetPath.length() - SUFFIX_PNG.length()); // 移除.png后缀。
					assetFileDescriptor = openAssetFile(assetManager, assetPath.append(SUFFIX_OGG).toString());
				}
			}
		} catch (IOException e) {
		}
		// Null means no path opened; both play methods turn it into FileNotFoundException.
		return assetFileDescriptor;
	}

	/**
	 * 播放声音数据。
	 * 
	 * @param audioByte
	 */
	public static void play(byte[] audioByte) {
		// Stream-mode write blocks until the whole buffer is queued, so focus is given back once
		// the data is handed over, which can be before it has finished sounding.
		if (mInited) {
			int ret = requestAudioFocus();
			if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED && ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				try {
					// play must come before write for stream output to start; an
					// IllegalStateException from either is swallowed, and finally still returns
					// the focus count.
					mAudioTrack.play();
					mAudioTrack.write(audioByte, 0, audioByte.length);
				} catch (IllegalStateException e) {
				} finally {
					abandonAudioFocus();
				}
			}
		}
	}

	/**
	 * 将合成数据写成文件，以供本地验证。
	 * 
	 * @param audioByte
	 *            合成数据
	 */
	private static void writeFile(byte[] audioByte) {
		// Builds the 44-byte RIFF/WAVE header for mono 16-bit PCM at FREQUENCE, with every
		// multi-byte field little-endian.
		byte[] header = new byte[44];
		int accessLength = audioByte.length;
		// The RIFF size counts everything after the first 8 bytes, i.e. 36 header bytes plus the
		// data: 32000 data bytes give 32036.
		int totalDataLen = accessLength + 36;
		// Bytes per second = rate × channels × bits / 8 = 16000 × 1 × 16 / 8 = 32000.
		int byteRate = FREQUENCE * 1 * 16 / 8;
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		// Low byte first: 32036 (0x7D24) is stored as 0x24, 0x7D, 0x00, 0x00.
		header[4] = (byte) (totalDataLen & 0xff);// 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// FMT Chunk
		header[12] = 'f';// fmt
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		// 数据大小
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		// 编码方式 1为PCM编码格式
		header[20] = 1; // format = 1
		header[21] = 0;
		header[22] = 1; // channelNumber
		header[23] = 0;
		// 采样率，每个通道的播放速度
		header[24] = (byte) (FREQUENCE & 0xff);
		header[25] = (byte) ((FREQUENCE >> 8) & 0xff);
		header[26] = (byte) ((FREQUENCE >> 16) & 0xff);
		header[27] = (byte) ((FREQUENCE >> 24) & 0xff);
		// 音频数据传送速率
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数
		header[32] = (byte) (1 * 16 / 8); // block align
		header[33] = 0;
		// 每个样本的数据位数
		header[34] = 16; // bits per sample
		header[35] = 0;
		// Data chunk
		header[36] = 'd'; // data
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (accessLength & 0xff);
		header[41] = (byte) ((accessLength >> 8) & 0xff);
		header[42] = (byte) ((accessLength >> 16) & 0xff);
		header[43] = (byte) ((accessLength >> 24) & 0xff);

		// Each call overwrites the same welcome.wav under the root directory.
		String fileName = NativeEnv.getRootDirectory() + "/" + "welcome.wav";
		File file = new File(fileName);

		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(header);
			fileOutputStream.write(audioByte);
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 在后台播放声音文件。
	 * 
	 * @param filePath
	 * @return 0 成功；1 声音找不到；2 正在播放或未获得焦点；3 播放器没有初始化；4 其他。
	 */
	public static int playSoundInBackground(String filePath) {
		int ret = 0; // 成功。
		if (mInited) {
			// Focus is requested before the busy check, so a refused call must hand back the count
			// it just added.
			int request = requestAudioFocus();
			// Also refuses while an earlier sound is still preparing, because isPlaying stays
			// false until onPrepared starts it.
			if (mBackgroundMediaPlayer.isPlaying() || mBackgroundSoundPrepared || request != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				ret = 2; // 正在播放或未获得焦点。
				if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					abandonAudioFocus();
				}
			} else {
				// Stays 4 only when an IOException other than FileNotFoundException ends the
				// setup.
				ret = 4; // 其他。
				try {
					// reset returns the player to the idle state, which setDataSource needs before
					// a new source can be set.
					mBackgroundMediaPlayer.reset();
					mBackgroundMediaPlayerPaused = false;
					mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
					mBackgroundMediaPlayer.setAudioStreamType(mStreamType);
					// Absolute paths are read from the filesystem; anything else is an asset name
					// resolved by getAssetFile.
					if (filePath.startsWith("/")) {
						FileInputStream fileStream = new FileInputStream(filePath);
						try {
							mBackgroundMediaPlayer.setDataSource(fileStream.getFD());
						} finally {
							// The descriptor may be closed once setDataSource returns, because
							// MediaPlayer keeps its own reference.
							fileStream.close();
						}
					} else {
						AssetFileDescriptor assetFileDescriptor = getAssetFile(filePath);
						if (assetFileDescriptor == null) {
							throw new FileNotFoundException(filePath);
						}
						try {
							mBackgroundMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
						} finally {
							assetFileDescriptor.close();
						}
					}
					// During a force stop preparation is skipped, and the call still returns 0.
					if (!TTSManager.isForceStop()) {
						mBackgroundMediaPlayer.prepareAsync();
						// Cleared again by the prepared or error listener set in init.
						mBackgroundSoundPrepared = true;
					}
					ret = 0; // 成功。
				} catch (FileNotFoundException e) { // 声音文件找不到。
					ret = 1; // 声音找不到。
				} catch (IllegalArgumentException e) {
					ret = 1; // 声音找不到。
				} catch (IOException e) {
				}
				if (ret != 0) { // 未开始准备，释放本次焦点申请。
					abandonAudioFocus();
				}
			}
		} else {
			ret = 3; // 播放器没有初始化。
		}

		return ret;
	}
	
	/**
	 *用于提供外部来判断TTS的语音是否播放完成；
	 *如果TTS声音正在播放就会返回false，否则返回true
	 *@return TTS声音是否播放结束，true表示已经播放完成，
	 * */
	protected static boolean isTTSPlayingCompeleted() {
		// False only between the start of playSound's wait and the moment a completion, error,
		// forceStop or notifyAudioThread(false) wakes it.
		return mIsTTSPlayingCompleted; 
	}
	

	/**
	 * 播放声音，阻塞直到播放结束或被停止。
	 * 
	 * @param filePath
	 *            文件路径。
	 */
	public static void playSound(String filePath) {
		if (mInited) {
			int ret = requestAudioFocus();
			// A player disabled by notifyAudioThread(false), or refused focus, drops the sound
			// silently; the focus count is handed back only if it was added.
			if (mMediaPlayer == null || !mNeedPlaySound || ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					abandonAudioFocus();
				}
				return;
			}
			try {
				// Clearing the pause flag keeps resumePlay from starting the new clip on its own.
				mMediaPlayer.reset();
				mMediaPlayerPaused = false;
				// Both listeners wake the wait below and release the focus count taken above.
				mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
				mMediaPlayer.setOnErrorListener(mOnErrorListener);
				mMediaPlayer.setAudioStreamType(mStreamType);
				mMediaPlayer.setVolume(mLeftVolume, mRightVolume);

				if (filePath.startsWith("/")) {
					FileInputStream fileStream = new FileInputStream(filePath);
					try {
						mMediaPlayer.setDataSource(fileStream.getFD());
					} finally {
						fileStream.close();
					}
				} else {
					AssetFileDescriptor assetFileDescriptor = getAssetFile(filePath);
					if (assetFileDescriptor == null) {
						throw new FileNotFoundException(filePath);
					}
					try {
						mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
					} finally {
						assetFileDescriptor.close();
					}
				}
				// Force stop is checked before and after the blocking prepare, so a stop issued
				// during preparation keeps the clip from starting; these returns also skip the
				// wait.
				if (TTSManager.isForceStop()) {
					return;
				}
				mMediaPlayer.prepare();
				if (TTSManager.isForceStop()) {
					return;
				}
				mMediaPlayer.start();
				if(mTTSPlayStateListener != null){
					mTTSPlayStateListener.onPlayStart();
					}
				Log.i("zb123", "TTsPlayer playSound PlayingStart");
				try {
					// Waits only while playback is still allowed; the loop ignores spurious
					// wakeups and ends only when a waker sets mNotifyThread under this same lock.
					synchronized (mSynObject) {
						if (mNeedPlaySound) {
							mIsTTSPlayingCompleted = false;
							mNotifyThread = false; // 等待播放结束或被停止时唤醒。
							while (!mNotifyThread) {
								mSynObject.wait();
							}
						}
					}
				} catch (InterruptedException e) {
				}
			} catch (FileNotFoundException e) { // 声音文件找不到。
				// Focus is released here only for setup failures; after a normal start the
				// completion or error listener releases it.
				abandonAudioFocus();
			} catch (IOException e) {
				abandonAudioFocus();
			}
		}
			// Reached after the wait, after a setup failure, or when the player was never
			// initialised.
			mIsTTSPlayingCompleted = true;
			if(mTTSPlayStateListener != null){
			mTTSPlayStateListener.onPlayEnd();
			}
			Log.i("zb123", "TTsPlayer playSound PlayingCompleted");
	
	}

	/**
	 * 合成声音数据。
	 * 
	 * @param text
	 *            合成文本。
	 */
	public static void playTTSText(final String text) {
		// Each call starts its own thread, so the caller never blocks and several synthesis
		// threads can run at once; mAppendTailText is read when the thread runs, not when the call
		// is made.
		new Thread() {
			public void run() {
				super.run();
				if (mAppendTailText == null) {
					nativePlayTTSText(text);
				} else {
					nativePlayTTSText(text + mAppendTailText);
				}
			};
		}.start();
	}

	/**
	 * Moves the volume only one step toward index per call and shows the system volume UI: with
	 * current 7 and index 10, one call raises it to 8.
	 */
	protected static void setStreamVolume(int index) {
		int currentIndex = getStreamVolume();
		if (index != currentIndex && mAudioManager != null) {
			int direction = 0;
			if (currentIndex > index) {
				direction = AudioManager.ADJUST_LOWER;
			} else if (currentIndex < index) {
				direction = AudioManager.ADJUST_RAISE;
			}
			mAudioManager.adjustStreamVolume(mStreamType, direction, AudioManager.FLAG_SHOW_UI);
		}
	}

	/**
	 * -1 means init has not supplied an AudioManager yet.
	 */
	protected static int getStreamVolume() {
		if (mAudioManager != null) {
			return mAudioManager.getStreamVolume(mStreamType);
		}
		return -1;
	}

	/**
	 * Clamps each channel to 0–1 (1.5 becomes 1, -0.2 becomes 0); nothing is stored while
	 * mMediaPlayer is null, and the background player gets the values only on its next playback.
	 */
	protected static void setPlayerVolume(float leftVolume, float rightVolume) {
		if (mMediaPlayer != null) {
			leftVolume = leftVolume > 0 ? leftVolume : 0;
			rightVolume = rightVolume > 0 ? rightVolume : 0;

			mLeftVolume = leftVolume <= 1 ? leftVolume : 1;
			mRightVolume = rightVolume <= 1 ? rightVolume : 1;

			mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
		}
	}

	/**
	 * out must have at least two elements.
	 */
	protected static void getPlayerVolume(float[] out) {
		out[0] = mLeftVolume;
		out[1] = mRightVolume;
	}

	/**
	 * Stops all three outputs, wakes a blocked playSound, then drops every focus request at once;
	 * the MediaPlayers are stopped only if they are playing.
	 */
	protected static void forceStop() {
		if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			try {
				// flush discards queued PCM so that stop does not let it drain.
				mAudioTrack.flush();
				mAudioTrack.stop();
			} catch (IllegalStateException e) {
			}
		}

		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
			} catch (Exception e) {
			}
			// Wakes playSound even if the clip had already stopped, so the waiting thread always
			// gets released.
			synchronized (mSynObject) {
				if (!mNotifyThread) {
					mSynObject.notifyAll();
					mNotifyThread = true;
				}
				mIsTTSPlayingCompleted = true;
				Log.i("zb123", "536 ewew");
			}
		}

		if (mBackgroundMediaPlayer != null) {
			try {
				if (mBackgroundMediaPlayer.isPlaying()) {
					mBackgroundMediaPlayer.stop();
				}
			} catch (Exception e) {
			}
		}
		// Sets the counter to zero however many requests are outstanding.
		abandonAllAudioFocus();
	}

	/** 设置是否播放声音；禁止时停止当前播放并唤醒等待的播放线程。 */
	protected static void notifyAudioThread(boolean need) {
		// With need true only the flag changes, and later playSound calls go ahead.
		if (mInited) {
			mNeedPlaySound = need;
			if (!mNeedPlaySound) {
				synchronized (mSynObject) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
					if (!mNotifyThread) {
						mSynObject.notifyAll();
						mNotifyThread = true;
					}
					mIsTTSPlayingCompleted = true;
					Log.i("zb123", "587");
				}
			}
		}
	}

	/**
	 * 申请Audio焦点。
	 * 
	 * @return 申请结果，未启用申请时返回AUDIOFOCUS_REQUEST_GRANTED。
	 */
	private static int requestAudioFocus() {
		// With requests disabled this returns GRANTED without counting, so the matching
		// abandonAudioFocus finds a zero counter and does nothing.
		int ret = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		if (mEnableRequestAudioFocus) {
			ret = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, mStreamType, mDurationHint);
			if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				++mAudioFocusCounter;
			}
		}
		return ret;
	}

	/**
	 * 释放一次Audio焦点申请，计数归零时才放弃焦点。
	 */
	private static void abandonAudioFocus() {
		// Requests pair with releases: two grants and one release leave the counter at 1 and keep
		// focus, and the second release abandons it.
		if (mAudioFocusCounter > 0) {
			--mAudioFocusCounter;
			if (mAudioFocusCounter == 0) {
				mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
			}
		}
	}

	/**
	 * 放弃申请Audio焦点，如果执行了多次的申请会一次性将焦点释放。
	 */
	protected static void abandonAllAudioFocus() {
		if (mAudioFocusCounter > 0) {
			mAudioFocusCounter = 0;
			mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
		}
	}

	/** 设置要追加在合成文本末尾的内容。 */
	protected static void appendContentToTTSText(String text) {
		mAppendTailText = text;
	}

	/** 注册Focus改变监听器。 */
	protected static void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
		mOnAudioFocusChangeListener = listener;
	}

	/** 失去音频焦点对应的处理。 */
	private static void onFocusLoss() {
		// Strategy 0 stops everything; 1 halves both players' volume (0.8 becomes 0.4) but keeps
		// the stored values for onFocusGain; any other value does nothing.
		switch (mFocusLossStrategy) {
		case 0: {
			Log.i("zb123", "TTSPlayer 661");
			forceStop();
			break;
		}
		case 1: { // 降低输出音量系数。
			if (mMediaPlayer != null) {
				mMediaPlayer.setVolume(mLeftVolume / 2, mRightVolume / 2);
			}
			if (mBackgroundMediaPlayer != null) {
				mBackgroundMediaPlayer.setVolume(mLeftVolume / 2, mRightVolume / 2);
			}
			break;
		}
		}
	}

	/** 获取音频焦点对应的处理。 */
	private static void onFocusGain() {
		// Only strategy 1 has anything to undo; players stopped under strategy 0 stay stopped.
		switch (mFocusLossStrategy) {
		case 1: { // 恢复输出音量。
			if (mMediaPlayer != null) {
				mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
			}
			if (mBackgroundMediaPlayer != null) {
				mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
			}
			break;
		}
		}
	}

	/**
	 * Runs once until cleanup; a second call while initialised changes nothing, including the
	 * stream type.
	 */
	protected static void init(AudioManager audioManager, int streamType) {
		if (!mInited) {
			mAudioManager = audioManager;
			mStreamType = streamType;
			mFocusLossStrategy = 0; // 默认强制停止播放。
			mBufferSize = AudioTrack.getMinBufferSize(FREQUENCE, CHANNEL_CONFIG, AUDIO_ENCODING);
			try {
				// A failure is swallowed and leaves mAudioTrack null, which play and forceStop
				// check for.
				mAudioTrack = new AudioTrack(mStreamType, FREQUENCE, CHANNEL_CONFIG, AUDIO_ENCODING, Math.max(mBufferSize * 3, 0x1F40), AUDIO_MODE);
			} catch (Exception e) {
			}

			// Every kind of gain goes to onFocusGain and every kind of loss, including the
			// duckable one, goes to onFocusLoss, so mFocusLossStrategy alone decides the response.
			mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
				// 焦点获得或失去时触发此回调
				@Override
				public void onAudioFocusChange(int focusChange) {
					switch (focusChange) {
					case AudioManager.AUDIOFOCUS_GAIN:
						onFocusGain();
						break;
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
						onFocusGain();
						break;
					case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
						onFocusGain();
						break;
					// 长时间失去焦点。
					case AudioManager.AUDIOFOCUS_LOSS:
						onFocusLoss();
						break;
					// 暂时失去焦点。
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						onFocusLoss();
						break;
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						onFocusLoss();
						break;
					}
				}
			};
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(mStreamType);
			mMediaPlayer.setVolume(mLeftVolume, mRightVolume);

			mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Notifies only if playSound is waiting, then releases the focus count that
					// playSound took.
					synchronized (mSynObject) {
						if (!mNotifyThread) {
							mSynObject.notifyAll();
							mNotifyThread = true;
							mIsTTSPlayingCompleted = true;
					Log.i("zb123", "789");
						}
					}
					abandonAudioFocus();
				}
			};

			mOnErrorListener = new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					synchronized (mSynObject) {
						if (!mNotifyThread) {
							mSynObject.notifyAll();
							mNotifyThread = true;
							mIsTTSPlayingCompleted = true;
					Log.i("zb123", "816");
						}
					}
					abandonAudioFocus();
					// Returning true marks the error handled, so mOnCompletionListener is not
					// called after it.
					return true;
				}
			};

			mBackgroundMediaPlayer = new MediaPlayer();
			mBackgroundMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// A force stop during preparation leaves the sound unstarted; the flag is
					// cleared either way so that a new background sound can be accepted.
					if (!TTSManager.isForceStop()) {
						mp.start();
					}
					mBackgroundSoundPrepared = false;
				}
			});
			mBackgroundMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					abandonAudioFocus();
					mBackgroundSoundPrepared = false;
					// Returning true marks the error handled, so the onCompletion listener below
					// does not also run after this.
					return true;
				}
			});
			mBackgroundMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the count that playSoundInBackground took when focus was granted.
					abandonAudioFocus();
					Log.i("zb123", "871");
				}
			});
			// These flags are set before mInited so that the entry points find a ready player.
			mNeedPlaySound = true; // 允许播放语音。
			mNotifyThread = true;
			mInited = true;
		}
	}

	protected static void cleanup() {
		if (mInited) {
			// Cleared first so that the play methods stop on their next check and a later init
			// rebuilds everything.
			mInited = false;
		Log.i("zb123", "TTSPlayer 891");
			// forceStop runs before release so that a blocked playSound is woken and focus is
			// dropped.
			forceStop();
			if (mAudioTrack != null) {
				mAudioTrack.release();
				mAudioTrack = null;
			}
			if (mMediaPlayer != null) {
				try {
					// The field is nulled only after release succeeds.
					mMediaPlayer.release();
					mMediaPlayer = null;
				} catch (Exception e) {
				}
			}
			if (mBackgroundMediaPlayer != null) {
				try {
					mBackgroundMediaPlayer.release();
					mBackgroundMediaPlayer = null;
				} catch (Exception e) {
				}
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////////////////Native Methods////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 设置合成数据回调监听器。
	 * 
	 * @param listener
	 *            接口回调。
	 */
	private static native void nativeSetTTSStreamDataChangeListener(TTSManager.TTSStreamDataChangeListener listener);

	/**
	 * 打开/关闭播放合成 返回数据接口。
	 * 
	 * @param enabled
	 */
	private static native void nativeEnableCallbackTTSStream(boolean enabled);

	/**
	 * 获取是否打开的播放合成 返回数据接口。
	 */
	private static native boolean nativeIsCallbackTTSStreamEnabled();

	/**
	 * 播放声音。
	 * 
	 * @param text
	 *            文本。
	 */
	private static native void nativePlayTTSText(String text);

	/**
	 * Takes effect at the next focus change; init resets it to 0, so it must be set after init.
	 */
	public static void setFocusLossStrategy(int rFocusLossStrategy) {
		mFocusLossStrategy = rFocusLossStrategy;
	}

	/**
	 * True if either player is playing; an IllegalStateException from the first skips the check of
	 * the second, which then counts as not playing.
	 */
	protected static boolean isMediaPlaying() {
		boolean mediaStatus = false;
		boolean backgroundMediaStatus = false;
		try {
			if (mMediaPlayer != null) {
				mediaStatus = mMediaPlayer.isPlaying();
			}
			if (mBackgroundMediaPlayer != null) {
				backgroundMediaStatus = mBackgroundMediaPlayer.isPlaying();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return mediaStatus || backgroundMediaStatus;
	}

	/**
	 * Only a player that is playing is paused and flagged, so resumePlay restarts exactly those.
	 */
	protected static void pausePlay() {
		try {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					mMediaPlayerPaused = true;
				}
			}
			if (mBackgroundMediaPlayer != null) {
				if (mBackgroundMediaPlayer.isPlaying()) {
					mBackgroundMediaPlayer.pause();
					mBackgroundMediaPlayerPaused = true;
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	protected static void resumePlay() {
		try {
			// start() is called only for a player that pausePlay paused. An IllegalStateException
			// from the first player skips the second.
			if (mMediaPlayer != null && mMediaPlayerPaused) {
				mMediaPlayerPaused = false;
				mMediaPlayer.start();
			}
			if (mBackgroundMediaPlayer != null && mBackgroundMediaPlayerPaused) {
				mBackgroundMediaPlayerPaused = false;
				mBackgroundMediaPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置播放前是否申请Audio焦点。
	 * 
	 * @param enabled
	 *            <p>
	 *            <i>true</i> 默认，请求AudioFocus，未获得焦点时不播放直接丢弃。</br> <i>false</i> 不请求AudioFocus，将无论当前处于何种请求状态一定播放。
	 */
	public static void enableRequestAudioFocus(boolean enabled) {
		// Ignored before init; the value is kept across cleanup and the next init.
		if (mInited) {
			mEnableRequestAudioFocus = enabled;
		}
	}

	/**
	 * 设置焦点请求的持续类型。
	 * 
	 * @param durationHint
	 *            焦点请求使用类型。
	 */
	public static void setDurationHint(int durationHint) {
		// Used by the next focus request; ignored before init.
		if (mInited) {
			mDurationHint = durationHint;
		}
	}
	
	/**
	 * Both methods are called on the thread that called playSound.
	 */
	public interface TTSPlayStateListener{
		public void onPlayStart();
		public void onPlayEnd();
	}

}
