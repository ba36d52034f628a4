/*
 * Clips in two steps. onSizeChanged rebuilds a path whose inverse fill covers everything outside
 * the circle. onDraw draws the image into an offscreen layer and erases that path from it.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle: the image is laid out by its scale type as usual, then everything
 * outside the largest circle centred in the content area is cleared.
 */
public class CircularImage extends ImageView {

	private final Path mOutside = new Path();
	private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularImage(Context context) {
		this(context, null);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// DST_OUT removes existing pixels wherever this paint draws.
		mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		// With inverse winding, filling the circle path paints everything outside it.
		mOutside.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int contentW = w - getPaddingLeft() - getPaddingRight();
		int contentH = h - getPaddingTop() - getPaddingBottom();
		mOutside.reset();
		// Example: a 100×80 view with padding 10 on each side has an 80×60 content area, centre
		// (50,40) and radius 30.
		mOutside.addCircle(getPaddingLeft() + contentW / 2f, getPaddingTop() + contentH / 2f,
				Math.min(contentW, contentH) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no image or no size, it draws normally without a layer.
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		// The layer keeps the erase from cutting through whatever the parent drew behind the view.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		canvas.drawPath(mOutside, mClearPaint);
		canvas.restoreToCount(layer);
	}
}
