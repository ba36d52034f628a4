/*
 * Receives location fixes, logs and forwards GPS fixes, and hands every non-zero fix to
 * NaviManager. The constructor schedules, 5000 ms later on the constructing thread, replay of
 * test.txt through GPSDebug with this object as listener, so replayed fixes come back through
 * onLocationChanged.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

public class NaviLocation {
    private LocationManager mLocationManager;
    private NaviManager mNaviManager = NaviManager.getNaviManager();

    public NaviLocation(Context context) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                GPSDebug mGPSDebug = GPSDebug.getInstance(
                        NaviLocation.this, "test.txt");
                mGPSDebug.init();
            }
        };
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    public void onLocationChanged(Location location) {
        if (location != null ) {
            double lan = location.getLatitude();
            double lng = location.getLongitude();
            // A latitude or longitude of exactly 0 drops the fix entirely.
            if(lan != 0 && lng != 0) {

                // GPS fixes, replayed ones included, are logged and sent raw to the navigation
                // session, then converted: 30.5 degrees becomes 3050000 units before getMapPoint,
                // and the result is divided back into degrees on the same Location object the
                // caller holds.
                if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(location
                        .getProvider())) {
                    GPSDebug.writeGPSdata(location);
                    //导航定位
                    mNaviManager.getmNaviSession().onLocationChanged(location);

                    /**
                     * 加密
                     */

                    Point pt = new Point((int) (lng * 100000),
                            (int) (lan * 100000));
                    pt = mNaviManager.getMapPoint(pt);
                    location.setLongitude(( pt.x / 100000.0));
                    location.setLatitude((pt.y / 100000.0));
                }
                mNaviManager.onLocationChanged(location);
            }
        }
    }

}
