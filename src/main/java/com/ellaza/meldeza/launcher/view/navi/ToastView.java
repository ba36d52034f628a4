package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A message shown over a page for a few seconds (the car screen has no system toasts).
 */
public class ToastView extends TextView {
	public static final long SHOW_MILLIS = 2500;

	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public ToastView(Context context) {
		this(context, null);
	}

	public ToastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(0xFFFFFFFF);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
		setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(pad);
		setBackground(bg);
		setVisibility(View.GONE);
	}

	/** Shows msg; a later message replaces it and restarts the time. */
	public void showToast(String msg) {
		removeCallbacks(mHide);
		setText(msg);
		setVisibility(View.VISIBLE);
		bringToFront();
		postDelayed(mHide, SHOW_MILLIS);
	}
}
