/*
 * Builds its whole look in code: a rounded, translucent dark panel holding a spinner and one white
 * text line set through setDes.
 */
package com.ellaza.meldeza.launcher.view.navi;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A wait indicator with a line of text, shown over a page while it works (searching, routing).
 * The page shows and hides it with setVisibility.
 */
public class ProgressDailogView extends LinearLayout {
	private final TextView mDes;

	public ProgressDailogView(Context context) {
		this(context, null);
	}

	public ProgressDailogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Worked sizes: pad is 16 dp, giving 16 dp padding, an 8 dp corner radius and a 48 dp
		// square spinner.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xDD1E2A38);
		bg.setCornerRadius(pad / 2f);
		setBackground(bg);
		addView(new ProgressBar(context), new LayoutParams(pad * 3, pad * 3));
		mDes = new TextView(context);
		mDes.setTextColor(0xFFFFFFFF);
		mDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mDes.setPadding(pad, 0, 0, 0);
		addView(mDes);
		// Being clickable, the panel takes taps on itself so they do not reach the page behind it.
		setClickable(true);
	}

	public void setDes(String des) {
		mDes.setText(des);
	}

	public CharSequence getDes() {
		return mDes.getText();
	}
}
