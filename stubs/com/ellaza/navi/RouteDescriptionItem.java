// Stand-in for the map engine SDK (com.ellaza.navi): one step of a route's description
// ("沿长安街行驶1.2公里后右转进入东二环").
package com.ellaza.navi;

import android.graphics.Point;

public class RouteDescriptionItem {
	/** Manoeuvre icons. */
	public static final class Icon {
		public static final int straight = 1;
		public static final int left = 2;
		public static final int right = 3;
		public static final int slightLeft = 4;
		public static final int slightRight = 5;
		public static final int uTurn = 6;
		public static final int start = 7;
		public static final int arrive = 8;
	}

	public String title;
	/** Manoeuvre at the end of this step. */
	public int iconId;
	/** Length of the step in metres. */
	public int distance;
	/** Where the step begins. */
	public Point position;
	public String roadName;
	/** Distance from the route start to the beginning of the step, in metres. */
	public int startDistance;

	public RouteDescriptionItem(String title, int iconId, int distance, Point position, String roadName, int startDistance) {
		this.title = title;
		this.iconId = iconId;
		this.distance = distance;
		this.position = position;
		this.roadName = roadName;
		this.startDistance = startDistance;
	}

	@Override
	public String toString() {
		return title;
	}
}
