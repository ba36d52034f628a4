// Stand-in for the map engine SDK (com.ellaza.mapdal): the engine's own location source switch.
package com.ellaza.mapdal;

class GPSManager {
	private static volatile boolean sNetworkLocation;

	static void enableNetworkLocation(boolean enable) {
		sNetworkLocation = enable;
	}

	static boolean isNetworkLocationEnabled() {
		return sNetworkLocation;
	}
}
