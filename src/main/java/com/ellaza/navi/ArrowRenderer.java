/*
 * Asks the native engine to update the arrow for one route description index, using the native
 * handle taken from the given RouteBase.
 */
package com.ellaza.navi;

public class ArrowRenderer {
	private final static String TAG = "[ArrowRenderer]";

	private native static void nativeUpdateByDescriptionIndex(long natvieHandler, int descriptionIndex);
	
	public static void updateByDescriptionIndex(RouteBase routeBase, int descriptionIndex) {
		nativeUpdateByDescriptionIndex(routeBase.getRouteBase(), descriptionIndex);
	}
	
}
