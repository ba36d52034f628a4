/*
 * Hosts a SurfaceView inside a centred preview layout and drives a KXMediaPlayer from it, offering
 * MediaController-style controls and passing player events to abstract hooks for subclasses.
 * Opening happens only in openVideo, and only once both a data source and a ready surface exist,
 * so setDataSource and surfaceCreated each try it and whichever comes second does the work. Calls
 * to start or seekTo made before preparation are stored as pending flags, and applyPendingActions
 * replays them once the prepared callback fires with a known video size. Progress is reported by a
 * runnable that reposts itself every 100 ms, and seeks are merged through a runnable delayed by
 * 200 ms.
 */
package com.rd.car.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.rd.car.utils.Utils;
import com.rd.car.widget.PreviewFrameLayout;

/**
 * 此组件是rtsp或http协议 独立播放器的基础实现View
 * 
 */
abstract class BasePlayerView extends FrameLayout implements MediaController.MediaPlayerControl {
	/**
	 * 当前位置，进度组件以which此属性来设置拖拽位置。
	 */
	protected int seekPosition;

	/**
	 * Created anew by each openVideo and set to null on release or surface loss, so most accessors
	 * below check it for null before use.
	 */
	private KXMediaPlayer mediaPlayer;

	/**
	 * True while a delayed seek is queued; further seekTo calls in that window only overwrite
	 * seekPosition, so a fast drag yields one seek.
	 */
	protected boolean seekPending;

	/**
	 * Records a seek asked for before preparation; applyPendingActions applies and clears it, and
	 * surfaceDestroyed drops it.
	 */
	private boolean hasPendingSeek;

	private int pendingSeekPosition;

	/**
	 * Set when start is called before the player is prepared; applyPendingActions consumes it and
	 * calls start again.
	 */
	private boolean pendingStart;

	/**
	 * prepared becomes true only in onPrepared; preparing is true from the start of openVideo
	 * until prepare, error or release, and blocks a second concurrent open.
	 */
	private boolean prepared;

	private boolean preparing;

	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; openVideo does nothing while it is
	 * false.
	 */
	private boolean surfaceReady;

	private String dataSource;

	/**
	 * 预览控件
	 */
	protected PreviewFrameLayout previewLayout;

	private SurfaceView surfaceView;

	/**
	 * Filled by the size-changed listener and reset to 0 on release; onPrepared is forwarded only
	 * when both dimensions are positive.
	 */
	private int videoWidth;

	private int videoHeight;

	/**
	 * 创建播放视图，该视图只有surface控件。
	 */
	public BasePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor no preview or surface is built, so surfaceView stays null;
		// setKeepScreenOn and setZOrderMediaOverlay tolerate that.
		if (!isInEditMode()) {
			setBackgroundColor(Color.BLACK);

			// 创建预览控件
			previewLayout = new PreviewFrameLayout(context, attrs);

			// createSurfaceView also stores the view in the surfaceView field; this local shadows
			// it.
			View surfaceView = createSurfaceView();

			// 将预览控件居中
			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					Gravity.CENTER);
			previewLayout
					.addView(surfaceView, new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
			addView(previewLayout, layout);
		}
	}

	/**
	 * Kept so that openVideo can apply the mute state to each newly created player.
	 */
	private boolean audioMuted;

	/**
	 * 获取或设置当前播放器静音状态，默认为不静音。
	 */
	public void setAudioMute(boolean val) {
		audioMuted = val;
		if (mediaPlayer != null) {
			// Applies to the current player at once; a later player gets the value in openVideo.
			mediaPlayer.a(val);
		}
	}

	private boolean hideSurfaceWhilePlaying;

	private boolean enableHWCodec;

	private RtspPlayerView.VideoFrameListener videoFrameListener;

	public void setZOrderMediaOverlay(boolean val) {
		if (surfaceView != null) {
			surfaceView.setZOrderMediaOverlay(val);
		}
	}

	/**
	 * 获取播放器显示面板。
	 */
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	/**
	 * 设置绑定的网络类型，为 true 时为 1，否则为 2。
	 */
	public void setBindNetType(boolean value) {
		// Stays 0 until this setter is called; openVideo passes the value to each new player.
		netType = value ? 1 : 2;
	}

	/**
	 * Read only in the last step of openVideo, so a change affects the next open, not the running
	 * player.
	 */
	private int connectionTimeout = 30 * 1000;

	/**
	 * 设置连接超时，单位毫秒，PLAYER在工作前需要此值，
	 * 如果设置，必须在setDataSource之前设置此值，默认值为 30000 毫秒。
	 */
	public void setConnectionTimeout(int val) {
		connectionTimeout = val;
	}

	/**
	 * 获取连接超时，单位毫秒，PLAYER在工作前需要此值。
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * 获取一个值，这个值决定根据接收的数据包多少缓存一次数据。 返回 0为自动设置。
	 */
	public int getBufferTime() {
		return bufferTime;
	}

	/**
	 * 设置一个值，这个值决定根据接收的数据包多少缓存一次数据。 设置 0为自动设置, 默认为0。
	 */
	public void setBufferTime(int value) {
		bufferTime = value;
	}

	private int bufferTime = 0;

	/**
	 * 返回开始播放前是否隐藏surface获取y断开，默认为不断开。
	 */
	public boolean isSurfaceHidedWhilePlaying() {
		return hideSurfaceWhilePlaying;
	}

	/**
	 * 设置开始播放前是否隐藏surface获取y断开，默认为不断开。
	 */
	public void setHideSurfaceWhilePlaying(boolean value) {
		hideSurfaceWhilePlaying = value;

		// 隐藏surface时不使用硬编码。
		if (hideSurfaceWhilePlaying) {
			// Turning hiding off does not restore enableHWCodec; openVideo calls this setter
			// again, so hiding overrides a hardware codec request made in either order.
			enableHWCodec = false;
		}
	}

	/**
	 * 获取当前视频流宽度。
	 */
	public int getVideoWidth() {
		return mediaPlayer != null ? videoWidth : 0;
	}

	/**
	 * 获取当前视频流高度。
	 */
	public int getVideoHeight() {
		return mediaPlayer != null ? videoHeight : 0;
	}

	private boolean enableDropFrame = true;

	/**
	 * 设置是否开启主动丢帧
	 */
	public void setEnableDropFrame(boolean value) {
		enableDropFrame = value;
		if (mediaPlayer != null) {
			mediaPlayer.b(value);
		}
	}

	/**
	 * 设置是否启用硬件编码，默认不启用，硬编码可降低cpu使用率，但支持的设备较少，且容易出错。
	 * 除非了解硬编码才开启，刚该值必须在setDataSource之前设置。否则硬编码不生效。
	 * 如果启用硬编码则setHideSurfaceWhilePlaying必须为false，否则不启用硬编码。
	 */
	public void setEnableHWCodec(boolean value) {
		enableHWCodec = value;
	}

	/**
	 * 获取一个值，该值指示是否停止播放。
	 */
	protected boolean isPlaybackStopped() {
		// Guarded by the view's monitor, as are the setters for playbackStopped and openCancelled.
		synchronized (this) {
			return playbackStopped;
		}
	}

	/**
	 * 设置一个值，该值指示是否停止播放。
	 */
	protected void setPlaybackStopped(boolean val) {
		synchronized (this) {
			playbackStopped = val;
		}
	}

	/**
	 * 指示播放器是否开始后取消播放。
	 */
	protected void setOpenCancelled(boolean val) {
		synchronized (this) {
			openCancelled = val;
		}
	}

	private boolean playbackStopped;

	private boolean openCancelled;

	private int netType = 0;

	/**
	 * 视频数据发送地址。 rtsp://192.168.1.56:554/h264/ch1/main/av_stream
	 */
	protected boolean setDataSource(String value) {
		// Only the prefix is checked; a null value throws NullPointerException here.
		if (value.startsWith("rtsp") || value.startsWith("http")) {
			dataSource = value;
		} else {
			throw new IllegalArgumentException("Invalid media url.");
		}

		// Without a ready surface this returns true and the open is deferred to surfaceCreated.
		if (surfaceReady) {
			try {
				openVideo();
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 设置视频帧解析监听器。 此接口必须在setDataSource之前调用。
	 */
	public void setVideoFrameListener(final RtspPlayerView.VideoFrameListener listener) {
		videoFrameListener = listener;
	}

	@Override
	protected void finalize() {
		// Releases the player and drops the frame listener if the view is collected without
		// cleanUp.
		releasePlayer(true);
	}

	/**
	 * 清理视图使用的所有资源。
	 */
	public void cleanUp() {
		// Resets the cancel flag, then releases the player and clears the frame listener.
		setOpenCancelled(false);
		releasePlayer(true);
	}

	/**
	 * 开始播放。
	 */
	private void openVideo() {
		// 如果播放已经停止，则标记为取消打开。
		if (isPlaybackStopped()) {
			// playbackStopped is true only while stopPlayback runs; an open attempted in that
			// window is marked cancelled instead.
			setOpenCancelled(true);
			return;
		}

		// Each guard defers the open: it retries once the missing source or surface arrives, or
		// the running preparation ends.
		if (this.dataSource == null || !surfaceReady || this.preparing) {
			return;
		}

		try {
			// Drops any previous player but keeps the frame listener for the new one.
			releasePlayer(false);

			prepared = false;
			preparing = true;
			mediaPlayer = new KXMediaPlayer(this.getContext());

			mediaPlayer.b(enableDropFrame);
			mediaPlayer.a(netType);

			logMessage("setDataSource: " + this.dataSource);
			mediaPlayer.a(this.dataSource, true);
			mediaPlayer.a(surfaceView.getHolder());
			mediaPlayer.a(audioMuted);

			mediaPlayer
					.a(new com.rd.car.player.KXMediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(KXMediaPlayer mp) {
							// If no positive size has been reported yet, the prepared event is
							// swallowed, prepared stays false and pending start or seek is not
							// replayed.
							if (videoHeight > 0 && videoWidth > 0) {
								BasePlayerView.this.onPrepared(mp);
							}
						}
					});

			// 当视频大小改变时，重设预览控件的大小。
			mediaPlayer
					.a(new com.rd.car.player.KXMediaPlayer.OnVideoSizeChangedListener() {

						@Override
						public void onVideoSizeChanged(KXMediaPlayer mp,
								int width, int height) {

							videoWidth = width;
							videoHeight = height;
							// For example 1280x720 gives about 1.778; a height of 0 gives
							// Infinity, or NaN when both are 0.
							previewLayout.setAspectRatio((double) width
									/ (double) height);

							// Makes the surface buffer match the stream size rather than the view
							// size.
							surfaceView.getHolder().setFixedSize(width, height);
						}
					});

			// 播放完成处理
			mediaPlayer
					.a(new com.rd.car.player.KXMediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(KXMediaPlayer mp) {
							BasePlayerView.this.onCompletion(mp);
						}
					});

			// 播放错误
			mediaPlayer
					.a(new com.rd.car.player.KXMediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(KXMediaPlayer mp, int what,
								int extra) {
							// Stops position updates once the player reports an error.
							BasePlayerView.this.removeCallbacks(progressRunnable);
							// Classifies the failure by phase: still preparing gives 1, prepared
							// gives 2, otherwise 0.
							int state = preparing ? PLAYER_ERROR_PREPARING
									: (prepared ? PLAYER_ERROR_PLAYING
											: PLAYER_ERROR_UNKOWN);
							preparing = false;
							// rtsp error
							switch (extra) {
							case -1004:
								Log.d("Streaming Media", "MEDIA_ERROR_IO");
								break;
							case -1007:
								Log.d("Streaming Media", "MEDIA_ERROR_MALFORMED");
								break;
							case 200:
								Log.d("Streaming Media",
										"MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
								break;
							case -110:
								Log.d("Streaming Media", "MEDIA_ERROR_TIMED_OUT");
								break;
							case -1010:
								Log.d("Streaming Media", "MEDIA_ERROR_UNSUPPORTED");
								break;
							case 100:
								Log.d("Streaming Media", "MEDIA_ERROR_SERVER_DIED");
								break;
							}

							// The subclass result is returned to the player unchanged.
							return onPlayerError(BasePlayerView.this, state,
									extra, "");
						}
					});

			// 播放信息处理
			mediaPlayer.a(new KXMediaPlayer.OnInfoListener() {

				@Override
				public boolean onInfo(KXMediaPlayer mp, int what, int extra) {

					if (what == 701) {
						// 开始缓存
						onPlayBuffering(BasePlayerView.this, true);
					} else if (what == 702) {
						// 缓存结束
						onPlayBuffering(BasePlayerView.this, false);
					} else if (what == 2) {
						// 开始渲染
						onPlayerBegin(BasePlayerView.this);
					}

					// Info events are never reported as consumed.
					return false;
				}
			});

			mediaPlayer.c(3);
			// Reads videoFrameListener on each frame, so frames stop reaching the caller once
			// release clears it.
			mediaPlayer.a(new RtspPlayerView.VideoFrameListener() {

				@Override
				public void onGetVideoFrame(final VideoFrame frame) {
					if (videoFrameListener != null) {
						videoFrameListener.onGetVideoFrame(frame);
					}
				}
			});

			// 是否启用硬件编码
			BasePlayerView.this
					.setHideSurfaceWhilePlaying(hideSurfaceWhilePlaying);

			// Runs last, after every listener and option is set, with the timeout, buffer and
			// codec values as they stand now.
			mediaPlayer.a(connectionTimeout, bufferTime,
					enableHWCodec);
		} catch (Exception e) {
			logMessage("openVideo failed", e);
			// On failure the half-built player is dropped and reported as a preparing error with
			// stage 0 and the exception text.
			releasePlayer(false);
			preparing = false;
			onPlayerError(this, PLAYER_ERROR_PREPARING, 0, e.toString());
		}
	}

	private void logMessage(String message) {
		logMessage(message, null);
	}

	private void logMessage(String message, Throwable e) {
		if (Utils.getDebuggable()) {
			Log.d("RDMediaPlayer", message, e);
		}
	}

	/**
	 * Resets size, stops progress updates and clears both state flags; clearListener only controls
	 * the frame listener. The gc request and screen-off run even when no player exists.
	 */
	private void releasePlayer(boolean clearListener) {
		if (mediaPlayer != null) {
			videoWidth = videoHeight = 0;
			mediaPlayer.b();
			mediaPlayer.c();
			mediaPlayer = null;
			removeCallbacks(progressRunnable);
			prepared = preparing = false;
		}
		if (clearListener) {
			videoFrameListener = null;
		}
		System.gc();
		setKeepScreenOn(false);
	}

	/**
	 * 停止播放。
	 */
	public void stopPlayback() {
		// The flag brackets the release so that any open attempted meanwhile is cancelled; it is
		// false again on return.
		setPlaybackStopped(true);
		if (mediaPlayer != null) {
			if (mediaPlayer.d()) {
				mediaPlayer.g();
			}
			releasePlayer(false);
		}
		setPlaybackStopped(false);
		setKeepScreenOn(false);
	}

	/**
	 * 是否正在播放。
	 */
	public boolean isPlaying() {
		return mediaPlayer != null ? mediaPlayer.d() : false;
	}

	/**
	 * 返回缓存数据百分比，不支持，直接返回0。
	 */
	public int getBufferPercentage() {
		return 0;
	}

	/**
	 * 是否支持暂停，默认为true。
	 */
	public boolean canPause() {
		return true;
	}

	/**
	 * 是否支持向前后最后退扣。
	 */
	public boolean canSeekBackward() {
		return false;
	}

	/**
	 * 是否支持快进后退。
	 */
	public boolean canSeekForward() {
		return false;
	}

	/**
	 * 获取当前播放位置。
	 */
	public int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.h() : 0;
	}

	/**
	 * 开始播放。
	 */
	public void start() {
		try {
			// Before preparation, start only records the intent and tries to open;
			// applyPendingActions calls start again later.
			if (!this.prepared || mediaPlayer == null) {
				this.pendingStart = true;
				openVideo();
				return;
			}
			if (!isPlaying()) {
				mediaPlayer.e();
			}

			setKeepScreenOn(true);
			// Removing first keeps a single progress loop even if start is called repeatedly.
			removeCallbacks(this.progressRunnable);
			post(this.progressRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停播放。
	 */
	public void pause() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.f();
			removeCallbacks(this.progressRunnable);
			setKeepScreenOn(false);
		}
	}

	/**
	 * 拖动播放位置。
	 */
	public void seekTo(int position) {
		try {

			// With a prepared player the seek is delayed 200 ms; three calls within that window
			// send only the last position.
			if (mediaPlayer != null && prepared) {
				// 使用缓存拖动解决前后跳的问题。
				seekPosition = position;
				if (!seekPending) {
					seekPending = true;
					removeCallbacks(this.seekRunnable);
					postDelayed(this.seekRunnable, 200);
				}
			} else {
				// Without a prepared player the position is saved and an open is tried; the seek
				// runs after preparation.
				pendingSeekPosition = position;
				hasPendingSeek = true;
				openVideo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * seek运行器。由于频繁触发拖动播放，需要减少拖动。
	 */
	private Runnable seekRunnable = new Runnable() {
		@Override
		public void run() {
			if (existsMediaPlayer()) {
				mediaPlayer.b(seekPosition);
			}
			// seekPending is cleared whether or not a player exists.
			seekPending = false;
		}
	};

	/**
	 * 播放位置执行器。在播放期间需要持续返回播放位置。
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			onGetCurrentPosition(BasePlayerView.this, getCurrentPosition());
			// Reposts itself every 100 ms until removeCallbacks stops it on pause, completion,
			// error or release.
			postDelayed(this, 100);
		}
	};

	/**
	 * 检查当前的mediaplayer是否存在。
	 */
	public boolean existsMediaPlayer() {
		return mediaPlayer != null;
	}

	/**
	 * 播放器准备就绪，进入播放状态触发事件。
	 */
	protected void onPrepared(KXMediaPlayer mp) {
		// prepared must be set first: applyPendingActions returns early without it, and the start
		// it calls would otherwise try to open again.
		prepared = true;
		preparing = false;
		applyPendingActions();

		onPlayerPrepared(this);
	}

	/**
	 * 播放完成，触发播放完成事件。
	 */
	protected void onCompletion(KXMediaPlayer mp) {
		onPlayerCompletion(this);
		// Stops position reports after the subclass has been told of completion.
		removeCallbacks(this.progressRunnable);
	}

	private void applyPendingActions() {
		if (!this.prepared) {
			return;
		}

		if (hasPendingSeek) {
			// No null check on mediaPlayer here; the prepared flag is set only while a player
			// exists.
			mediaPlayer.b(pendingSeekPosition);
			pendingSeekPosition = 0;
			hasPendingSeek = false;
		}

		if (pendingStart) {
			pendingStart = false;
			// Now takes the prepared path of start, which also begins progress reporting.
			start();
		}
	}

	/**
	 * 获取视频总时长。
	 */
	public int getDuration() {
		return mediaPlayer != null ? mediaPlayer.i() : 0;
	}

	/**
	 * 设置播放器保持屏常开。
	 */
	public void setKeepScreenOn(boolean value) {
		if (surfaceView != null) {
			surfaceView.setKeepScreenOn(value);
		}

		// Applied to both the surface and this frame so either view keeps the screen on.
		super.setKeepScreenOn(value);
	}

	/**
	 * 创建surfaceb控件
	 */
	private View createSurfaceView() {
		surfaceView = new SurfaceView(this.getContext());
		final SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Without hiding, losing the surface ends the player and a new surface reopens it;
				// with hiding, a prepared player is only detached from the surface.
				if (!isSurfaceHidedWhilePlaying()) {
					if (surfaceReady && mediaPlayer != null) {
						mediaPlayer.c();
						prepared = false;
						mediaPlayer = null;
						removeCallbacks(progressRunnable);
						setKeepScreenOn(false);
					}
				} else {
					if (prepared && mediaPlayer != null) {
						mediaPlayer.a((SurfaceHolder) null);
					}
				}
				// Pending seeks and the preparing state do not survive surface loss in either
				// mode.
				hasPendingSeek = false;
				preparing = false;
				surfaceReady = false;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceReady = true;
				// With hiding, a prepared player is reattached to the new surface instead of being
				// reopened.
				if (isSurfaceHidedWhilePlaying()) {
					if (prepared) {
						if (prepared && mediaPlayer != null) {
							mediaPlayer.a(holder);
						}
						return;
					}
				}
				openVideo();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
			}
		};

		// Requests a 32-bit RGB surface format without alpha.
		surfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
		surfaceView.getHolder().addCallback(callback);
		return surfaceView;
	}

	@Override
	public int getAudioSessionId() {
		// No audio session is exposed to MediaController.
		return 0;
	}

	// 播放器错误状态。
	public static final int PLAYER_ERROR_UNKOWN = 0;
	/**
	 * Values passed as the state argument of onPlayerError.
	 */
	public static final int PLAYER_ERROR_PREPARING = 1;
	public static final int PLAYER_ERROR_PLAYING = 2;

	// 播放器播放完毕回调
	protected abstract void onPlayerCompletion(BasePlayerView player);

	// 播放中更新位置。
	protected abstract void onGetCurrentPosition(BasePlayerView player,
			int position);

	// 播放缓存改变。
	protected abstract void onPlayBuffering(BasePlayerView player,
			boolean bufferring);

	/**
	 * 播放发生错误，如果返回true,则不会触发onPlayerCompletion事件。
	 * 
	 * @param state
	 *            PLAYER_ERROR_UNKOWN=0, PLAYER_ERROR_PREPARING=1,
	 *            PLAYER_ERROR_PLAYING=2
	 * @return 返回true,不会触发complete, 反之触发complete.
	 */
	protected abstract boolean onPlayerError(BasePlayerView player, int state,
			int stage, String msg);

	// 播放器准备就绪，可以开始播放了。
	protected abstract void onPlayerPrepared(BasePlayerView player);

	// 播放器真正开始播放准备位置就绪，可以开始播放了。
	protected abstract void onPlayerBegin(BasePlayerView player);

}
