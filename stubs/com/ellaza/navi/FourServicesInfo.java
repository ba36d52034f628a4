// Stand-in for the map engine SDK (com.ellaza.navi): a car dealer / service shop ("4S店") result.
package com.ellaza.navi;

import android.graphics.Point;

public class FourServicesInfo {
	public String name;
	public String brand;
	public String address;
	public String phone;
	public Point position;
	/** Metres from the query centre. */
	public int distance;
	public int wmrId;

	public FourServicesInfo(String name, String brand, String address, String phone, Point position, int distance, int wmrId) {
		this.name = name;
		this.brand = brand;
		this.address = address;
		this.phone = phone;
		this.position = position;
		this.distance = distance;
		this.wmrId = wmrId;
	}
}
