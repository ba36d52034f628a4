// Stand-in for the map engine SDK (com.ellaza.mapdal): follows the battery level for the engine.
package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

class BatteryStatusWatcher {
	private static final BatteryStatusWatcher sInstance = new BatteryStatusWatcher();
	private Context mContext;
	private volatile int mLevel = -1;
	private volatile boolean mCharging;
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			update(intent);
		}
	};

	static BatteryStatusWatcher getInstance() {
		return sInstance;
	}

	void init(Context context) {
		if (mContext == null) {
			mContext = context;
			update(context.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
		}
	}

	private void update(Intent intent) {
		if (intent != null) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			mLevel = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			mCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
		}
	}

	/** Percent, or -1 if unknown. */
	int getLevel() {
		return mLevel;
	}

	boolean isCharging() {
		return mCharging;
	}

	void cleanup() {
		if (mContext != null) {
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
		}
	}
}
