package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the scale view family. Callers use only the standard TextView API, so it adds nothing to it.
 */
public class ScaleTextView extends TextView {

	public ScaleTextView(Context context) {
		super(context);
	}

	public ScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
