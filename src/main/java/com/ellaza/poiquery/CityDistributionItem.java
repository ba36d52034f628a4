/*
 * Result item for one city's entry: name, admin code, a center point and a count in num, all
 * public fields.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

public class CityDistributionItem extends BaseItem {
	public String name = null;
	public String adminCode = null;
	public Point center = null;
	public int num = 0;
	
	/**
	 * type comes from the caller, not fixed here. The two coordinates are wrapped in a new Point
	 * each call, so center is never null after this constructor.
	 */
	public CityDistributionItem(int type, String name, String adminCode, int centerX, int centerY, int num) {
		this.type = type;
		this.name = name;
		this.adminCode = adminCode;
		this.center = new Point(centerX, centerY);
		this.num = num;
	}
	
	@Override
	public	String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CityDistribution [").
		append("name=").append(this.name).append(", ").
		append("adminCode=").append(this.adminCode).append(", ").
		append("center=").append(this.center).append(", ").
		append("num=").append(this.num).
		append("]");
		
		return builder.toString();
	}
}
