/*
 * Keeps one process-wide watcher of network connectivity. initInstance builds it once, and the
 * constructor registers a receiver for connectivity broadcasts. Each broadcast calls
 * notifyListeners, which passes the watcher itself to every registered listener. The broadcast
 * carries no state to the listeners; they read it back through isNetLinked, isWifiLinked or
 * isMobileLinked, which query ConnectivityManager afresh on every call. getInstance returns null
 * until initInstance has run.
 */
package com.ellaza.meldeza.launcher.view.navi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the network: the state is read from ConnectivityManager and listeners hear of every
 * change (CONNECTIVITY_ACTION). initInstance is called once by the activity.
 */
public class NetInfoUtil {
	public interface OnNetstateChangedListener {
		/** The new state is read from netInfo. */
		void onNetstateChanged(NetInfoUtil netInfo);
	}

	/**
	 * This is set once by initInstance and not replaced afterwards.
	 */
	private static NetInfoUtil sInstance;
	private final Context mContext;
	private final List<OnNetstateChangedListener> mListeners = new ArrayList<OnNetstateChangedListener>();

	private NetInfoUtil(Context context) {
		// The application context is used so the singleton and its receiver don't keep the passed
		// activity or service alive.
		mContext = context.getApplicationContext();
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The Intent is ignored; listeners read the new state themselves after this call.
				notifyListeners();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static synchronized void initInstance(Context context) {
		// Later calls do nothing, and their context argument is unused.
		if (sInstance == null) {
			sInstance = new NetInfoUtil(context);
		}
	}

	/** Null until initInstance has run. */
	public static NetInfoUtil getInstance() {
		return sInstance;
	}

	private NetworkInfo activeInfo() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager yields null, which makes every is* query answer false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean isNetLinked() {
		NetworkInfo info = activeInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifiLinked() {
		NetworkInfo info = activeInfo();
		// A connection on any other network type gives false here, even while isNetLinked is true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isMobileLinked() {
		NetworkInfo info = activeInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public void addListener(OnNetstateChangedListener listener) {
		synchronized (mListeners) {
			// Null and repeated listeners are dropped, so each listener is told once per
			// broadcast.
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void removeListener(OnNetstateChangedListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	private void notifyListeners() {
		List<OnNetstateChangedListener> copy;
		synchronized (mListeners) {
			// The snapshot lets a listener add or remove listeners inside its callback without
			// disturbing the loop, and the callbacks run outside the lock.
			copy = new ArrayList<OnNetstateChangedListener>(mListeners);
		}
		for (OnNetstateChangedListener l : copy) {
			l.onNetstateChanged(this);
		}
	}
}
