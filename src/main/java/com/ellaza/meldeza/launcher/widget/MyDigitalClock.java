package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Hour and minute clock that follows the system 12/24-hour setting. While attached to a window it
 * refreshes itself at the start of every minute; refreshTime also serves callers that only want
 * the text.
 */
public class MyDigitalClock extends TextView {

	private static final String FORMAT_24 = "H:mm";
	private static final String FORMAT_12 = "h:mm a";
	private static final long MINUTE = 60 * 1000;

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			setText(refreshTime(getContext()));
			long now = System.currentTimeMillis();
			postDelayed(this, MINUTE - now % MINUTE);
		}
	};

	public MyDigitalClock(Context context) {
		super(context);
	}

	public MyDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyDigitalClock(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** The current time as the clock shows it. */
	public String refreshTime(Context context) {
		String format = DateFormat.is24HourFormat(context) ? FORMAT_24 : FORMAT_12;
		return DateFormat.format(format, System.currentTimeMillis()).toString();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(mTicker);
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTicker);
		super.onDetachedFromWindow();
	}
}
