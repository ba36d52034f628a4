package com.ellaza.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView of the scale view family. Callers use only the standard GridView API, so it adds nothing to it.
 */
public class ScaleGridView extends GridView {

	public ScaleGridView(Context context) {
		super(context);
	}

	public ScaleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
