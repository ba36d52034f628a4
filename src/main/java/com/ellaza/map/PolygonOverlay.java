/*
 * Wraps a native polygon overlay built from either screen points (Point) or NDS points (NdsPoint).
 * The constructors flatten the vertices into parallel x and y arrays and hand them to
 * nativeCreate, with a flag that says which kind of coordinates they are. The Java array is kept
 * so that a hit test can run in Java: isIn reads the array given to the Point constructor, and
 * isInNds reads the one given to the NdsPoint constructor. Style and border accessors forward to
 * the native handle under NativeEnv.SyncObject; they do nothing, or return 0, while the handle is
 * 0.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class PolygonOverlay extends Overlay {
    private static final String TAG = "[PolygonOverlay]";
    /**
     * Vertices from the Point constructor, read by isIn; stays null when the overlay was built
     * from NdsPoint values.
     */
    private Point[] mPoints = null;
    /**
     * Vertices from the NdsPoint constructor, read by isInNds; stays null when the overlay was
     * built from Point values.
     */
    private NdsPoint[] mNdsPoints = null;
    
    
    /**
     * Wraps an existing native handle without storing any vertices, setting a layer or setting
     * mCreated.
     */
    private PolygonOverlay(long handle) {
        super(handle);
    }
    
    /**
     * The static create call has to finish inside super(...), so the native object exists before
     * mPoints is assigned; the overlay is then put on layer 0 and marked created.
     */
    public PolygonOverlay(Point[] points) {
        super(create(points));
        mPoints = points;
        setLayer(0);
        mCreated = true;
    }
    
    public PolygonOverlay(NdsPoint[] ndsPoints) {
        super(create(ndsPoints));
        mNdsPoints = ndsPoints;
        setLayer(0);
        mCreated = true;
    }
    
    /**
     * Splits the points into parallel coordinate arrays, e.g. (10,20),(30,40) gives x [10,30] and
     * y [20,40], and passes isNds = false so the native side treats them as screen points.
     */
    private static long create(final Point[] points) {
        int[] xArray = new int[points.length];
        int[] yArray = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            xArray[i] = points[i].x;
            yArray[i] = points[i].y;
        }
        return nativeCreate(xArray, yArray, false);
    }
    
    /**
     * Same split as the Point version, but isNds = true marks the coordinates as NDS values.
     */
    private static long create(final NdsPoint[] ndsPoints) {
        int[] xArray = new int[ndsPoints.length];
        int[] yArray = new int[ndsPoints.length];
        for (int i = 0; i < ndsPoints.length; i++) {
            xArray[i] = ndsPoints[i].x;
            yArray[i] = ndsPoints[i].y;
        }
        return nativeCreate(xArray, yArray, true);
    }
    
    /**
     * Even-odd ray casting: each edge (j to i) that crosses the horizontal line through the point
     * is tested, and the result flips each time the crossing lies left of the point, so an odd
     * count means inside. For the square (0,0),(10,0),(10,10),(0,10) and point (5,5), only edge
     * (0,10)-(0,0) crosses left, at x=0, so the result is true.
     */
    public boolean isIn(Point screenPoint) {
        boolean isIn = false;
        int vertices = mPoints.length;
        // 至少是个三角形
        if (vertices >= 3) {
            // 以某个点为起始点
            int j = vertices - 1;
            for (int i = 0; i < vertices; i++) {
                // 因为要测试边界，所以用大于，小于等于.
                if ((mPoints[i].y > screenPoint.y && mPoints[j].y <= screenPoint.y) || 
                    (mPoints[j].y > screenPoint.y && mPoints[i].y <= screenPoint.y)) {
                    
                    // Linear interpolation of the edge's x at the point's y. The straddle test
                    // above guarantees the two y values differ, so the divisor is never zero; the
                    // float cast keeps the fraction from being truncated.
                    float intersectX = mPoints[i].x + (screenPoint.y - mPoints[i].y) / 
                            (float) (mPoints[j].y - mPoints[i].y) * (mPoints[j].x - mPoints[i].x);
                    // 交点在测试点左侧时翻转结果
                    if (intersectX < screenPoint.x) {
                        // Toggles the inside flag once per left-side crossing.
                        if (!isIn) {
                            isIn = true;
                        } else {
                            isIn = false;
                        }
                    }

                }
                // move current vertex to previous
                j = i;
            }
        }
        return isIn;
    }
    
    /**
     * Same ray-casting test as isIn, run on the NDS vertices with an NDS test point; fewer than
     * three vertices gives false.
     */
    public boolean isInNds(NdsPoint ndsPoint) {
        boolean isIn = false;
        int vertices = mNdsPoints.length;
        // 至少是个三角形
        if (vertices >= 3) {
            // 以某个点为起始点
            int j = vertices - 1;
            for (int i = 0; i < vertices; i++) {
                // 因为要测试边界，所以用大于，小于等于.
                if ((mNdsPoints[i].y > ndsPoint.y && mNdsPoints[j].y <= ndsPoint.y) || 
                    (mNdsPoints[j].y > ndsPoint.y && mNdsPoints[i].y <= ndsPoint.y)) {
                    
                    float intersectX = mNdsPoints[i].x + (ndsPoint.y - mNdsPoints[i].y) / 
                            (float) (mNdsPoints[j].y - mNdsPoints[i].y) * (mNdsPoints[j].x - mNdsPoints[i].x);
                    // 交点在测试点左侧时翻转结果
                    if (intersectX < ndsPoint.x) {
                        if (!isIn) {
                            isIn = true;
                        } else {
                            isIn = false;
                        }
                    }

                }
                // move current vertex to previous
                j = i;
            }
        }
        return isIn;
    }

    /**
     * Expects one of the Style constants.
     */
    public void setStyle(final int style) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetStyle(mHandle, style);
            }
        }
        
    }

    /**
     * Returns 0 without a native handle, which matches none of the Style constants.
     */
    public int getStyle() {
        int style = 0;
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                style = nativeGetStyle(mHandle);
            }
        }
        return style;
    }

    /**
     * The colour is passed to a native parameter named argb, i.e. a packed ARGB int.
     */
    public void setBorderColor(final int borderColor) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetBorderColor(mHandle, borderColor);
            }
        }
    }

    /**
     * Returns 0 when there is no native handle.
     */
    public int getBorderColor() {
        int borderColor = 0;
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                borderColor = nativeGetBorderColor(mHandle);
            }
        }
        return borderColor;
    }

    /**
     * Ignored while the handle is 0.
     */
    public void setBorderWidth(final float borderWidth) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetBorderWidth(mHandle, borderWidth);
            }
        }
    }

    /**
     * Returns 0 when there is no native handle.
     */
    public float getBorderWidth() {
        float borderWidth = 0;
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                borderWidth = nativeGetBorderWidth(mHandle);
            }
        }
        return borderWidth;
    }

    public void setBorderStyle(final int borderStyle) {
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetBorderStyle(mHandle, borderStyle);
            }
        }
    }

    /**
     * Returns 0 when there is no native handle.
     */
    public int getBorderStyle() {
        int borderStyle = 0;
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                borderStyle = nativeGetBorderStyle(mHandle);
            }
        }
        return borderStyle;
    }

    /**
     * isNds tells the native side whether the arrays hold NDS coordinates (true) or screen points
     * (false).
     */
    private static native long nativeCreate(final int[] xArray, final int[] yArray, final boolean isNds);
    private static native void nativeSetStyle(final long handle, final int style);
    private static native int nativeGetStyle(final long handle);
    private static native void nativeSetBorderWidth(final long handle, final float width);
    private static native float nativeGetBorderWidth(final long handle);
    private static native void nativeSetBorderStyle(final long handle, final int style);
    private static native int nativeGetBorderStyle(final long handle);
    private static native void nativeSetBorderColor(final long handle, final int argb);
    private static native int nativeGetBorderColor(final long handle);
    
    /**
     * Fill modes for setStyle; both (3) equals areaOnly | borderOnly (1 | 2).
     */
    public class Style {
        public static final int areaOnly = 1;
        public static final int borderOnly = 2;
        public static final int both = 3;
    }
    
}
