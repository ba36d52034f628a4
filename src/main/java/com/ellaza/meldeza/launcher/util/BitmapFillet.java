package com.ellaza.meldeza.launcher.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds chosen corners of a bitmap (album covers on the home page round only their top).
 */
public class BitmapFillet {

	public static final int ALL = 347120;
	public static final int TOP = 547120;
	public static final int LEFT = 647120;
	public static final int RIGHT = 747120;
	public static final int BOTTOM = 847120;

	/**
	 * A copy of the bitmap whose corners on the given side (or all) are rounded with radius
	 * roundPx; null for a null bitmap.
	 */
	public static Bitmap fillet(int type, Bitmap bitmap, int roundPx) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, paint);
		// square off the corners that stay sharp
		switch (type) {
		case TOP:
			canvas.drawRect(0, height - roundPx, width, height, paint);
			break;
		case BOTTOM:
			canvas.drawRect(0, 0, width, roundPx, paint);
			break;
		case LEFT:
			canvas.drawRect(width - roundPx, 0, width, height, paint);
			break;
		case RIGHT:
			canvas.drawRect(0, 0, roundPx, height, paint);
			break;
		default:
			break;
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
