package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the offline-data page. Its caller swipes and switches pages with the standard
 * support ViewPager API, so it adds nothing to it.
 */
public class ControlScrollViewPager extends ViewPager {

	public ControlScrollViewPager(Context context) {
		super(context);
	}

	public ControlScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
