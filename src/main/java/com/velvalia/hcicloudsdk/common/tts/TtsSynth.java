/*
 * Runs one text-to-speech synthesis at a time per instance and reports progress through an
 * ITtsHandler. startAsync submits the run to ThreadPool.pool, while start runs it on the calling
 * thread. Both store the configs and text under the instance lock and wrap the shared synthTask in
 * a FutureTask. A non-null future marks a run in progress, so a second start throws
 * IllegalStateException. The task optionally initializes the engine and opens a session, streams
 * chunks to the handler, then tears down and calls onFinish.
 */
package com.velvalia.hcicloudsdk.common.tts;

import com.velvalia.hcicloudsdk.api.tts.HciCloudTts;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.ThreadPool;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class TtsSynth {
	static final String TAG = TtsSynth.class.getSimpleName();

	String initConfig = null;
	String sessionConfig = null;
	String text = null;

	boolean cancelled = false;
	Future<?> future = null;
	/**
	 * Id of the thread running synthTask, or 0 when idle; cancel compares it to detect a call made
	 * from inside a handler callback.
	 */
	long threadId = 0L;
	private Runnable synthTask = new Runnable() {
		// -1 until the run has a result
		int state = -1;

		final TtsSynth synth = TtsSynth.this;

		@Override
		public final void run() {
			synth.threadId = Thread.currentThread().getId();
			state = -1;

			Session session = new Session();

			try {
				synth.handler.onStart(synth);

				if (synth.initConfig != null) {
					int ret = HciCloudTts.hciTtsInit(synth.initConfig);
					if (ret != 0) {
						// Clearing both configs makes the finally block skip session stop and
						// release, since neither step took effect.
						synth.initConfig = null;
						synth.sessionConfig = null;
						CloudLog.e(TAG, "初始化失败 code = " + ret);
						synth.handler.onError(synth, "TTS 初始化", ret);
						state = ITtsHandler.ERROR;
						return;
					}
				}

				if (synth.sessionConfig != null) {
					int ret = HciCloudTts.hciTtsSessionStart(synth.sessionConfig, session);
					if (ret != 0) {
						// initConfig is kept, so the finally block still releases the engine that
						// did initialize.
						synth.sessionConfig = null;
						CloudLog.e(TAG, "会话启动失败 code = " + ret);
						synth.handler.onError(synth, "TTS 会话启动", ret);
						state = ITtsHandler.ERROR;
						return;
					}
				}

				// The callback returns true to request the next chunk; false ends synthesis on
				// error, on cancellation, or when no more data remains.
				int ret = HciCloudTts.hciTtsSynth(session, synth.text, synth.sessionConfig, new ITtsSynthCallback() {
					@Override
					public final boolean onSynthFinish(int code, TtsSynthResult result) {
						if (synth.cancelled)
							return false;

						if (code != 0) {
							CloudLog.e(TAG, "合成回调失败 code = " + code);
							synth.handler.onError(synth, "TTS 合成回调", code);
							state = ITtsHandler.ERROR;
							return false;
						}

						if (result.getSentence() != null) {
							synth.handler.onSyllables(synth, result.getSentence(), result.getTtsSyllables());
						}

						byte[] data = result.getVoiceData();
						if (data != null && data.length > 0) {
							synth.handler.onAudioData(synth, data);
						}

						// Rechecks cancelled after the handler calls, so a cancel raised inside
						// onAudioData stops after this chunk.
						return result.isHasMoreData() && !synth.cancelled;
					}
				});

				if (ret != 0) {
					CloudLog.e(TAG, "合成失败 code = " + ret);
					synth.handler.onError(synth, "TTS 合成", ret);
					state = ITtsHandler.ERROR;
				} else if (synth.cancelled) {
					state = ITtsHandler.CANCELLED;
				} else {
					state = ITtsHandler.OK;
				}
			} catch (Exception exception) {
				StringWriter errors = new StringWriter();
				exception.printStackTrace(new PrintWriter(errors));
				CloudLog.e(TAG, "合成异常: " + errors.toString());

				synth.handler.onException(synth, exception);
				state = ITtsHandler.EXCEPTION;
			} finally {
				// A teardown failure overwrites state with ERROR, even after a success or a
				// cancellation.
				if (synth.sessionConfig != null) {
					int ret = HciCloudTts.hciTtsSessionStop(session);
					if (ret != 0) {
						state = ITtsHandler.ERROR;
						synth.handler.onError(synth, "TTS 会话结束", ret);
					}
				}

				if (synth.initConfig != null) {
					int ret = HciCloudTts.hciTtsRelease();
					if (ret != 0) {
						state = ITtsHandler.ERROR;
						synth.handler.onError(synth, "TTS 反初始化", ret);
					}
				}

				// future is cleared only after onFinish returns, so a start called from inside
				// onFinish still throws IllegalStateException.
				synth.handler.onFinish(synth, state);
				synth.threadId = 0L;
				synth.future = null;
			}
		}
	};

	final ITtsHandler handler;

	public TtsSynth(ITtsHandler handler) {
		this.handler = handler;
	}

	public final void startAsync(String text, String sessionConfig) {
		startAsync(text, sessionConfig, null);
	}

	public final void startAsync(String text, String sessionConfig, String initConfig) {
		if (text == null) {
			throw new NullPointerException("text");
		} else if (sessionConfig == null) {
			throw new NullPointerException("config");
		}

		synchronized (this) {
			if (future != null)
				throw new IllegalStateException();

			this.initConfig = initConfig;
			this.sessionConfig = sessionConfig;
			this.text = text;

			cancelled = false;
			// The task result is fixed at 0; the FutureTask lets cancel block on get until run,
			// including its finally block, has finished.
			FutureTask<Integer> futureTask = new FutureTask<Integer>(synthTask, 0);
			future = futureTask;
			ThreadPool.pool.submit(futureTask);
		}
	}

	public final void start(String text, String sessionConfig) {
		start(text, sessionConfig, null);
	}

	public final void start(String text, String sessionConfig, String initConfig) {
		FutureTask<?> futureTask;
		synchronized (this) {
			if (future != null)
				throw new IllegalStateException();

			this.initConfig = initConfig;
			this.sessionConfig = sessionConfig;
			this.text = text;

			cancelled = false;
			futureTask = new FutureTask<Integer>(synthTask, 0);
			future = futureTask;
		}
		// Runs synchronously, so this returns only after onFinish has been called.
		futureTask.run();
	}

	public final boolean cancel() {
		Future<?> future;
		synchronized (this) {
			future = this.future;
			if (future == null)
				return true;

			cancelled = true;
			// On the synth thread itself, waiting would block on its own run, so this returns
			// false just after flagging; the run stops once the callback sees the flag.
			if (threadId == Thread.currentThread().getId())
				return false;
		}

		// Interruptions are retried, so the wait lasts until the run completes; an
		// ExecutionException also ends it.
		while (future != null) {
			try {
				future.get();
				break;
			} catch (InterruptedException e) {
				e.printStackTrace();
				continue;
			} catch (ExecutionException e) {
				e.printStackTrace();
				break;
			}
		}

		return true;
	}

	/**
	 * Flags cancellation without waiting; calls with no run, or repeated calls, do nothing.
	 */
	public final synchronized void cancelAsync() {
		if (future == null || cancelled)
			return;

		cancelled = true;
	}

	public final boolean isRunning() {
		return future != null;
	}
}
