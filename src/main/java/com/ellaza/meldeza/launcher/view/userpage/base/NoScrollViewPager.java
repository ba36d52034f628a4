package com.ellaza.meldeza.launcher.view.userpage.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ellaza.android.launcher.widget.LazyViewPager;

/**
 * A lazy pager that the finger does not move: its pages change only through setCurrentItem
 * (the tabs of the settings, help and message pages), and touches go to the page's own views.
 */
public class NoScrollViewPager extends LazyViewPager {

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
