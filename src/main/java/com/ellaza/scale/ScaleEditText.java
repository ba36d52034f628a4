package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText of the scale view family. Callers use only the standard EditText API, so it adds nothing to it.
 */
public class ScaleEditText extends EditText {

	public ScaleEditText(Context context) {
		super(context);
	}

	public ScaleEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
