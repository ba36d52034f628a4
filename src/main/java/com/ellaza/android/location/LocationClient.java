/*
 * Wraps the system LocationManager behind one internal receiver that fans each callback out to the
 * added listeners. start registers that receiver for the sources the option selects, and stop
 * removes it; mStarted keeps repeated calls from registering twice. setOption re-registers at once
 * while running. All callbacks arrive on the main looper, and accept may hold back network fixes
 * that come soon after a GPS fix.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.ellaza.android.model.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Location updates from the system LocationManager, handed to the added listeners on the main
 * thread. The option picks the sources (GPS, network) and their intervals.
 */
public class LocationClient {

	private static final String TAG = "LocationClient";

	private final LocationManager mManager;
	/**
	 * Copy-on-write lets a listener add or remove listeners from inside a callback without
	 * disturbing the loop in progress.
	 */
	private final CopyOnWriteArrayList<LocationListener> mListeners = new CopyOnWriteArrayList<LocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mForbidNetLocBack;
	private boolean mStarted;
	/**
	 * Elapsed-realtime stamp of the latest GPS fix; -1 means none since start, and stop resets it.
	 */
	private long mLastGpsAt = -1;

	/**
	 * One receiver serves both providers, so a single removeUpdates(mReceiver) cancels them all.
	 */
	private final LocationListener mReceiver = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (accept(location)) {
				for (LocationListener l : mListeners) {
					l.onLocationChanged(location);
				}
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			for (LocationListener l : mListeners) {
				l.onStatusChanged(provider, status, extras);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			for (LocationListener l : mListeners) {
				l.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			for (LocationListener l : mListeners) {
				l.onProviderDisabled(provider);
			}
		}
	};

	public LocationClient(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * True holds network fixes back while GPS is fixing: a network fix is dropped if a GPS fix
	 * came within the last network scan span.
	 */
	public void setForbidNetLocBack(boolean forbid) {
		mForbidNetLocBack = forbid;
	}

	/** Takes effect at once if the client is running. */
	public void setOption(LocationClientOption option) {
		mOption = option != null ? option : new LocationClientOption();
		if (mStarted) {
			// Removing first keeps the old sources and spans from staying registered beside the
			// new ones.
			mManager.removeUpdates(mReceiver);
			request();
		}
	}

	public LocationClientOption getOption() {
		return mOption;
	}

	public void addListener(LocationListener listener) {
		if (listener != null) {
			mListeners.addIfAbsent(listener);
		}
	}

	public void removeListener(LocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			request();
		}
	}

	public void stop() {
		if (mStarted) {
			mStarted = false;
			mManager.removeUpdates(mReceiver);
			mLastGpsAt = -1;
		}
	}

	public boolean isStarted() {
		return mStarted;
	}

	private void request() {
		if (mOption.useGps()) {
			request(LocationManager.GPS_PROVIDER, mOption.getScanSpanGPS());
		}
		if (mOption.useNetwork()) {
			request(LocationManager.NETWORK_PROVIDER, mOption.getScanSpanNetWork());
		}
	}

	private void request(String provider, long span) {
		// A provider the device lacks is skipped without a request.
		if (mManager.getProvider(provider) == null) {
			return;
		}
		try {
			// Distance 0 leaves the time span as the only throttle.
			mManager.requestLocationUpdates(provider, span, 0f, mReceiver, Looper.getMainLooper());
		} catch (SecurityException e) {
			Log.e(TAG, "no permission for " + provider + ": " + e.getMessage());
		}
	}

	private boolean accept(Location location) {
		long now = SystemClock.elapsedRealtime();
		// GPS fixes are always passed on and stamp the time.
		if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
			mLastGpsAt = now;
			return true;
		}
		// With a 15000 ms network span and a GPS fix at 100000, a network fix at 110000 is dropped
		// (10000 < 15000) and one at 116000 passes.
		return !(mForbidNetLocBack && mLastGpsAt >= 0
				&& now - mLastGpsAt < mOption.getScanSpanNetWork());
	}
}
