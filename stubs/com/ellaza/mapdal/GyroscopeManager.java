// Stand-in for the map engine SDK (com.ellaza.mapdal): keeps the device's gyroscope description.
package com.ellaza.mapdal;

class GyroscopeManager {
	private static String sInformation;

	static void setInfomation(String information) {
		sInformation = information;
	}

	static String getInfomation() {
		return sInformation;
	}

	static boolean hasGyroscope() {
		return sInformation != null;
	}
}
