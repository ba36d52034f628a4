/*
 * Carries one camera announcement: the text to speak or show and the car's distance from the route
 * start, with a toString for logging.
 */
package com.ellaza.navi;

public class BroadcastCamera {
	/**
	 * 播报文字，如"前方*米有速度摄像"
	 */
	public String text;
	
	/**
	 * 车辆距路线起点的距离
	 */
	public int carDistanceFromRouteStart;
	
	public BroadcastCamera(String text, int carDistanceFromRouteStart) {
		this.text = text;
		this.carDistanceFromRouteStart = carDistanceFromRouteStart;
	}
	
	@Override
	public String toString() {
		return "BroadcastCamera{" +
				"text='" + text + '\'' +
				", carDistanceFromRouteStart=" + carDistanceFromRouteStart +
				'}';
	}
}
