package com.ellaza.meldeza.launcher.view.navi.utils;

/**
 * Distance text for the route and charging boards; the same form as Utils.formatKMen.
 */
public class Tools {
	public static String formatKMen(int meters) {
		return Utils.formatKMen(meters);
	}
}
