// Stand-in for the map engine SDK (com.ellaza.mapdal): the OBD-II (car diagnostics) link. No OBD
// adapter exists here: init records the context and reports, by broadcast, that the connection failed.
package com.ellaza.mapdal;

import android.content.Context;
import android.content.Intent;

class OBDManager {
	private static final OBDManager sInstance = new OBDManager();
	private Context mContext;

	static OBDManager getInstance() {
		return sInstance;
	}

	void init(Context context) {
		mContext = context;
		context.sendBroadcast(new Intent(NativeEnv.Action.OBD2_CONNECT_FAILED));
	}

	boolean isConnected() {
		return false;
	}

	void cleanup() {
		mContext = null;
	}
}
