/*
 * Builds a native arrow overlay, either from an ArrowInfo or from a Point array split into x and y
 * arrays, then exposes width, height and border through native calls made under
 * NativeEnv.SyncObject and skipped once the handle is zero. Each constructor marks the object as
 * owned through the inherited mCreated.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.ArrowInfo;

// 箭头层
public class ArrowOverlay extends Overlay {
	private static final String TAG = "[ArrowOverlay]";

	public ArrowOverlay(ArrowInfo arrowInfo) {
		// The ArrowInfo's getPoints value and point count go straight to native code.
		super(nativeCreate(arrowInfo.getPoints(), arrowInfo.getPointNumber()));
		mCreated = true;		
	}
	
	public ArrowOverlay(Point[] points) {
		// Defaults to an unfilled arrow.
		super(create(points, false));
		mCreated = true;
	}
	
	public ArrowOverlay(Point[] points, boolean isFilled) {
		super(create(points, isFilled));
		mCreated = true;
	}
	
	/**
	 * Static because it must run before the superclass constructor; a null array or element throws
	 * NullPointerException.
	 */
	private static long create(Point[] points, boolean isFilled) {
		int[] px = new int[points.length];
		int[] py = new int[points.length];
		
		for (int i = 0; i < points.length; ++i) {
			px[i] = points[i].x; 
			py[i] = points[i].y;
		}
		
		// Both arrays have equal length, one entry per input point.
		return nativeCreateWithPoints(px, py, isFilled);
	}
	
	public void setWidth(float width) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetWidth(mHandle, width);
			}
		}
	}
	
	public float getWidth() {
		// Width, like height below, reads as 0.0 after the handle is released.
		float width = 0.0f;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				width = nativeGetWidth(mHandle);
			}
		}
		
		return width;
	}
	
	public void enableBorder(boolean enabled) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeEnableBorder(mHandle, enabled);
			}
		}
	}	
	
	public void setHeight(float height) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetHeight(mHandle, height);
			}
		}
	}
	
	public float getHeight() {
		float height = 0.0f;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				height = nativeGetHeight(mHandle);
			}
		}
		
		return height;
	}
	
	private static native long nativeCreate(long nguidancedata, int dataindex);
	private static native long nativeCreateWithPoints(int[] px, int[] py, boolean isFilled);
	private static native void nativeSetWidth(long handle, float width);
	private static native float nativeGetWidth(long handle);
	private static native void nativeEnableBorder(long handle, boolean enabled);
	private static native void nativeSetHeight(long handle, float height);
	private static native float nativeGetHeight(long handle);
	
}
