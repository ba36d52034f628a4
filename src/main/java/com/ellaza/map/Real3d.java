/*
 * Reference-counted singleton around the native 3D view renderer. init increments the count, and
 * only the first call builds a listener proxy, registers it with nativeInit and initialises
 * Real3dDataDriver; cleanup decrements the count and calls nativeCleanup when it reaches zero.
 * Native events reach the proxy, which forwards them to whichever listener setListener last
 * installed, so the listener can change without registering again. draw and setViewport act only
 * while the count is positive.
 */
package com.ellaza.map;

import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

public class Real3d {
    private static final String TAG = "[Real3d]";
    /**
     * Number of init calls not yet matched by cleanup.
     */
    private int mReferenceCount = 0;
    /**
     * The listener handed to native code; it forwards to mListener.
     */
    private Listener mListenerProxy = null;
    /**
     * Current receiver of events; may be null, in which case the proxy drops events.
     */
    private Listener mListener = null;
    
    public interface Listener {
        public void onReal3dEvent(final int event);
    }
    
    public class Real3dEvent {
        public static final int WILL_APPEAR = 1;
        public static final int DID_APPEAR = 2;
        public static final int WILL_DISAPPEAR = 3;
        public static final int DID_DISAPPEAR = 4;
        public static final int NEEDS_DISPLAY = 5;
    }
    
    /**
     * Created on first call and reused on later calls.
     */
    public static Real3d getInstance() {
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new Real3d();
        }
        return SingletonHolder.instance;
    }
    
    private static class SingletonHolder {
        public static Real3d instance = null;
    }
    
    private Real3d() {
    
    }
    
    /**
     * Only the call that moves the count from 0 to 1 touches native code; later calls just log.
     */
    public void init() {
        ++mReferenceCount;
        if (1 == mReferenceCount) {
            synchronized (NativeEnv.SyncObject) {
                mListenerProxy = new Listener(){
                    public void onReal3dEvent(final int event) {
                        if (mListener != null) {
                            mListener.onReal3dEvent(event);
                        }
                    }
                };
                nativeInit(mListenerProxy);
                Real3dDataDriver.getInstance().init();
            }
        }
        else {
            Logger.d(TAG, "[init] Real3d has Inited");
        }
    }
    
    /**
     * Ignored before init; passing null silences event delivery.
     */
    public void setListener(Listener listener) {
        if (mReferenceCount > 0) {
            mListener = listener;
        }
        else {
            Logger.d(TAG, "[setListener] Real3d UNINITAILIZED");
        }
    }
    
    /**
     * <p>在指定区域内绘制</p>
     */
    protected void draw(final Rect area) {
        if (mReferenceCount > 0) {
            synchronized (NativeEnv.SyncObject) {
                nativeDraw(area.left, area.top, area.right, area.bottom);
            }
        }
        else {
            Logger.d(TAG, "[draw] Real3d UNINITAILIZED");
        }
    }

    /**
     * Unlike draw, this takes no lock itself; Real3dView.onDrawFrame calls it while already
     * holding NativeEnv.SyncObject.
     */
    protected void setViewport(final Rect area) {
        if (mReferenceCount > 0) {
            nativeSetViewport(area.left, area.top, area.right, area.bottom);
        }
        else {
            Logger.d(TAG, "[setViewport] Real3d UNINITAILIZED");
        }
    }
    
    /**
     * Only the call that brings the count back to zero releases the native side.
     */
    public void cleanup() {
        --mReferenceCount;
        if (0 == mReferenceCount) {
            synchronized (NativeEnv.SyncObject) {
                Real3d.nativeCleanup();
            }
        }
    }

    public static native void nativeInit(final Listener listener);
    public static native void nativeCleanup();
    public static native void nativeDraw(final int left, final int top, final int right, final int bottom);
    public static native void nativeSetViewport(final int left, final int top, final int right, final int bottom);
}
