// Stand-in for the map engine SDK (com.ellaza.navi): a speed camera the user added.
package com.ellaza.navi;

import android.graphics.Point;

public class UserCameraData {
	public Point position;
	public short type;
	public short speedLimit;
	public String name;
	public String userData;

	public UserCameraData(Point position, short type, short speedLimit, String name, String userData) {
		this.position = position;
		this.type = type;
		this.speedLimit = speedLimit;
		this.name = name;
		this.userData = userData;
	}
}
