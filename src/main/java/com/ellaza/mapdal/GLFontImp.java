/*
 * Draws single glyphs with Android's Canvas into a square ARGB bitmap and reports their sizes and
 * font metrics into native structures addressed by long pointers. init sets a shared context and
 * an optional font path. putSize must run before the glyph, rect and metrics methods, because it
 * creates the paint, canvas and bitmap they use.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

@Internal
final class GLFontImp {

	private int mSize = 0;
	private Bitmap mBitmap = null;
	private Canvas mCanvas = null;
	private Paint mPaint = null;
	private int mAscent = 0;
	private int mBitDepth = 0;
	private int mLineHeight = 0;
	private int mEllipsisWidth = 0;
	private static Context mContext = null;
	private static String mFontFilePath = null;

	public static void init(Context context, String fileName) {
		mContext = context;
		mFontFilePath = fileName;
	}

	private static Typeface createFont(String path) {
		Typeface f = null;
		try {
			// Paths starting with a slash are read from the file system and others from app
			// assets; any exception falls back to the default typeface.
			if (path.startsWith("/")) { // sdcard
				f = Typeface.createFromFile(path);
			} else { // asset
				f = Typeface.createFromAsset(mContext.getAssets(), path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			f = Typeface.DEFAULT;
		}
		return f;
	}

	public GLFontImp() {
	}

	private void putSize(int size, String styleName) {
		mSize = size;
		// The side is rounded up to a multiple of 4; for example, size 13 gives (16 >> 2) << 2 =
		// 16.
		mBitmap = Bitmap.createBitmap(((size + 3) >> 2) << 2, ((size + 3) >> 2) << 2,
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas();
		mPaint = new Paint();
		mPaint.setColor(0xffffffff);
		mPaint.setAntiAlias(true);

		mCanvas.setBitmap(mBitmap);

		mPaint.setTextSize(size);

		// A font path set by init takes precedence over the style name, and asset paths need the
		// context from init.
		if (null != mFontFilePath)
			mPaint.setTypeface(createFont(mFontFilePath));
		else if (styleName.equalsIgnoreCase("clearview"))
			mPaint.setTypeface(createFont("navicore/res/data/MapbarMiniFont.ttf.png"));
		else
			mPaint.setTypeface(Typeface.DEFAULT);

		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();

		// Android reports ascent as negative above the baseline, so negating it gives a positive
		// distance, and adding descent gives the line height.
		mAscent = -(int) fontMetrics.ascent;
		mBitDepth = 8;
		mLineHeight = (int) ( -fontMetrics.ascent + fontMetrics.descent);
		mEllipsisWidth = (int) mPaint.measureText(new String("."));
	}

	private void getGlyphData(long glyph, String glyphChar) {
		int advance = (int) mPaint.measureText(glyphChar);
		mBitmap.eraseColor(0x00ffffff);

		Rect rect = new Rect();

		mPaint.getTextBounds(glyphChar, 0, 1, rect);

		// Glyphs with empty bounds, such as a space, get a height of mSize so the reported cell is
		// not zero tall.
		if (rect.height() == 0) {
			rect.bottom = rect.top + mSize;
		}

		// Drawing at -left and -top puts the glyph's bounding box at the bitmap's top-left corner,
		// which is why -rect.top is reported as the vertical origin.
		mCanvas.drawText(glyphChar, -rect.left, -rect.top, mPaint);

		nativeSetGlyphData(glyph, rect.width(), rect.height(), advance, 0, rect.left,
				-rect.top);
	}

	private Bitmap getBitmap() {
		return mBitmap;
	}

	private void getRect(long rect, String dim) {
		nativeSetFontRect(rect, 0, 0, (int) mPaint.measureText(dim), mLineHeight);
	}

	private void getFontMetrics(long fontmetrics) {
		nativeSetFontMetrics(fontmetrics, mAscent, mLineHeight, mBitDepth, mEllipsisWidth);
	}

	static private native void nativeSetFontMetrics(long fontmetrics, int ascent, int lineHeight,
			int bitDepth, int ellipsisWidth);

	static private native void nativeSetFontRect(long rect, int x, int y, int w, int h);

	static private native void nativeSetGlyphData(long glyph, int nWidth, int nHeight, int advance,
			int bitDepth, int originX, int originY);
}
