/*
 * Drives a native reachable-area (isochrone) calculation through a handle. The constructor
 * allocates the handle, setListener registers the callback, start launches a computation around a
 * point for a given time, cancel aborts it and cleanUp frees the handle. After cleanUp the handle
 * is 0, so every later call is skipped silently. Listener callbacks carry a type meant to be one
 * of the ReachableEvent codes.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

/**
 * 等时线计算类
 */
public class ReachableAreaCalculator {
    private static final String TAG = "REACHABLE_AREA_CALCULATOR";
    /**
     * A value of 0 means there is no native object; the field also returns to 0 after cleanUp.
     * Each public method checks it before calling native code.
     */
    private long        mHandler            = 0;              ///<内部核心句柄

    /**
     * 等时线监听器接口
     * 使用者必须实现该接口，否则无法收到事件及数据
     */
    public interface Listener {
        void onCalculate(int type, Object result);
    }

    /**
     * 等时线计算事件
     */
    public class ReachableEvent {
        public static final int none            = 0;
        public static final int started         = 1;              ///<开始
        public static final int succeeded       = 2;              ///<成功
        public static final int failed          = 3;              ///<失败
        public static final int cancelled       = 4;              ///<被取消
    }

    /**
     * 等时线构造函数
     */
    public ReachableAreaCalculator() {
        Logger.i("devtrace", "devtrace ReachableAreaCalculator created");
        mHandler = nativeAlloc();
    }
    
    /**
     * cleanup，等时线类对象使用完后，必须调用cleanup来清理
     */
    public void cleanUp() {
        // Skipped when the handle is 0. The handle field is reset to 0 after cleanup.
        if (mHandler != 0) {
            nativeCleanup(mHandler);
            mHandler = 0;
        }
    }

    /**
     * 设置等时线回调监听类
     * @param listener 等时线回调监听类
     */
    public void setListener(Listener listener) {
        Logger.i("devtrace", "devtrace setListener here");
        if (mHandler != 0) {
            nativeSetListener(mHandler, listener);
        }
    }

    /**
     * 计算开始命令
     * @param center    计算等时线的中心点
     * @param time      等时线表示的行驶时长
     */
    public void start(Point center, int time) {
        Logger.i("devtrace", "devtrace start query here");
        if (mHandler != 0) {
            // Only the point's x and y are passed, so center must not be null or this throws
            // NullPointerException. The time value is handed to the native parameter named mode.
            nativeStart(mHandler, center.x, center.y, time);
        }
    }

    /**
     * 取消等时线的计算
     */
    public void cancel() {
        if (mHandler != 0) {
            nativeCancel(mHandler);
        }
    }

    private static native long     nativeAlloc();
    private static native void     nativeSetListener(long handle, Listener listener);
    private static native void     nativeStart(long handler, int geoPointX, int geoPointY, int mode);
    private static native void     nativeCancel(long handler);
    private static native void     nativeCleanup(long handler);
}
