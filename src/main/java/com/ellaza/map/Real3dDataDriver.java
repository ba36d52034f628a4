/*
 * Singleton that forwards navigation events to the native 3D renderer: new routes (as a native
 * handle or as arrays from Real3dRoute), navigation start and end, route removal, simulation pause
 * and reset, rerouting, traffic updates and car positions. Every public method checks mIsInited,
 * which init sets when Real3d.init runs for the first time; before that, calls are only logged and
 * nothing reaches native code.
 */
package com.ellaza.map;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;
import com.ellaza.navi.Real3dRoute;
import com.ellaza.navi.RouteBase;

public class Real3dDataDriver {
    private static final String TAG = "[Real3dDataDriver]";
    /**
     * Set once by init; the shown code never clears it.
     */
    private boolean mIsInited = false;
    
    /**
     * Holder idiom: the instance is created when SingletonHolder is first initialised, and the JVM
     * runs that initialisation once.
     */
    public static Real3dDataDriver getInstance() {
        return SingletonHolder.instance;
    }
    
    private static class SingletonHolder {
        public static Real3dDataDriver instance = new Real3dDataDriver();
    }
    
    private Real3dDataDriver() {
        
    }
	
    /**
     * Repeated calls are no-ops after the first.
     */
    protected void init() {
        if (!mIsInited) {
            nativeInit();
            mIsInited = true;
        }
    }
    
    /**
     * Unpacks the route into parallel per-link arrays (ids, directions, lengths, shape-point
     * counts) plus the point coordinate arrays and a version string, and passes routeOnDashboard
     * through. Unlike the other methods, it logs at warning level when not initialised.
     */
    public void newRouteTakenWithNaviInfo(final Real3dRoute naviInfo, 
                                           boolean routeOnDashboard) {
        if (!mIsInited) {
            Logger.w(TAG, "[newRouteTakenWithNaviInfo] UNINITAILIZED");
        } else {
            nativeNewRouteTakenWithNaviData(naviInfo.getTotalPointNum(), 
                    naviInfo.getLinkIds(), 
                    naviInfo.getLinkDirs(), 
                    naviInfo.getLinkLengths(), 
                    naviInfo.getLinkShapePointNums(), 
                    naviInfo.getPointX(), 
                    naviInfo.getPointY(), 
                    naviInfo.getVersionCode(), 
                    routeOnDashboard);
        }
    }
    
    /**
     * Takes a raw native route handle instead of a Java route object.
     */
    public void newRouteTakenWithBase(final long naviBase) {
        if (!mIsInited) {
            Logger.d(TAG, "[newRouteTakenWithBase] UNINITAILIZED");
        } else {
            nativeNewRouteTakenWithBase(naviBase);
        }
    }
    
    public void naviBegan() {
        if (!mIsInited) {
            Logger.d(TAG, "[naviBegan] UNINITAILIZED");
        } else {
            nativeNaviBegan();
        }
    }
    
    public void naviEnded() {
        if (!mIsInited) {
            Logger.d(TAG, "[naviEnded] UNINITAILIZED");
        } else {
            nativeNaviEnded();
        }
    }
    
    public void routeRemoved() {
        if (!mIsInited) {
            Logger.d(TAG, "[routeRemoved] UNINITAILIZED");
        } else {
            nativeRouteRemoved();
        }
    }
    
    public void simNaviPaused() {
        if (!mIsInited) {
            Logger.d(TAG, "[simNaviPaused] UNINITAILIZED");
        } else {
            nativeSimNaviPaused();
        }
    }
    
    public void simNaviReset() {
        if (!mIsInited) {
            Logger.d(TAG, "[simNaviReset] UNINITAILIZED");
        } else {
            nativeSimNaviReset();
        }
    }
    
    public void rerouteWillBegin() {
        if (!mIsInited) {
            Logger.d(TAG, "[rerouteWillBegin] UNINITAILIZED");
        } else {
            nativeRerouteWillBegin();
        }
    }
    
    /**
     * Passes the native handle obtained from naviResult.getRouteBase().
     */
    public void tiUpdated(final RouteBase naviResult) {
        if (!mIsInited) {
            Logger.d(TAG, "[tiUpdated] UNINITAILIZED");
        } else {
            nativeTiUpdated(naviResult.getRouteBase());
        }
    }
    
    /**
     * <p>车辆位置变化处理</p>
     */
    public void carPositionChanged(final NdsPoint position, 
    		final float angle, final int accuracy) {
        // The NDS x and y go to native parameters named longitude and latitude; angle and accuracy
        // are passed unchanged.
        if (!mIsInited) {
            Logger.d(TAG, "[carPositionChanged] UNINITAILIZED");
        }
        else	{
        	nativeCarPositionChanged(position.x, position.y, angle, accuracy);
        }
    }
    
    public void carPositionChanged(final PointD position, 
            final float angle, final int accuracy) {
		if (!mIsInited) {
			Logger.d(TAG, "[carPositionChanged] UNINITAILIZED");
		}
		else	{
			// Converts the double-precision position to integer NDS coordinates before the same
			// native call.
			NdsPoint ndsPoint = new NdsPoint(position);
			nativeCarPositionChanged(ndsPoint.x, ndsPoint.y, angle, accuracy);
		}
	}
    
    private static native void nativeInit();
    private static native void nativeNewRouteTakenWithBase(final long naviBase);
    private static native void nativeNewRouteTakenWithNaviData(final int totalPointNum, 
                                                                final long[] linkIds, 
                                                                final boolean[] linkDirs,
                                                                final int[] linkLengths, 
                                                                final int[] linkShapePointNums, 
                                                                final int[] pointX, 
                                                                final int[] pointY,
                                                                final String versionCode,
                                                                boolean routeOnDashboard);
    private static native void nativeNaviBegan();
    private static native void nativeNaviEnded();
    private static native void nativeRouteRemoved();
    private static native void nativeSimNaviPaused();
    private static native void nativeSimNaviReset();
    private static native void nativeRerouteWillBegin();
    private static native void nativeTiUpdated(final long naviResult);
    private static native void nativeCarPositionChanged(final int longitude, final int latitude, 
            final float angle, final int precision);
}
