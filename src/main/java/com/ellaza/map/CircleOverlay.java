/*
 * Creates a native circle overlay from either a screen center and pixel radius or an NDS center
 * and a radius in meters, places it on layer 0 and marks it owned. Accessors for style, border,
 * radius and center call native code under NativeEnv.SyncObject and fall back to fixed defaults
 * once the handle is zero. Radius and center each have a screen form and an Nds form, chosen by a
 * boolean passed to the same native function. Only the style is cached in Java, in mStyle.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

// 圆层
public class CircleOverlay extends Overlay {
	/**
	 * The values 1 and 2 are single bits and both is their union, 3.
	 */
	public class Style {
		public static final int areaOnly = 1;
		public static final int borderOnly = 2;
		public static final int both = 3;
	}
	
	private static final String TAG = "[CircleOverlay]";
	private int mStyle;
	
	private CircleOverlay(long handle) {
		super(handle);
	}
	
	// 屏幕坐标初始化
	public CircleOverlay(Point centerPoint, float radius) {
		super(nativeCreate(centerPoint.x, centerPoint.y, radius, false));
		setLayer(0);
		mCreated = true;
		// Records both as the starting style, which setStyle compares against.
		mStyle = Style.both;
	}
	
	// NDS坐标初始化
	public CircleOverlay(NdsPoint centralPoint, float radiusMeters) {
		// Meters are converted to NDS length before the native call, unlike the pixel radius
		// above.
		super(nativeCreate(centralPoint.x, centralPoint.y, NaviCoreUtil.len2NdsLen(radiusMeters), true));
		setLayer(0);
		mCreated = true;
		mStyle = Style.both;
	}
	
	// 设置显示样式(see Style)
	public void setStyle(int style) {
		// A style equal to the cache is skipped, so setStyle(Style.both) right after construction
		// makes no native call; with a zero handle the cache is left unchanged too.
		if (mHandle != 0 && style != mStyle) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetStyle(mHandle, style);
			}
			mStyle = style;
		}
	}
	
	// 显示样式
	public int getStyle() {
		// Answered from the cache without a native call, so it still returns the last value after
		// release.
		return mStyle;
	}
	
	// 高亮边界线颜色
	public void setBorderColor(int argbColor) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetBorderColor(mHandle, argbColor);
			}
		}
	}
	
	public int getBorderColor() {
		// 0 after release, which as ARGB is fully transparent black.
		int color = 0;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				color = nativeGetBorderColor(mHandle);
			}
		}
		return color;
	}
	
	// 高亮边界线宽度
	public void setBorderWidth(float borderWidth) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetBorderWidth(mHandle, borderWidth);
			}
		}
	}
	
	public float getBorderWidth() {
		float borderWidth = 0.0f;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				borderWidth = nativeGetBorderWidth(mHandle);
			}
		}
		return borderWidth;
	}

	// 圆半径 (单位：像素)
	public void setRadius(float radiusPix) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetRadius(mHandle, radiusPix, false);
			}
		}
	}
	
	public float getRadius() {
		float radiusPix = 0.0f;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				radiusPix = nativeGetRadius(mHandle, false);
			}
		}
		return radiusPix;
	}
	
	/**
	 * Takes the radius in NDS units, the kind of value the NDS constructor's len2NdsLen conversion
	 * produces.
	 */
	public void setRadiusNds(float radiusPix) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetRadius(mHandle, radiusPix, true);
			}
		}
	}
	
	public float getRadiusNds() {
		float radiusPix = 0.0f;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				radiusPix = nativeGetRadius(mHandle, true);
			}
		}
		return radiusPix;
	}

	public void setCenter(Point center) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetCenter(mHandle, center.x, center.y, false);
			}
		}
	}
	
	public Point getCenter() {
		Point result = null;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				// The native call returns a plain Object cast here to Point; null comes back when
				// the handle is released.
				result = (Point)nativeGetCenter(mHandle, false);
			}
		}
		return result;
	}
	
	public void setCenterNds(NdsPoint center) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetCenter(mHandle, center.x, center.y, true);
			}
		}
	}
	
	public NdsPoint getCenterNds() {
		NdsPoint result = null;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				result = (NdsPoint)nativeGetCenter(mHandle, true);
			}
		}
		return result;
	}
	
	public void setBorderStyle (int style) {
		if( mHandle != 0 ){
			synchronized(NativeEnv.SyncObject) {
				nativeSetBorderStyle(mHandle , style);
			}
		}
	}
	
	public int getBorderStyle () {
		// 7 is returned only when the handle is released; otherwise native code supplies the
		// value.
		int result = 7;
		if( mHandle != 0 ){
			synchronized(NativeEnv.SyncObject) {
				result = nativeGetBorderStyle(mHandle);
			}
		}
		return result;
	}
	
	private native static long nativeCreate(int x, int y, float radius, boolean atNds);
	private native static void nativeSetStyle(long handle, int style);
	private native static void nativeSetBorderColor(long handle, int color);
	private native static int nativeGetBorderColor(long handle);
	private native static void nativeSetBorderWidth(long handle, float width);
	private native static float nativeGetBorderWidth(long handle);
	private native static void nativeSetRadius(long handle, float radius, boolean atNdsSpace);
	private native static float nativeGetRadius(long handle, boolean atNdsSpace);
	private native static void nativeSetCenter(long handle, int x, int y, boolean atNdsSpace);
	private native static Object nativeGetCenter(long handle, boolean atNdsSpace);
	private native static void nativeSetBorderStyle (long handle , int style);
	private native static int nativeGetBorderStyle (long handle);
	
}
