// Stand-in for the map engine SDK (com.ellaza.navi): a planned route. plan() runs on the
// stand-in's road graph (World): from the start to the nearest junction, along the roads, and on
// to the destination; the route has a shape, length, time (with traffic), traffic lights, a
// description of steps and TMC sections.
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.engine.Handles;
import com.ellaza.engine.World;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RouteBase {
	private final long mHandle;
	private final int mRule, mAvoid;
	private final List<Point> mShape = new ArrayList<Point>();
	/** Distance from the start at each shape point. */
	private final List<Integer> mShapeDist = new ArrayList<Integer>();
	private final List<RouteDescriptionItem> mItems = new ArrayList<RouteDescriptionItem>();
	/** Per stretch between shape points: TMC state. */
	private final List<Integer> mStates = new ArrayList<Integer>();
	private int mLength, mTime, mLights;

	/**
	 * Plans a route from start to end. rule: World.Rule; avoid: World.AVOID_* flags. Returns null
	 * when either point is outside the road network's city.
	 */
	public static RouteBase plan(Point start, Point end, int rule, int avoid) {
		World w = World.get();
		World.District c1 = w.cityAt(start), c2 = w.cityAt(end);
		if (c1 == null || c2 == null || c1.id != World.CITY_ID || c2.id != World.CITY_ID) {
			return null;
		}
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int s = w.nearestNode(start), t = w.nearestNode(end);
		List<World.Edge> path = w.shortestPath(s, t, rule, avoid, hour);
		if (path == null) {
			return null;
		}
		return new RouteBase(w, start, end, s, path, rule, avoid, hour);
	}

	private RouteBase(World w, Point start, Point end, int s, List<World.Edge> path, int rule, int avoid, int hour) {
		mRule = rule;
		mAvoid = avoid;
		// legs: start link, the edges, end link. Each leg: road name, from, to, state, seconds.
		List<String> roads = new ArrayList<String>();
		List<Point> from = new ArrayList<Point>();
		List<Point> to = new ArrayList<Point>();
		List<Integer> secs = new ArrayList<Integer>();
		Point sn = w.nodes.get(s);
		String firstRoad = path.isEmpty() ? w.roadNear(s, start) : path.get(0).road;
		addLeg(roads, from, to, secs, firstRoad, start, sn, 1, 40);
		int node = s;
		for (World.Edge e : path) {
			int next = e.other(node);
			int st = w.tmcState(e, hour);
			roads.add(e.road);
			from.add(w.nodes.get(node));
			to.add(w.nodes.get(next));
			mStates.add(st);
			secs.add(World.edgeSeconds(e, st));
			if (!e.highway && !w.nodeNames.get(next).contains("环")) {
				mLights++;
			}
			node = next;
		}
		String lastRoad = path.isEmpty() ? firstRoad : path.get(path.size() - 1).road;
		addLeg(roads, from, to, secs, lastRoad, w.nodes.get(node), end, 1, 40);

		mShape.add(new Point(start));
		mShapeDist.add(0);
		for (int i = 0; i < roads.size(); i++) {
			int len = World.distance(from.get(i), to.get(i));
			mLength += len;
			mTime += secs.get(i);
			mShape.add(new Point(to.get(i)));
			mShapeDist.add(mLength);
		}
		// description: one step per run of the same road
		int i = 0;
		while (i < roads.size()) {
			int j = i;
			while (j + 1 < roads.size() && roads.get(j + 1).equals(roads.get(i))) {
				j++;
			}
			int stepStart = mShapeDist.get(i), stepLen = mShapeDist.get(j + 1) - stepStart;
			String road = roads.get(i);
			int icon;
			String title;
			if (j + 1 < roads.size()) {
				icon = turn(from.get(j), to.get(j), to.get(j + 1));
				title = "沿" + road + "行驶" + formatDistance(stepLen) + "后" + turnText(icon) + "进入" + roads.get(j + 1);
			} else {
				icon = RouteDescriptionItem.Icon.arrive;
				title = "沿" + road + "行驶" + formatDistance(stepLen) + "后到达目的地";
			}
			mItems.add(new RouteDescriptionItem(title, icon, stepLen, new Point(mShape.get(i)), road, stepStart));
			i = j + 1;
		}
		mHandle = Handles.put(this);
	}

	private void addLeg(List<String> roads, List<Point> from, List<Point> to, List<Integer> secs, String road, Point a, Point b, int state, int kmh) {
		if (!a.equals(b)) {
			roads.add(road);
			from.add(new Point(a));
			to.add(new Point(b));
			mStates.add(state);
			secs.add((int) Math.round(World.distance(a, b) / (kmh / 3.6)));
		}
	}

	private static int turn(Point a, Point b, Point c) {
		double d = World.bearing(b, c) - World.bearing(a, b);
		while (d > 180) {
			d -= 360;
		}
		while (d < -180) {
			d += 360;
		}
		if (Math.abs(d) < 20) {
			return RouteDescriptionItem.Icon.straight;
		} else if (Math.abs(d) > 160) {
			return RouteDescriptionItem.Icon.uTurn;
		} else if (d > 0) {
			return d < 45 ? RouteDescriptionItem.Icon.slightRight : RouteDescriptionItem.Icon.right;
		} else {
			return d > -45 ? RouteDescriptionItem.Icon.slightLeft : RouteDescriptionItem.Icon.left;
		}
	}

	static String turnText(int icon) {
		switch (icon) {
		case RouteDescriptionItem.Icon.left:
			return "左转";
		case RouteDescriptionItem.Icon.right:
			return "右转";
		case RouteDescriptionItem.Icon.slightLeft:
			return "向左前方行驶";
		case RouteDescriptionItem.Icon.slightRight:
			return "向右前方行驶";
		case RouteDescriptionItem.Icon.uTurn:
			return "掉头";
		default:
			return "直行";
		}
	}

	static String formatDistance(int m) {
		return m >= 1000 ? String.format(java.util.Locale.ROOT, "%.1f公里", m / 1000f) : m + "米";
	}

	// ---------------------------------------------------------------- SDK members

	/** The route's engine handle. */
	public long getRouteBase() {
		return mHandle;
	}

	/** Metres. */
	public int getLength() {
		return mLength;
	}

	/** Seconds, with the traffic at planning time. */
	public int getEstimatedTime() {
		return mTime;
	}

	/** Yuan. The stand-in's city roads have no tolls. */
	public int getToolCharge() {
		return 0;
	}

	public int getTrafficLightNumber() {
		return mLights;
	}

	public int getRule() {
		return mRule;
	}

	public int getAvoid() {
		return mAvoid;
	}

	public int getDescriptionNumber() {
		return mItems.size();
	}

	/** The step's title is cut to maxTitleLength characters. */
	public RouteDescriptionItem getDescriptionItem(int index, int maxTitleLength) {
		if (index < 0 || index >= mItems.size()) {
			return null;
		}
		RouteDescriptionItem it = mItems.get(index);
		String t = it.title.length() > maxTitleLength ? it.title.substring(0, Math.max(0, maxTitleLength)) : it.title;
		return new RouteDescriptionItem(t, it.iconId, it.distance, new Point(it.position), it.roadName, it.startDistance);
	}

	/** Traffic of the step, ends as fractions of the step. */
	public TmcSections getDescriptionItemTmcSection(int index) {
		RouteDescriptionItem it = mItems.get(index);
		return tmcBetween(it.startDistance, it.startDistance + it.distance);
	}

	/** Traffic of the whole route. */
	public TmcSections getTmcSections() {
		return tmcBetween(0, mLength);
	}

	private TmcSections tmcBetween(int from, int to) {
		List<Integer> states = new ArrayList<Integer>();
		List<Float> ends = new ArrayList<Float>();
		float span = Math.max(1, to - from);
		for (int i = 0; i < mStates.size(); i++) {
			int a = mShapeDist.get(i), b = mShapeDist.get(i + 1);
			if (b <= from || a >= to) {
				continue;
			}
			float end = (Math.min(b, to) - from) / span;
			int st = mStates.get(i);
			if (!states.isEmpty() && states.get(states.size() - 1) == st) {
				ends.set(ends.size() - 1, end);
			} else {
				states.add(st);
				ends.add(end);
			}
		}
		int[] s = new int[states.size()];
		float[] e = new float[ends.size()];
		for (int i = 0; i < s.length; i++) {
			s[i] = states.get(i);
			e[i] = ends.get(i);
		}
		return new TmcSections(s, e);
	}

	public Point getFirstShapePoint() {
		return new Point(mShape.get(0));
	}

	public Point getLastShapePoint() {
		return new Point(mShape.get(mShape.size() - 1));
	}

	public Point[] getShapePoints() {
		Point[] out = new Point[mShape.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = new Point(mShape.get(i));
		}
		return out;
	}

	public Rect getBoundingBox() {
		Rect r = new Rect(mShape.get(0).x, mShape.get(0).y, mShape.get(0).x, mShape.get(0).y);
		for (Point p : mShape) {
			r.union(p.x, p.y);
		}
		return r;
	}

	/** The point distanceM metres along the route (clamped to its ends). */
	public Point getPointAtDistance(int distanceM) {
		if (distanceM <= 0) {
			return getFirstShapePoint();
		}
		for (int i = 0; i + 1 < mShape.size(); i++) {
			int a = mShapeDist.get(i), b = mShapeDist.get(i + 1);
			if (distanceM <= b) {
				float f = b == a ? 1 : (distanceM - a) / (float) (b - a);
				Point p = mShape.get(i), q = mShape.get(i + 1);
				return new Point(Math.round(p.x + (q.x - p.x) * f), Math.round(p.y + (q.y - p.y) * f));
			}
		}
		return getLastShapePoint();
	}

	/** Heading (0 north, clockwise) of the route distanceM metres along it. */
	public float getHeadingAtDistance(int distanceM) {
		for (int i = 0; i + 1 < mShape.size(); i++) {
			if (distanceM <= mShapeDist.get(i + 1) || i + 2 == mShape.size()) {
				return (float) World.bearing(mShape.get(i), mShape.get(i + 1));
			}
		}
		return 0;
	}

	/** Distance along the route of the route point nearest to p. */
	public int distanceAlong(Point p) {
		int best = 0;
		int bestD = Integer.MAX_VALUE;
		for (int d = 0; d <= mLength; d += 10) {
			int x = World.distance(p, getPointAtDistance(d));
			if (x < bestD) {
				bestD = x;
				best = d;
			}
		}
		return best;
	}

	/** Index of the step that holds the point distanceM along the route. */
	public int getDescriptionIndexAtDistance(int distanceM) {
		for (int i = mItems.size() - 1; i >= 0; i--) {
			if (distanceM >= mItems.get(i).startDistance) {
				return i;
			}
		}
		return 0;
	}

	/** The route with this engine handle, or null. */
	public static RouteBase fromHandle(long handle) {
		return Handles.get(handle, RouteBase.class);
	}
}
