/*
 * Wraps a native map annotation behind a handle held in the inherited mHandle. The public
 * constructors create a native object from an icon id, a screen or NDS position, a z-level and an
 * icon offset, and mark it owned through mCreated; the package-private constructor wraps an
 * existing handle without owning it. Each accessor does nothing, or returns a fixed default, once
 * the handle is zero, and calls native code while holding NativeEnv.SyncObject. freeNativeMemeory
 * ends the object's use, with finalize as a fallback.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

// 地图标注 
public class Annotation extends Mark {
	public class Area {
		public static final int none = 0;
		public static final int icon = 1;
		public static final int leftButton = 2;
		public static final int middleButton = 3;
		public static final int rightButton = 4;
	}
	
	private static final String TAG = "[Annotation]";
	
	public Annotation(int iconId, Point position, int level, Vector2DF offset) {
		mHandle = nativeCreate(iconId, position.x, position.y, level, offset.getX(), offset.getY(), false);
		mCreated = true;
	}
	
	public Annotation(int iconId, NdsPoint position, int level, Vector2DF offset) {
		mHandle = nativeCreate(iconId, position.x, position.y, level, offset.getX(), offset.getY(), true);
		mCreated = true;
	}
	
	// 不要乱修改这个函数的私用性
	Annotation(long handle) {
		mHandle = handle;
		mCreated = false;
	}
	
	long getAnnotation() {
		return mHandle;
	}
	
	public void setIcon(int iconId, Vector2DF offset) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetIcon(mHandle, iconId, offset.getX(), offset.getY());
			}
		}
	}
	
	public void setZLevel(int level) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetZLevel(mHandle, level);
			}
		}
	}
	
	public int getZLevel() {
		// Returns 0 once the handle is released.
		int zLevel = 0;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				zLevel = nativeGetZLevel(mHandle);
			}
		}
		return zLevel;
	}
	
	public void setIconText(String iconText, int iconTextSize, Vector2DF offset) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetIconText(mHandle, iconText, iconTextSize, offset.getX(), offset.getY());
			}
		}
	}
	
	public String getIconText() {
		// An empty string, not null, is returned after release.
		String iconText = "";
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				iconText = nativeGetIconText(mHandle);
			}
		}
		return iconText;
	}
	
	public void setIconTextSize(int iconTextSize) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetIconTextSize(mHandle, iconTextSize);
			}
		}
	}
	
	public int hitTest(Rect screenRect) {
		// The 0 returned after release equals Area.none.
		int value = 0;
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				value = nativeHitTest(mHandle, screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);
			}
		}
		return value;
	}
	
	public void setSelected(boolean selected) {
		if (mHandle != 0) {
			synchronized(NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, selected);
			}
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// Runs when the collector reclaims the object; an earlier explicit call makes this a
			// no-op because the handle is already zero.
			freeNativeMemeory();
		} finally {
			super.finalize();
		}
	}
	
	public void freeNativeMemeory() {
		// The check runs inside the lock so a direct call racing finalize cannot destroy the same
		// native object twice.
		synchronized(NativeEnv.SyncObject) {
			if (mHandle != 0) {
				if (mCreated) {
					nativeDestroy(mHandle);
					mCreated = false;
				}
				// Zeroed for owned and borrowed handles alike, so every later accessor becomes a
				// no-op.
				mHandle = 0;
			}
		}
	}

	private static native long nativeCreate(int iconId, int x, int y, int level, float dx, float dy, boolean atNds);
	private static native void nativeDestroy(long handle);
	private static native void nativeSetIcon(long handle, int iconId, float dx, float dy);
	private static native void nativeSetZLevel(long handle, int level);
	private static native int nativeGetZLevel(long handle);
	private static native void nativeSetIconText(long handle, String iconText, int iconTextSize, float dx, float dy);
	private static native String nativeGetIconText(long handle);
	private static native void nativeSetIconTextSize(long handle, int iconTextSize);
	private static native int nativeHitTest(long handle, int left, int top, int right, int bottom);
	private static native void nativeSetSelected(long handle, boolean selected);
}
