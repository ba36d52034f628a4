// Stand-in for the WeLink screen-projection codec library (com.meldeza.android.welink.codecapi),
// which is not in this source tree. The real one encodes the screen to H.264; this one draws the
// swap view (or the link view when there is none) into a bitmap of the video size at the asked
// frame rate, encodes it as JPEG and hands each frame to its listener; an unchanged screen is
// reported as onScreenNoUpdate instead.
package com.meldeza.android.welink.codecapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class WLCodecController {

	public static final int CODEC_STATUS_STOP = 0;
	public static final int CODEC_STATUS_PAUSE = 1;
	public static final int CODEC_STATUS_START = 2;
	public static final int CODEC_STATUS_RESUME = 3;

	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 70;

	private static View swapView;

	private final Activity activity;
	private final WLCodecListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = this::encodeFrame;
	private View linkView;
	private int fps = 10;
	private int videoW;
	private int videoH;
	private boolean running;
	private boolean paused;
	private boolean debug;
	private int frameIndex;
	private byte[] lastFrame;

	public WLCodecController(Activity activity, WLCodecListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** The view whose drawing is projected (the app's root container). */
	public static void setSwapView(View view) {
		swapView = view;
	}

	/** The view projected when there is no swap view. */
	public void setLinkView(View view) {
		linkView = view;
	}

	/**
	 * Phone screen size; returns the video size used: the same aspect with the longer side at
	 * most 1280 and both sides even.
	 */
	public int[] setPhoneWH(int w, int h) {
		int max = Math.max(w, h);
		float scale = max > MAX_SIDE ? (float) MAX_SIDE / max : 1f;
		int vw = Math.max(2, Math.round(w * scale) & ~1);
		int vh = Math.max(2, Math.round(h * scale) & ~1);
		videoW = vw;
		videoH = vh;
		return new int[]{vw, vh};
	}

	/** Video size asked by the head unit. */
	public void setVideoWH(int w, int h) {
		if (w > 0 && h > 0) {
			videoW = w;
			videoH = h;
		}
	}

	public void setVideoFPS(int fps) {
		if (fps > 0) {
			this.fps = Math.min(fps, 60);
		}
	}

	public void setDebugByteStatus(boolean debug) {
		this.debug = debug;
	}

	public void start(int mode) {
		running = true;
		paused = false;
		lastFrame = null;
		frameIndex = 0;
		listener.onCodecStatusCallBack(CODEC_STATUS_START, mode);
		schedule(0);
	}

	public void stop() {
		if (running) {
			running = false;
			handler.removeCallbacks(tick);
			listener.onCodecStatusCallBack(CODEC_STATUS_STOP, null);
		}
	}

	public void pause() {
		if (running && !paused) {
			paused = true;
			handler.removeCallbacks(tick);
			listener.onCodecStatusCallBack(CODEC_STATUS_PAUSE, null);
		}
	}

	public void resume() {
		if (running && paused) {
			paused = false;
			lastFrame = null;
			listener.onCodecStatusCallBack(CODEC_STATUS_RESUME, null);
			schedule(0);
		}
	}

	public boolean isRunning() {
		return running && !paused;
	}

	private void schedule(long delay) {
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, delay);
	}

	/** Draws and encodes one frame (main thread), then schedules the next. */
	private void encodeFrame() {
		if (!running || paused) {
			return;
		}
		byte[] frame = encode(swapView != null ? swapView : linkView);
		if (frame != null) {
			if (Arrays.equals(frame, lastFrame)) {
				listener.onScreenNoUpdate();
			} else {
				lastFrame = frame;
				if (debug) {
					Log.d("WLCodec", "frame " + frameIndex + ": " + frame.length + " bytes");
				}
				listener.onCallBack(frameIndex++, frame);
			}
		}
		if (running && !paused) {
			schedule(1000L / fps);
		}
	}

	/** The view drawn into a videoW x videoH bitmap, as JPEG; null when it cannot be drawn. */
	byte[] encode(View view) {
		if (view == null) {
			return null;
		}
		int vw = view.getWidth();
		int vh = view.getHeight();
		if (vw <= 0 || vh <= 0) {
			View root = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
			if (root == null || root.getWidth() <= 0 || root.getHeight() <= 0) {
				return null;
			}
			vw = root.getWidth();
			vh = root.getHeight();
			view.measure(View.MeasureSpec.makeMeasureSpec(vw, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(vh, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, vw, vh);
		}
		int w = videoW > 0 ? videoW : vw;
		int h = videoH > 0 ? videoH : vh;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale((float) w / vw, (float) h / vh);
		view.draw(canvas);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}
