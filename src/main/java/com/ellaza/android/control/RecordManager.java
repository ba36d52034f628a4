/*
 * Records microphone audio to an AMR-NB file with MediaRecorder and, while recording, reports the
 * input amplitude to an optional listener. startRecord builds a fresh recorder and a
 * timestamp-named output path, starts a polling thread and starts recording. stopRecord stops and
 * releases the recorder and returns the file path with a computed time. cancelRecord also deletes
 * the file, and close only releases the recorder. The volatile isRecording flag is shared with the
 * polling thread and ends its loop.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.ellaza.android.provider.FileHelper;

import java.io.File;
import java.io.IOException;

/**
 * 录音管理类，相关的录音功能操作都在这个类里
 * 
 */
public class RecordManager {
	private OnRecordListener mOnRecordListener;
	/**
	 * Sleep in milliseconds between amplitude polls; it stays 0 until setOnRecordListener sets it.
	 */
	private long mResponseDelayTime;
	private long mStartRecordTime;
	private MediaRecorder mRecorder = null;
	private String newAudioName;
	/**
	 * Volatile so that the polling thread sees a stop or cancel made on another thread.
	 */
	private volatile boolean isRecording = false;
	/**
	 * Created on the thread that constructs this object, which therefore needs a Looper. Amplitude
	 * reads and listener calls run on that thread.
	 */
	private Handler mHandler = new Handler();

	public static interface OnRecordListener {
		/**
		 * Receives the recorder's maximum amplitude multiplied by 10, and only when that value is
		 * positive.
		 */
		public void onSpectrumChanged(int value);
	}

	public RecordManager(Context context) {

	}

	/**
	 * MediaRecorder requires this order: source, then output format, then encoder settings.
	 * Calling them in another order makes the recorder throw IllegalStateException.
	 */
	private void initRecorder() {
		mRecorder = new MediaRecorder();

		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // amr
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		mRecorder
				.setAudioEncodingBitRate(6041);

		mRecorder.setAudioSamplingRate(8000); // 8khz
	}

	public void startRecord() {
		// A second start while recording is ignored, so the running recorder and file are kept.
		if (isRecording) {
			return;
		}
		isRecording = true;
		initRecorder();
		newAudioName = FileHelper.getSoundPath() + File.separator
				+ System.currentTimeMillis() + "."
				+ FileHelper.SOUND_SUFFIX;
		mRecorder.setOutputFile(newAudioName);

		// record start time
		mStartRecordTime = System.currentTimeMillis();

		// The poller starts before prepare; if prepare fails, isRecording is cleared, which ends
		// its loop.
		getMicStatus();
		try {
			// On an IOException the recorder is released and the method returns silently, leaving
			// isRecording false.
			mRecorder.prepare();

		} catch (IOException e) {
			e.printStackTrace();
			isRecording = false;
			mRecorder.release();
			mRecorder = null;
			return;
		}

		mRecorder.start();
	}

	private void getMicStatus() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass posts one read to mHandler and then sleeps. Exceptions, including
				// interruption, are swallowed, and the loop continues while isRecording is true.
				while (isRecording) {
					try {
						if (mOnRecordListener != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// The posted read can run after stop or cancel has released
									// the recorder, so the null check is needed. For example, an
									// amplitude of 1200 is reported as 12000.
									if (mRecorder != null) {
										int vusize = mRecorder
												.getMaxAmplitude() * 10;
										if (vusize > 0) {
											mOnRecordListener
													.onSpectrumChanged(vusize);
										}
									}
								}
							});
						}
						Thread.sleep(mResponseDelayTime);
					} catch (Exception e) {

					}
				}
			}
		}).start();
	}

	public void cancelRecord() {
		isRecording = false;
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
		try {
			// If no recording was ever started, newAudioName is null and the File constructor
			// throws; the empty catch absorbs that.
			File audioFile = new File(newAudioName);
			if(audioFile.exists()){
				audioFile.delete();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns null when there is no recorder, either because recording never started or because it
	 * was already stopped or cancelled.
	 */
	public RecordResult stopRecord() {
		isRecording = false;
		RecordResult result = null;
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;

			// record End
			long time = System.currentTimeMillis() - mStartRecordTime;
			File file = new File(newAudioName);
			if (file.exists() && file.isFile()) {
				// When the file exists, the elapsed time is replaced by its size times 1.11,
				// rounded; for example, 9000 bytes gives 9990.5, stored as 9990.
				time = (long) (file.length() * 1.11 + 0.5);
			}
			result = new RecordResult(newAudioName, time);
		}

		return result;
	}

	/**
	 * Releases the recorder without calling stop and keeps any output file.
	 */
	public void close() {
		isRecording = false;
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	public void setOnRecordListener(OnRecordListener mRecordListener,
			long delayMilliSecond) {
		mOnRecordListener = mRecordListener;
		mResponseDelayTime = delayMilliSecond;
	}

	public static class RecordResult {
		private String path;
		private long time;

		public RecordResult(String _path, long _time) {
			this.path = _path;
			this.time = _time;
		}

		public String getPath() {
			return path;
		}

		public long getTime() {
			return time;
		}

	}

}
