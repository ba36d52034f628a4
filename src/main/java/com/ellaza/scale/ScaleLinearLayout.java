package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout of the scale view family. Callers use only the standard LinearLayout API, so it adds nothing to it.
 */
public class ScaleLinearLayout extends LinearLayout {

	public ScaleLinearLayout(Context context) {
		super(context);
	}

	public ScaleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
