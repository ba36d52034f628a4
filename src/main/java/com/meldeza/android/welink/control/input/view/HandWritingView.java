/*
 * Captures finger strokes on a view, draws them, reports each touch point to a RecognizeListener
 * and asks it to recognize once the user has stopped writing for a timeout. Finished strokes are
 * painted into an off-screen bitmap, and the stroke in progress lives in a Path that onDraw draws
 * on top. Lifting the finger arms a background TimeoutThread. If no new stroke starts within the
 * timeout, the thread sends a message whose handler clears the bitmap and calls
 * onRecognizeRequest; a new touch-down disarms it first. onInit must run before touch events,
 * onLayout before drawing, and setListener after onInit, because onInit resets the listener.
 */
package com.meldeza.android.welink.control.input.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.meldeza.android.welink.control.input.util.LogManager;

import java.lang.ref.WeakReference;

/**
 * 手写识别输入区域
 */

public class HandWritingView extends View {

	private final static String TAG = "[HandWritingView]";

	/**
	 * Milliseconds, used as the timed wait in TimeoutThread.run; setTimeout replaces it.
	 */
	private final static long DEFAULT_TIMEOUT = 500;

	private Paint mPaint;
	private Path mPath;
	private Canvas mCacheCanvas;
	/**
	 * Holds the finished strokes since the last recognize request; rebuilt at each layout, erased
	 * by the handler, recycled in onDestory.
	 */
	private Bitmap mCachebBitmap;

	HandWritingViewHandler mHandler;
	TimeoutThread mTimeoutThread;
	RecognizeListener mRecognizeListener;

	/**
	 * One worker per view that sleeps on mTimeoutSync until startDraw arms it, then waits up to
	 * mTimeout ms; its flags are mostly read and written under that lock.
	 */
	private static class TimeoutThread extends Thread {
		private long mTimeout = DEFAULT_TIMEOUT;

		/**
		 * True from startDraw until the timeout fires or endDraw runs; the view uses it to decide
		 * whether a touch-down must disarm a pending request.
		 */
		private boolean mIsStarted;
		private boolean mWaitForCommand = false;
		private boolean mNeedStop = false;
		public boolean mNeedRecognize = false;

		private HandWritingViewHandler mHandler;

		private Object mTimeoutSync = new Object();

		public TimeoutThread(HandWritingViewHandler handler) {
			mHandler = handler;
			mIsStarted = false;
		}

		public void setTimeout(long timeout) {
			mTimeout = timeout;
		}

		public synchronized void start() {
			if (LogManager.isLoggable()) {
				LogManager.e("TimeoutThread start() ---> ");
			}
			mNeedRecognize = true;
			mNeedStop = false;
			super.start();
		}

		@Override
		public void run() {
			if (LogManager.isLoggable()) {
				LogManager.e("TimeoutThread run() ---> ");
			}
			// Each pass: with nothing armed it notifies, clears mIsStarted and waits indefinitely;
			// startDraw wakes it, the next pass waits mTimeout ms and sends message 0 if
			// mNeedRecognize is still set. With 500 ms: no touch-down for 500 ms after lifting
			// means a request; a touch-down at 300 ms clears the flag and wakes it with no
			// request.
			while (!mNeedStop) {
				synchronized (mTimeoutSync) {
					if (mNeedStop) {
						break;
					}
					try {
						if (mWaitForCommand) {
							mTimeoutSync.wait(mTimeout);
							if (mNeedRecognize) {
								if (LogManager.isLoggable()) {
									LogManager.e("run() ---> Need recognize now");
								}
								if (mHandler != null) {
									mHandler.sendEmptyMessage(0);
								}
							}
						}
						// Wakes an endDraw caller blocked in its own wait, so that call returns
						// only after this pass has seen the cleared flags.
						mTimeoutSync.notifyAll();
						mIsStarted = false;
						// A cancel interrupts this wait into the catch, after which the loop test
						// sees mNeedStop and exits.
						mTimeoutSync.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		public void startDraw() {
			if (LogManager.isLoggable()) {
				LogManager.e("startDraw() ---> ");
			}
			synchronized (mTimeoutSync) {
				mWaitForCommand = true;
				mNeedRecognize = true;
				mIsStarted = true;
				mTimeoutSync.notifyAll();
			}
		}

		public boolean isDrawingStarted() {
			synchronized (mTimeoutSync) {
				return mIsStarted;
			}
		}

		/**
		 * Disarms the pending request and blocks the caller, the UI thread from onTouchEvent,
		 * until run acknowledges by notifying from its loop.
		 */
		public void endDraw() {
			if (LogManager.isLoggable()) {
				LogManager.e("endDraw() ---> ");
			}
			synchronized (mTimeoutSync) {
				mIsStarted = false;
				mWaitForCommand = false;
				mNeedRecognize = false;
				mTimeoutSync.notifyAll();
				try {
					mTimeoutSync.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Not synchronized; the interrupt breaks the thread out of whichever wait it is in so the
		 * loop can see mNeedStop.
		 */
		public void cancel() {
			if (LogManager.isLoggable()) {
				LogManager.e("cancel() ---> ");
			}
			mNeedRecognize = false;
			mNeedStop = true;
			interrupt();
		}
	}

	/**
	 * 监听书写点
	 */
	public static interface RecognizeListener {
		public void onCollect(int x, int y, boolean newStroke);

		public void onRecognizeRequest();
	}

	/**
	 * Runs on the looper of the thread that called onInit; the weak reference lets the view be
	 * collected while a message is pending, and such a message is then ignored.
	 */
	private static class HandWritingViewHandler extends Handler {

		WeakReference<HandWritingView> mHandWritingView;

		public HandWritingViewHandler(HandWritingView view) {
			mHandWritingView = new WeakReference<HandWritingView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			// Clears the finished strokes before asking for recognition, so the next character
			// starts on an empty surface.
			HandWritingView hwView = mHandWritingView.get();
			if (hwView != null) {
				if (hwView.mCachebBitmap != null) {
					hwView.mCachebBitmap.eraseColor(Color.TRANSPARENT);
				}
				hwView.invalidate();
				if (hwView.mRecognizeListener != null) {
					hwView.mRecognizeListener.onRecognizeRequest();
				}
			}

		};
	};

	public void setTimeout(long timeout) {
		mTimeoutThread.setTimeout(timeout);
	}

	public void setListener(RecognizeListener listener) {
		mRecognizeListener = listener;
	}

	/**
	 * Clears the listener, so setListener must come after; the worker is a daemon thread, so it
	 * won't keep the process alive by itself.
	 */
	public void onInit() {
		mRecognizeListener = null;
		mHandler = new HandWritingViewHandler(HandWritingView.this);
		mTimeoutThread = new TimeoutThread(mHandler);
		mTimeoutThread.setName("HandWritingRecognizeTimeoutThread");
		mTimeoutThread.setDaemon(true);
		mTimeoutThread.start();

	}

	/**
	 * After the bitmap is freed and nulled, onDraw draws nothing because it checks for a null
	 * bitmap.
	 */
	public void onDestory() {
		if (mTimeoutThread != null) {
			mTimeoutThread.cancel();
		}

		if (mCachebBitmap != null && !mCachebBitmap.isRecycled()) {
			mCachebBitmap.recycle();
			mCachebBitmap = null;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	public HandWritingView(Context context) {
		super(context);
	
	}

	public HandWritingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
	}

	public HandWritingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws nothing until onLayout has created the bitmap; then shows committed strokes with
		// the stroke in progress on top.
		if (mCachebBitmap != null) {
			canvas.drawColor(Color.TRANSPARENT);
			canvas.drawBitmap(mCachebBitmap, 0, 0, null);
			canvas.drawPath(mPath, mPaint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Adding 0.5 then casting rounds non-negative coordinates, e.g. 12.6 becomes 13; negatives
		// are clamped, e.g. -3.2 gives -2.7 and then 0.
		float eventX = event.getX() + 0.5f;
		float eventY = event.getY() + 0.5f;
		int tempX = (int) eventX;
		int tempY = (int) eventY;
		if (eventX < 0) {
			tempX = 0;
		}
		if (eventY < 0) {
			tempY = 0;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new stroke within the timeout cancels the pending request, so strokes of one
			// character are recognized together.
			if (mTimeoutThread.isDrawingStarted()) {
				mTimeoutThread.endDraw();
			}
			mPath.moveTo(tempX, tempY);
			if (mRecognizeListener != null) {
				mRecognizeListener.onCollect(tempX, tempY, false);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.quadTo(tempX, tempY, eventX, eventY);
			if (mRecognizeListener != null) {
				mRecognizeListener.onCollect(tempX, tempY, false);
			}
			break;
		case MotionEvent.ACTION_UP:
			Log.e("tab", " getW == " + getWidth() + " getH == " + getHeight());
			// Commits the stroke to the bitmap and starts a fresh path; the listener gets true
			// only here, on a stroke's last point, and then the timeout is armed.
			mCacheCanvas.drawPath(mPath, mPaint);
			mPath.reset();
			if (mRecognizeListener != null) {
				mRecognizeListener.onCollect(tempX, tempY, true);
			}
			mTimeoutThread.startDraw();
			break;
		default:
			break;
		}
		invalidate();
		return true;

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Paint, path and bitmap are rebuilt on every layout, so committed strokes and any stroke
		// in progress start over then.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(6.0f);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);

		mPath = new Path();

		mCachebBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Config.ARGB_8888);
		mCacheCanvas = new Canvas(mCachebBitmap);
	
		super.onLayout(changed, left, top, right, bottom);
	}

}
