/*
 * Each IMobstat send method stores its data through MobstatInterface. It then passes the result
 * through report, which tells every registered callback the call's code and result and returns the
 * same result to the caller. sendDeviceGPS hooks onPhoneLocation into GPSLocationProvider, so
 * phone fixes take the same store-and-report path. onCreate initialises MobstatInterface; until
 * that has run, every write returns false.
 */
package com.ellaza.mobstat.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.ellaza.mobstat.MobstatInterface;
import com.ellaza.mobstat.domain.ICallback;
import com.ellaza.mobstat.domain.IMobstat;
import com.ellaza.mobstat.domain.MDevice;
import com.ellaza.mobstat.domain.MLocation;
import com.ellaza.mobstat.provider.GPSLocationProvider;

/**
 * The statistics collector as a bound service (IMobstat): stores what clients send through
 * MobstatInterface, records the phone's GPS while asked to, and tells registered callbacks.
 */
public class DaemonService extends Service {

    /**
     * RemoteCallbackList drops a callback when its client process dies and lets report walk a
     * snapshot while other threads register or unregister.
     */
    private final RemoteCallbackList<ICallback> callbacks = new RemoteCallbackList<>();

    private final IMobstat.Stub binder = new IMobstat.Stub() {
        @Override
        public void registerCallback(String packageName, ICallback callback) {
            if (callback != null) {
                // The package name is kept as the callback's cookie and is not read anywhere in
                // this service.
                callbacks.register(callback, packageName);
            }
        }

        @Override
        public void unRegisterCallback(String packageName, ICallback callback) {
            if (callback != null) {
                // Callbacks are matched by their binder, so the package name plays no part in
                // removal.
                callbacks.unregister(callback);
            }
        }

        @Override
        public void sendDeviceGPS(boolean isSend) {
            GPSLocationProvider gps = GPSLocationProvider.getInstance(DaemonService.this);
            if (isSend) {
                // The listener is added before the provider is enabled, so the first fix already
                // reaches onPhoneLocation.
                gps.addMobstatListener(DaemonService.this::onPhoneLocation);
                gps.enable();
            } else {
                gps.disable();
            }
        }

        @Override
        public boolean sendDeviceInfo(MDevice info) {
            // Each send is stored first; callbacks hear the outcome before the caller gets it
            // back.
            return report(TRANSACTION_SEND_DEVICE_INFO, MobstatInterface.sendDeviceInfo(info));
        }

        @Override
        public boolean sendPhoneGPSOnLine(MLocation location) {
            return report(TRANSACTION_SEND_PHONE_GPS, MobstatInterface.sendPhoneGPSOnLine(location));
        }

        @Override
        public boolean sendCarGPSOnLine(String location) {
            return report(TRANSACTION_SEND_CAR_GPS, MobstatInterface.sendCarGPSOnLine(location));
        }

        @Override
        public boolean sendCarGPSOffLine(String filePath) {
            return report(TRANSACTION_SEND_CAR_GPS_FILE, MobstatInterface.sendCarGPSOffLine(filePath));
        }
    };

    // codes given to ICallback.onResult
    public static final int TRANSACTION_SEND_DEVICE_INFO = 1;
    public static final int TRANSACTION_SEND_PHONE_GPS = 2;
    public static final int TRANSACTION_SEND_CAR_GPS = 3;
    public static final int TRANSACTION_SEND_CAR_GPS_FILE = 4;

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives MobstatInterface the application context and creates its folder so that later
        // writes have a place to go.
        MobstatInterface.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, once it has been
        // started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Unregisters all callbacks and blocks any further broadcast on the list.
        callbacks.kill();
        super.onDestroy();
    }

    /**
     * Copies the provider's fix and its satellite count into an MLocation, so it is stored in the
     * same line format as points sent by clients.
     */
    private void onPhoneLocation(Location location, int satellites) {
        MLocation l = new MLocation();
        l.longitude = location.getLongitude();
        l.latitude = location.getLatitude();
        l.speed = location.getSpeed();
        l.bearing = location.getBearing();
        l.altitude = location.getAltitude();
        l.accuracy = location.getAccuracy();
        l.time = location.getTime();
        l.satellites = satellites;
        // The result goes only to the callbacks; nothing here returns it.
        report(TRANSACTION_SEND_PHONE_GPS, MobstatInterface.sendPhoneGPSOnLine(l));
    }

    /**
     * Synchronized because RemoteCallbackList throws if beginBroadcast is called while another
     * broadcast is still open. Binder threads and the GPS listener can call this at the same time.
     */
    private synchronized boolean report(int code, boolean ok) {
        int n = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    // Each remote onResult blocks until that client returns, so one slow client
                    // delays the others and the caller.
                    callbacks.getBroadcastItem(i).onResult(code, ok);
                } catch (RemoteException e) {
                    // the client is gone; the list drops it
                }
            }
        } finally {
            // Runs in finally so that a thrown callback cannot leave the broadcast open, which
            // would make the next beginBroadcast throw.
            callbacks.finishBroadcast();
        }
        return ok;
    }
}
