/*
 * Result item for a suggested city, carrying full and short names, admin code and center point as
 * public fields.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

public class CitySuggestionItem extends BaseItem {
	public String name = null;
	public String simpleName = null;
	public Point center = null;
	public String adminCode = null;
	
	/**
	 * The argument order (name, simpleName, adminCode, x, y) differs from the field order. A new
	 * Point is built from the two coordinates.
	 */
	public CitySuggestionItem(int type, String name, String simpleName, String adminCode, int centerX, int centerY) {
		this.type = type;
		this.name = name;
		this.simpleName = simpleName;
		this.center = new Point(centerX, centerY);
		this.adminCode = adminCode;
	}
	
	@Override
	public	String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CitySuggestion [").
		append("name=").append(this.name).append(", ").
		append("simpleName=").append(this.simpleName).append(", ").
		append("center=").append(this.center).append(", ").
		append("adminCode=").append(this.adminCode).
		append("]");
		
		return builder.toString();
	}
}
