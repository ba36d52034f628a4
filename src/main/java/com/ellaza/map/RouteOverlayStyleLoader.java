/*
 * Holds a native style-loader handle created from a style URL, which RouteOverlay.setStyleLoader
 * passes on unless it is 0.
 */
package com.ellaza.map;

public class RouteOverlayStyleLoader {
    private long mHandle = 0;    

    protected long getHandle() {
        return mHandle;
    }


    public RouteOverlayStyleLoader(String styleUrl) {
        super();
        this.mHandle = nativeCreateStyleLoader(styleUrl);
    }


    public static native long nativeCreateStyleLoader(final String styleUrl);
}
