/*
 * Scrolls one line of text leftward when it is wider than the view, driven by a Handler message
 * loop. setText and attaching measure the text and start the loop after one second only if the
 * text does not fit. Each message moves the text one pixel and posts itself again until
 * mStopMarquee is set, and detaching removes pending messages. onDraw paints the stored string
 * itself at mCoordinateX.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView
 */
public class MarqueeTextView extends TextView {
	/**
	 * 文本内容
	 */
	private String mText;
	/**
	 * 文本宽度
	 */
	private float mTextWidth;

	/**
	 * 停止滚动动画
	 */
	private boolean mStopMarquee = false;

	/**
	 * Message 0 is the only tick: every 10 ms x drops by 1 px, so a 300 px wide text takes about 3
	 * s to leave the left edge. It then jumps back to 10 px inside the right edge and pauses 500
	 * ms. mStopMarquee only stops the rescheduling, so one tick already queued can still run.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (Math.abs(mCoordinateX) > mTextWidth) {
					mCoordinateX = getMeasuredWidth() - 10;
					invalidate();
					if (!mStopMarquee) {
						sendEmptyMessageDelayed(0, 500);
					}
				} else {
					mCoordinateX -= 1;
					invalidate();
					if (!mStopMarquee) {
						sendEmptyMessageDelayed(0, 10);
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 文本X坐标
	 */
	private float mCoordinateX = 0;

	public void setText(String text) {

		mText = text == null ? "" : text;
		mCoordinateX = 0;

		mTextWidth = getPaint().measureText(mText);

		if (getMeasuredWidth() >= mTextWidth) {
			mStopMarquee = true;
			invalidate();
		}

		else {
			mStopMarquee = false;
			// Removing any queued tick first keeps a single loop running; two loops would each
			// move the text and double the speed.
			if (mHandler.hasMessages(0)) {
				mHandler.removeMessages(0);
			}
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}

	}

	protected void onAttachedToWindow() {

		if (mText == null || mText.isEmpty()) {
			mStopMarquee = true;
		} else {

			mTextWidth = getPaint().measureText(mText);

			if (getMeasuredWidth() >= mTextWidth) {
				mStopMarquee = true;
			}

			else {
				mStopMarquee = false;
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}

		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		mStopMarquee = true;

		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}

		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText != null && !mText.isEmpty()) {
			final Rect bound = new Rect();
			getPaint().getTextBounds(mText, 0, mText.length(), bound);
			// Using the text's bound height as the baseline y places the tops of the glyphs near
			// the top edge.
			int textHeight = bound.height();
			// 判断如果本身的测量宽度比较小，就禁止动画，直接绘制文本
			if (getMeasuredWidth() >= mTextWidth) {
				mStopMarquee = true;
				canvas.drawText(mText, 0, textHeight, getPaint());
			} else {
				canvas.drawText(mText, mCoordinateX, textHeight, getPaint());
			}
		}
	}

	@Override
	public String getText() {
		return mText;
	}
}
