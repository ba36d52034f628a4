/*
 * Native overlay that draws a route from a RouteBase handle. Every overlay made by the public
 * constructor is added to a static list, so releaseAll can release all of them at once. Style
 * class selection and the style loader are forwarded to the native handle under
 * NativeEnv.SyncObject and skipped while the handle is 0.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.RouteBase;

import java.util.ArrayList;

public class RouteOverlay extends Overlay {
    private static final String TAG = "[RouteOverlay]";
    // 所有创建的RouteOverlay，由releaseAll统一释放
    private static ArrayList<RouteOverlay> mNeedReleasedRouteOverlays = new ArrayList<RouteOverlay>();

    private RouteOverlay(long handle) {
        super(handle);
    }
    
    /**
     * Returns the native result, or false without a handle.
     */
    public boolean selectStyleClass(String styleClassName) {
        boolean ret = false;
        if (mHandle != 0) {
            synchronized (NativeEnv.SyncObject) {
                ret = nativeSelectStyleClass(mHandle, styleClassName);
            }
        }
        return ret;
    }
    
    /**
     * Skipped if either this overlay or the loader has a zero handle.
     */
    public void setStyleLoader(RouteOverlayStyleLoader styleLoader){
        if (styleLoader.getHandle() != 0 && mHandle!= 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeSetStyleLoader(mHandle, styleLoader.getHandle());
            }
        }       
    }
    
    public RouteOverlay(RouteBase naviResult) {
        super(nativeCreate(naviResult.getRouteBase()));
        mCreated = true;
        // Registered so that releaseAll reaches it.
        mNeedReleasedRouteOverlays.add(this);
    }
    
    /**
     * Calls relese on each registered overlay and then empties the list, so a second releaseAll
     * touches none of them.
     */
    public static void releaseAll(){
        for (RouteOverlay routeOverlay : mNeedReleasedRouteOverlays) {
            if (null != routeOverlay) {
                routeOverlay.relese();
            }
        }
        mNeedReleasedRouteOverlays.clear();
    }
    
    private static native long nativeCreate(final long naviResult);
    private static native boolean nativeSelectStyleClass(final long handle, final String styleClassName);
    private static native void nativeSetStyleLoader(final long handle, final long styleLoader);
}
