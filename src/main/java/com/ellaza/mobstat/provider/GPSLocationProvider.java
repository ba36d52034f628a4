/*
 * Wraps the Android LocationManager to deliver GPS fixes together with a satellite count. The
 * constructor registers for GPS status events, and onGpsStatusChanged sets mGpsStarted and
 * refreshes count when a first fix or a satellite report arrives. enable() then retries enableGPS
 * on the handler every SMART_TIME ms until location updates are requested. From then on,
 * onLocationChanged forwards each fix to the plain listener and to the MobstatListener.
 * mGpsStarted, mGpsEnabled and count are shared between these callbacks and the retry loop.
 */
package com.ellaza.mobstat.provider;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ellaza.mobstat.mannger.Configs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @文件名称: GPSLocationProvider.java
 * @文件描述: GPS管理类
 *
 */
public class GPSLocationProvider implements LocationListener, GpsStatus.Listener {

    /**
     * Shared instance; the Context passed to the first getInstance call is the one whose location
     * service is used from then on.
     */
    private static GPSLocationProvider instance;

    private final String TAG = "Mobstat---GPSLocationProvider";

    /**
     * 定位时间间隔
     */
    protected static final long MIN_TIME = 1000;

    /**
     * 定位距离间隔
     */
    protected static final float MIN_DISTANCE = 0;

    /**
     * Delay in milliseconds between attempts made by enable(): a first attempt at 0 ms that fails
     * is repeated at 3000, 6000 and so on, until one succeeds.
     */
    protected static final long SMART_TIME = 3000;

    // GPS设备
    private LocationManager mLocationManager;

    // GPS是否已打开
    private boolean mGpsStarted = false;

    // 是否启动了gps定位
    private boolean mGpsEnabled = false;

    // 自定义监听器
    private MobstatListener mobstatListener;

    // 自定义监听器
    private LocationListener mInnerListener;

    private GpsStatus gpsStatus;

    /**
     * 当前卫星数
     */
    private int count = 0;


    /**
     * 智能开启GPS的Handler
     */
    private Handler handler = new Handler();

    /**
     * 独有的监听器（用来获取卫星数）
     */
    public interface MobstatListener {
        void onLocationChanged(Location location, int satelliteCount);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public GPSLocationProvider(Context context) {

        // 获取LocationManager
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // 添加GPS监听器
        mLocationManager.addGpsStatusListener(this);
    }

    // 静态构造方法
    public static synchronized GPSLocationProvider getInstance(Context context) {

        // Later calls ignore their context argument and return the first instance.
        if (instance == null)
            instance = new GPSLocationProvider(context);
        return instance;
    }

    /**
     * 添加外部监听器
     *
     * @param listener
     */
    public void addLocationListener(LocationListener listener) {
        // Only one plain listener is kept; a second call replaces the first rather than adding to
        // it.
        mInnerListener = listener;
    }

    /**
     * 添加MS专用监听器
     *
     * @param listener 监听器
     */
    public void addMobstatListener(MobstatListener listener) {
        mobstatListener = listener;
    }

    /**
     * 打开GPS定位设备（按智能模式）
     */
    public void enable() {

        // The runnable reposts itself while enableGPS returns false, so it keeps polling until a
        // status event has set mGpsStarted and the GPS provider is switched on; each call to
        // enable() starts its own chain.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!enableGPS()) {
                    handler.postDelayed(this, SMART_TIME);
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * 调用方法，使用GPS
     */
    public boolean enableGPS() {
        // Updates are requested at most once until disabled, and not before a GPS status event has
        // arrived, so a receiver that has reported no status is not subscribed.
        if (!mGpsEnabled && mGpsStarted) {
            try {
                boolean isOpen = mLocationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (isOpen) {
                    mGpsEnabled = true;
                    mLocationManager
                            .requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                    MIN_TIME, MIN_DISTANCE, this);

                }
            } catch (Exception e) {
                // Any exception, for example a SecurityException when location permission is
                // missing, is swallowed and only logged in debug builds, and the method returns
                // the unchanged flag.
                if (Configs.isDebug) {
                    Log.i(TAG, "enableGPS exception:" + e.getMessage());
                }
            }
        }
        return mGpsEnabled;

    }


    /**
     * 关闭GPS，并移除GPS状态监听器
     */
    public void disableGPS() {

        // Unlike disable(), this also drops the status listener, so mGpsStarted, which only
        // onGpsStatusChanged sets, stays false, and enableGPS keeps returning false.
        mGpsEnabled = false;
        mGpsStarted = false;
        mLocationManager.removeGpsStatusListener(this);
        mLocationManager.removeUpdates(this);
    }

    // 自动关闭GPS
    public void disable() {
        // Stops fix delivery but keeps the status listener and mGpsStarted, so a later enableGPS
        // can subscribe again at once.
        if (mGpsEnabled) {
            mGpsEnabled = false;
            // 移除更新方法
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * Counts the satellites by walking the status iterator while the running count is at most
     * getMaxSatellites(); for example, 8 reported satellites with a maximum of 255 gives 8.
     */
    private int getSatellitesCount(GpsStatus status) {
        int result = 0;
        List<GpsSatellite> numSatelliteList = new ArrayList<>();
        int maxSatellites = status.getMaxSatellites();
        Iterator<GpsSatellite> it = status.getSatellites().iterator();

        while (it.hasNext() && result <= maxSatellites) {
            GpsSatellite gpsSatellite = it.next();
            numSatelliteList.add(gpsSatellite);
            result++;
        }

        return result;
    }

    @Override
    public void onLocationChanged(Location location) {

        // 如果未打开GPS调用此方法不会触发
        if (mGpsEnabled && location != null) {
            // Fixes are forwarded only while updates are enabled; the count passed on comes from
            // the latest satellite report, or is 0 if none has arrived yet.
            if (mInnerListener != null) {
                mInnerListener.onLocationChanged(location);
            }

            if (mobstatListener != null) {
                mobstatListener.onLocationChanged(location, count);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

        // Status and provider events reach only the plain listener, and only while updates are
        // enabled.
        if (mGpsEnabled && mInnerListener != null) {
            mInnerListener.onStatusChanged(provider, status, extras);
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {

        switch (event) {
            // 第一次定位
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                mGpsStarted = true;
                break;

            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                mGpsStarted = true;
                gpsStatus = mLocationManager.getGpsStatus(null);
                count = getSatellitesCount(gpsStatus);

                break;

            case GpsStatus.GPS_EVENT_STOPPED:
                // mGpsEnabled is left as it is, but a new enableGPS call will not subscribe until
                // status is reported again.
                mGpsStarted = false;
                break;

            default:
                break;
        }

    }

    @Override
    public void onProviderDisabled(String provider) {

        if (mGpsEnabled && mInnerListener != null) {
            mInnerListener.onProviderDisabled(provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {

        if (mGpsEnabled && mInnerListener != null) {
            mInnerListener.onProviderEnabled(provider);
        }
    }

    public void removeListener() {
        // Clears only the plain listener; the MobstatListener and the location updates stay in
        // place.
        mInnerListener = null;
    }
}
