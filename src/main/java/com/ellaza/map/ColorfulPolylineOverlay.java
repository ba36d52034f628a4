/*
 * Builds a native coloured polyline from screen or NDS points and the indices, palette and merge
 * mode of a ColorSpecifyParam, marks it owned, and lets callers replace or read the palette
 * through native calls under NativeEnv.SyncObject.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

// 色彩折线层
public class ColorfulPolylineOverlay extends PolylineOverlay {
	private static final String TAG = "[ColorfulPolylineOverlay]";
	
	/**
	 * Static so it can run before super; splits the points into x and y arrays, and isFilled
	 * reaches native code as isClosed.
	 */
	private static long create(Point[] points, ColorSpecifyParam colorSpecifyParam, boolean isFilled) {
		int count = points.length;
		int[] px = new int[count];
		int[] py = new int[count];

		for (int i = 0; i < count; ++i) {
			px[i] = points[i].x;
			py[i] = points[i].y;
		}

		// The last argument false marks screen coordinates; the NDS overload below passes true.
		return nativeCreate(px, py, colorSpecifyParam.segColorIndices,
				colorSpecifyParam.pallette, colorSpecifyParam.mergeMode,
				isFilled, false);
	}
	
	private static long create(NdsPoint[] points, ColorSpecifyParam colorSpecifyParam, boolean isFilled) {
		int count = points.length;
		int[] px = new int[count];
		int[] py = new int[count];

		for (int i = 0; i < count; ++i) {
			px[i] = points[i].x;
			py[i] = points[i].y;
		}

		return nativeCreate(px, py, colorSpecifyParam.segColorIndices,
				colorSpecifyParam.pallette, colorSpecifyParam.mergeMode,
				isFilled, true);
	}
	
	// 屏幕坐标初始化
	public ColorfulPolylineOverlay(Point[] points, ColorSpecifyParam colorSpecifyParam, boolean isFilled) {
		// A null points array or colorSpecifyParam throws NullPointerException inside create.
		super(create(points, colorSpecifyParam, isFilled));
		mCreated = true;
	}
	
	// NDS坐标初始化
	public ColorfulPolylineOverlay(NdsPoint[] pointsNds, ColorSpecifyParam colorSpecifyParam, boolean isFilled) {
		super(create(pointsNds, colorSpecifyParam, isFilled));
		mCreated = true;
	}
		
	public void setPallette(int[] palletteRgbaArray) {
		// The array is handed to native code as given, with no length check here.
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetPallette(mHandle, palletteRgbaArray);
			}
		}
	}
	
	// 调色板
	public int[] getPallette() {
		// Stays null when the handle has been released.
		int[] result = null;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				result = nativeGetPallette(mHandle);
			}
		}
		return result;
	}
	
	private static native long nativeCreate(int[] pointsX, int[] pointsY,
			byte[] segColorIndices, int[] pallette, int mergeMode,
			boolean isClosed, boolean atNdsSpace);
	private static native void nativeSetPallette(long handle,
			int[] palletteRgbaArray);
	private static native int[] nativeGetPallette(long handle);
    
}
