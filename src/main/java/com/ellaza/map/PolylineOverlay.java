/*
 * Wraps a native polyline overlay created from screen points, from NDS points, or from a handle
 * passed to nativeCreateWithSegmentInfo. Point arrays are split into parallel x and y arrays
 * before creation; unlike PolygonOverlay, no vertex copy is kept in Java. Stroke style, outline
 * colour and width are read and written through the native handle under NativeEnv.SyncObject, and
 * these calls are skipped, or return 0, while the handle is 0.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class PolylineOverlay extends Overlay {
    private static final String TAG = "[PolylineOverlay]";
    
    
    /**
     * Splits the points into x and y arrays, forwards flag unchanged and marks them as screen
     * coordinates with isNds = false.
     */
    private static long create(Point[] points, boolean flag) {
        int[] xArray = new int[points.length];
        int[] yArray = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            xArray[i] = points[i].x;
            yArray[i] = points[i].y;
        }
        return nativeCreate(xArray, yArray, flag, false);
    }
    
    /**
     * Same split for NDS points, with isNds = true.
     */
    private static long create(NdsPoint[] ndsPoints, boolean flag) {
        int[] xArray = new int[ndsPoints.length];
        int[] yArray = new int[ndsPoints.length];
        for (int i = 0; i < ndsPoints.length; i++) {
            xArray[i] = ndsPoints[i].x;
            yArray[i] = ndsPoints[i].y;
        }
        return nativeCreate(xArray, yArray, flag, true);
    }
    
    /**
     * The public constructor passes its navi argument here as vectorLayer; both the handle and
     * onLink go straight to the native call.
     */
    private static long create(long vectorLayer, boolean onLink) {
        return nativeCreateWithSegmentInfo(vectorLayer, onLink);
    }
    
    /**
     * Protected so subclasses can wrap an existing handle; it neither sets the layer nor sets
     * mCreated.
     */
    protected  PolylineOverlay(long handle) {
        super(handle);
    }
    
    /**
     * Every public constructor creates the native object first, then places it on layer 0 and
     * marks it created.
     */
    public PolylineOverlay(Point[] points, boolean flag) {
        super(create(points, flag));
        setLayer(0);
        mCreated = true;
    }
    
    public PolylineOverlay(NdsPoint[] ndsPoints, boolean flag) {
        super(create(ndsPoints, flag));
        setLayer(0);
        mCreated = true;
    }
    
    public PolylineOverlay(long navi, boolean onLink) {
        super(create(navi, onLink));
        setLayer(0);
        mCreated = true;
    }
    
    /**
     * Ignored while the handle is 0.
     */
    public void setStrokeStyle(final int style) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetStrokeStyle(mHandle, style);
            }
        }
    }

    /**
     * Returns 0 when there is no native handle.
     */
    public int getStrokeStyle() {
        int style = 0;
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                style = nativeGetStrokeStyle(mHandle);
            }
        }
        return style;
    }

    /**
     * Passed to a native parameter named argb, i.e. a packed ARGB int.
     */
    public void setOutlineColor(final int outlineColor) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetOutlineColor(mHandle, outlineColor);
            }
        }
    }

    /**
     * Returns 0 when there is no native handle.
     */
    public int getOutlineColor() {
        int outlineColor = 0;
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                outlineColor = nativeGetOutlineColor(mHandle);
            }
        }
        return outlineColor;
    }

    public void setWidth(final float width) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetWidth(mHandle, width);
            }
        }
    }

    /**
     * Returns 0 when there is no native handle.
     */
    public float getWidth() {
        float width = 0;
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                width = nativeGetWidth(mHandle);
            }
        }
        return width;
    }

    /**
     * isNds distinguishes NDS coordinates from screen points; flag is passed through without
     * interpretation here.
     */
    private static native long nativeCreate(final int[] xArray, final int[] yArray, final boolean flag, final boolean isNds);
    private static native void nativeSetStrokeStyle(final long handle, final int style);
    private static native int nativeGetStrokeStyle(final long handle);
    private static native void nativeSetWidth(final long handle, final float width);
    private static native float nativeGetWidth(final long handle);
    private static native void nativeSetOutlineColor(final long handle, final int argb);
    private static native int nativeGetOutlineColor(final long handle);
    private static native long nativeCreateWithSegmentInfo(final long vectorLayer, final boolean onLink);
}
