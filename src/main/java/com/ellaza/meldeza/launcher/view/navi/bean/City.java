/*
 * Holds a city's names and codes, and parses its comma-separated center text into a Point scaled
 * by 1e5.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

import android.graphics.Point;

public class City{
	public String name;
	public String adcode;
	public String simpleName;
	public String centerPoint;
	public Point center;

	public int num;
	
	/**
	 * Parses centerPoint anew on each call without reading center: "116.5,40.5" gives (11650000,
	 * 4050000), and null text gives null.
	 */
	public Point getCenter(){
		if(centerPoint!=null){
			Point p  = new Point();
			String[] c  = centerPoint.split(",");
			p.x = (int)(Double.parseDouble(c[0])*1e5);
			p.y = (int)(Double.parseDouble(c[1])*1e5);
			return p;
		}
		return null;
	}
	
}
