/*
 * Restricts BasePlayerView to http sources and relays each of its abstract hooks to an optional
 * HttpPlayerListener, passing itself as the player. Each relay does nothing when no listener is
 * set, and the error hook then returns false.
 */
package com.rd.car.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 此组件用以接收播放http协议的mp4视频。
 * 
 */
public final class HttpPlayerView extends BasePlayerView {

	/**
	 * http播放器监听接口。
	 * 
	 */
	public static interface HttpPlayerListener {

		// 播放器准备就绪，可以开始播放了。
		void onPlayerPrepared(HttpPlayerView player);
		// 播放器真正开始播放准备位置就绪，可以开始播放了。
		void onPlayerBegin(HttpPlayerView player);
		// 播放器播放完毕回调
		void onPlayerCompletion(HttpPlayerView player);
		// 播放中更新位置。
		void onGetCurrentPosition(HttpPlayerView player, int position);
		// 播放缓存改变。
		void onPlayBuffering(HttpPlayerView player, boolean bufferring);

		/**
		 * 播放发生错误，如果返回true,则不会触发onPlayerCompletion事件。
		 * 
		 * @param state
		 *            PLAYER_ERROR_UNKOWN=0, PLAYER_ERROR_PREPARING=1,
		 *            PLAYER_ERROR_PLAYING=2
		 * @return 返回true,不会触发complete, 反之触发complete.
		 */
		boolean onPlayerError(HttpPlayerView player, int state, int stage,
				String msg);

	}

	/**
	 * 创建播放视图，该视图只有surface控件。
	 */
	public HttpPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Null until setPlayerListener is called and cleared again by cleanUp.
	 */
	protected HttpPlayerListener playerListener;

	/**
	 * 设置http播放监听接口，如果使用此接口，必须在setDataSourece之前调用。
	 */
	public void setPlayerListener(final HttpPlayerListener listener) {

		playerListener = listener;
	}

	/**
	 * 视频数据发送地址。 如 http://media.example/xxx.mp4
	 */
	@Override
	public boolean setDataSource(String value) {

		// The empty branch accepts; only a source without the http prefix throws before the base
		// check runs.
		if (value.startsWith("http")) {
			
		} else {
			throw new IllegalArgumentException("不是http流路径.");
		}

		// Returns false only when opening throws with the surface already ready.
		return super.setDataSource(value);
	}

	/**
	 * 清理播放使用的资源。如果想重提使用绑定了播放监听的HttpPlayerView，则必须调用此方法 而不是使用releasePlayer
	 */
	@Override
	public void cleanUp() {
		// Base cleanup runs first, then the listener is dropped so the view can be reused without
		// stale callbacks.
		super.cleanUp();

		playerListener = null;
	}

	// 播放缓存改变。
	protected void onPlayBuffering(BasePlayerView player, boolean bufferring) {

		if (playerListener != null) {
			playerListener.onPlayBuffering(this, bufferring);
		}
	}

	// 播放器播放错误。
	protected boolean onPlayerError(BasePlayerView player, int state,
			int stage, String msg) {

		// Without a listener errors count as not handled.
		return playerListener != null ? playerListener.onPlayerError(this,
				state, stage, msg) : false;
	}

	// 播放完成处理
	protected void onPlayerCompletion(BasePlayerView player) {

		if (playerListener != null) {
			playerListener.onPlayerCompletion(this);
		}

	}

	// 播放器就绪视图准备播放。
	protected void onPlayerPrepared(BasePlayerView player) {

		if (playerListener != null) {
			playerListener.onPlayerPrepared(this);
		}
	}

	@Override
	protected void onPlayerBegin(BasePlayerView player) {
		if (playerListener != null) {
			playerListener.onPlayerBegin(this);
		}
	}

	@Override
	protected void onGetCurrentPosition(BasePlayerView player, int position) {

		if (playerListener != null) {
			// Sends a freshly read getCurrentPosition rather than the position argument; the base
			// runnable obtains both from the same method.
			playerListener.onGetCurrentPosition(this, getCurrentPosition());
		}
	}
}
