// Stand-in for the map engine SDK (com.ellaza.map): an annotation whose icon is an app bitmap.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CustomAnnotation extends Annotation {
	private Bitmap mBitmap;

	public CustomAnnotation(int level, Point position, int iconId, Vector2DF pivot, Bitmap bitmap) {
		super(level, position, iconId, pivot);
		mBitmap = bitmap;
	}

	public void setCustomIcon(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getCustomIcon() {
		return mBitmap;
	}
}
