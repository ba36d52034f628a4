package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the scale view family. Callers use only the standard Button API, so it adds nothing to it.
 */
public class ScaleButton extends Button {

	public ScaleButton(Context context) {
		super(context);
	}

	public ScaleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
