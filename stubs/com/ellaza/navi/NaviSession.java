// Stand-in for the map engine SDK (com.ellaza.navi): the navigation session. It plans routes on the
// stand-in's road graph, holds the route taken, follows the car (real locations or a simulated
// drive along the route on the main looper), and reports events and guidance data (NaviSessionData)
// to its handlers. It speaks the prompts of the guidance (start, each step, 300 m before a turn,
// arrival) through the engine's prompt queue (com.ellaza.engine.Voice), which TTSManager plays.
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.engine.Voice;
import com.ellaza.engine.World;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class NaviSession {
	public interface EventHandler {
		void onNaviSessionEvent(int event, Object data);
	}

	public static final class Event {
		/** data: RouteBase[] (the alternatives). */
		public static final int routeComplete = 2;
		/** data: null. */
		public static final int routeFailed = 3;
		/** data: the RouteBase taken. */
		public static final int routeTaken = 4;
		public static final int routeRemoved = 5;
		/** data: NaviSessionData. */
		public static final int dataUpdated = 6;
		/** data: the RouteBase whose end was reached. */
		public static final int arrived = 7;
		public static final int simNaviBegan = 8;
		public static final int simNaviEnded = 9;
		public static final int simNaviPaused = 10;
		public static final int simNaviResumed = 11;
		/** data: NaviSessionData; the car left the route. */
		public static final int offRoute = 12;
	}

	/** Metres from the destination at which it counts as reached. */
	public static final int ARRIVE_DISTANCE = 30;
	/** Metres from the route at which the car counts as off it. */
	public static final int OFF_ROUTE_DISTANCE = 80;
	/** Simulated speed at multiple 1, km/h. */
	public static final float SIM_BASE_SPEED = 60f;
	private static final int SIM_TICK_MS = 1000;
	/** Metres before a turn at which it is announced. */
	public static final int PROMPT_DISTANCE = 300;

	private static final NaviSession sInstance = new NaviSession();

	private boolean mInited;
	private Context mContext;
	private NaviSessionParams mParams;
	private final List<EventHandler> mHandlers = new ArrayList<EventHandler>();
	private int mRule = World.Rule.recommended;
	private int mAvoid;
	private RouteBase mRoute;
	private Point mCarPos;
	private float mCarOri;
	private float mSpeedKmh;
	private int mTravelled;
	/** Step last announced (-1: none yet) and whether its turn was announced. */
	private int mPromptStep = -1;
	private boolean mTurnPrompted;
	private boolean mSimulating, mSimPaused;
	private float mSimMultiple = 1f;
	private Handler mHandler;
	private final Runnable mSimTick = new Runnable() {
		@Override
		public void run() {
			if (mSimulating && !mSimPaused) {
				stepSimulation(SIM_TICK_MS);
			}
			if (mSimulating && mHandler != null) {
				mHandler.postDelayed(this, SIM_TICK_MS);
			}
		}
	};

	public static NaviSession getInstance() {
		return sInstance;
	}

	public void init(Context context, NaviSessionParams params, EventHandler handler) {
		mContext = context;
		mParams = params;
		if (handler != null) {
			addEventHandler(handler);
		}
		mHandler = new Handler(Looper.getMainLooper());
		mInited = true;
	}

	public boolean isInited() {
		return mInited;
	}

	public NaviSessionParams getParams() {
		return mParams;
	}

	public void cleanup() {
		stopSimulation();
		mRoute = null;
		mHandlers.clear();
		mInited = false;
	}

	public void addEventHandler(EventHandler h) {
		if (h != null && !mHandlers.contains(h)) {
			mHandlers.add(h);
		}
	}

	public void removeEventHandler(EventHandler h) {
		mHandlers.remove(h);
	}

	private void fire(int event, Object data) {
		for (EventHandler h : new ArrayList<EventHandler>(mHandlers)) {
			h.onNaviSessionEvent(event, data);
		}
	}

	// ---------------------------------------------------------------- planning

	/** World.Rule value. */
	public void setRule(int rule) {
		mRule = rule;
	}

	public int getRule() {
		return mRule;
	}

	/** World.AVOID_* flags. */
	public void setAvoid(int avoid) {
		mAvoid = avoid;
	}

	public int getAvoid() {
		return mAvoid;
	}

	/**
	 * Plans routes from start to end: the one by the current rule first, then distinct
	 * alternatives (shortest, fastest, avoiding highways), at most three. Fires routeComplete with
	 * them, or routeFailed; returns them (null on failure).
	 */
	public RouteBase[] route(Point start, Point end) {
		List<RouteBase> out = new ArrayList<RouteBase>();
		int[][] tries = { { mRule, mAvoid }, { World.Rule.shortest, mAvoid }, { World.Rule.fastest, mAvoid },
				{ mRule, mAvoid | World.AVOID_HIGHWAY } };
		for (int[] t : tries) {
			RouteBase r = start == null || end == null ? null : RouteBase.plan(start, end, t[0], t[1]);
			if (r != null && !sameAs(out, r) && out.size() < 3) {
				out.add(r);
			}
		}
		if (out.isEmpty()) {
			fire(Event.routeFailed, null);
			return null;
		}
		RouteBase[] routes = out.toArray(new RouteBase[0]);
		fire(Event.routeComplete, routes);
		return routes;
	}

	private static boolean sameAs(List<RouteBase> list, RouteBase r) {
		for (RouteBase o : list) {
			if (o.getLength() == r.getLength() && o.getEstimatedTime() == r.getEstimatedTime()) {
				return true;
			}
		}
		return false;
	}

	/** The route to guide along; the car is put at its start if it has no position yet. */
	public void takeRoute(RouteBase route) {
		mRoute = route;
		mTravelled = 0;
		mPromptStep = -1;
		if (mCarPos == null || mSimulating) {
			mCarPos = route.getFirstShapePoint();
		}
		fire(Event.routeTaken, route);
	}

	public RouteBase getRoute() {
		return mRoute;
	}

	public boolean hasRoute() {
		return mRoute != null;
	}

	public void removeRoute() {
		stopSimulation();
		if (mRoute != null) {
			mRoute = null;
			fire(Event.routeRemoved, null);
		}
	}

	// ---------------------------------------------------------------- simulation

	public void startSimulation() {
		if (mRoute == null || mSimulating) {
			return;
		}
		mSimulating = true;
		mSimPaused = false;
		mTravelled = 0;
		mCarPos = mRoute.getFirstShapePoint();
		mPromptStep = -1;
		Voice.say("开始导航，全程" + RouteBase.formatDistance(mRoute.getLength()));
		fire(Event.simNaviBegan, mRoute);
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		mHandler.postDelayed(mSimTick, SIM_TICK_MS);
	}

	public void pauseSimulation() {
		if (mSimulating && !mSimPaused) {
			mSimPaused = true;
			fire(Event.simNaviPaused, null);
		}
	}

	public void resumeSimulation() {
		if (mSimulating && mSimPaused) {
			mSimPaused = false;
			fire(Event.simNaviResumed, null);
		}
	}

	public void stopSimulation() {
		if (mSimulating) {
			mSimulating = false;
			mSimPaused = false;
			if (mHandler != null) {
				mHandler.removeCallbacks(mSimTick);
			}
			mSpeedKmh = 0;
			fire(Event.simNaviEnded, null);
		}
	}

	public boolean isInSimulation() {
		return mSimulating;
	}

	public boolean isSimulationPaused() {
		return mSimPaused;
	}

	/** Multiple of the base simulated speed (60 km/h). */
	public void setSimulationSpeed(float multiple) {
		mSimMultiple = multiple > 0 ? multiple : 1f;
	}

	public float getSimulationSpeed() {
		return mSimMultiple;
	}

	/** Moves the simulated car on by ms of driving; stops at the destination. */
	public void stepSimulation(int ms) {
		if (!mSimulating || mRoute == null) {
			return;
		}
		mSpeedKmh = SIM_BASE_SPEED * mSimMultiple;
		mTravelled = Math.min(mRoute.getLength(), mTravelled + Math.round(mSpeedKmh / 3.6f * ms / 1000f));
		mCarPos = mRoute.getPointAtDistance(mTravelled);
		mCarOri = mRoute.getHeadingAtDistance(mTravelled);
		fire(Event.dataUpdated, getNaviData());
		prompt();
		if (mRoute.getLength() - mTravelled <= ARRIVE_DISTANCE) {
			RouteBase r = mRoute;
			stopSimulation();
			Voice.say("已到达目的地附近，本次导航结束");
			fire(Event.arrived, r);
		}
	}

	// ---------------------------------------------------------------- real positions

	/** A real fix: the car follows it; on a route, progress, leaving it and arrival are reported. */
	public void onLocationChanged(Location location) {
		if (location == null || mSimulating) {
			return;
		}
		mCarPos = new Point((int) Math.round(location.getLongitude() * 100000), (int) Math.round(location.getLatitude() * 100000));
		mSpeedKmh = location.hasSpeed() ? location.getSpeed() * 3.6f : 0;
		if (location.hasBearing()) {
			mCarOri = location.getBearing();
		}
		if (mRoute != null) {
			mTravelled = mRoute.distanceAlong(mCarPos);
			NaviSessionData data = getNaviData();
			int off = World.distance(mCarPos, mRoute.getPointAtDistance(mTravelled));
			fire(off > OFF_ROUTE_DISTANCE ? Event.offRoute : Event.dataUpdated, data);
			if (off <= OFF_ROUTE_DISTANCE) {
				prompt();
			}
			if (World.distance(mCarPos, mRoute.getLastShapePoint()) <= ARRIVE_DISTANCE) {
				RouteBase r = mRoute;
				mRoute = null;
				Voice.say("已到达目的地附近，本次导航结束");
				fire(Event.arrived, r);
			}
		}
	}

	/** Announces a step when the car enters it, and its turn PROMPT_DISTANCE before. */
	private void prompt() {
		int index = mRoute.getDescriptionIndexAtDistance(mTravelled);
		RouteDescriptionItem it = mRoute.getDescriptionItem(index, Integer.MAX_VALUE);
		int toTurn = it.startDistance + it.distance - mTravelled;
		if (index != mPromptStep) {
			mPromptStep = index;
			mTurnPrompted = toTurn <= PROMPT_DISTANCE;
			Voice.say(it.title);
		} else if (!mTurnPrompted && toTurn <= PROMPT_DISTANCE && index + 1 < mRoute.getDescriptionNumber()) {
			mTurnPrompted = true;
			Voice.say("前方" + RouteBase.formatDistance(toTurn) + RouteBase.turnText(it.iconId) + "进入"
					+ mRoute.getDescriptionItem(index + 1, Integer.MAX_VALUE).roadName);
		}
	}

	public Point getCarPosition() {
		return mCarPos == null ? null : new Point(mCarPos);
	}

	public int getTravelledDistance() {
		return mTravelled;
	}

	/** Guidance data at the car's position; null without a position. */
	public NaviSessionData getNaviData() {
		if (mCarPos == null) {
			return null;
		}
		World w = World.get();
		String road = w.roadNear(w.nearestNode(mCarPos), mCarPos);
		int routeLen = 0, turnIcon = 0, toTurn = 0, stepLen = 0, index = 0;
		String nextRoad = "";
		boolean hasTurn = false;
		if (mRoute != null) {
			routeLen = mRoute.getLength();
			index = mRoute.getDescriptionIndexAtDistance(mTravelled);
			RouteDescriptionItem it = mRoute.getDescriptionItem(index, Integer.MAX_VALUE);
			road = it.roadName;
			turnIcon = it.iconId;
			stepLen = it.distance;
			toTurn = Math.max(0, it.startDistance + it.distance - mTravelled);
			hasTurn = index + 1 < mRoute.getDescriptionNumber();
			nextRoad = hasTurn ? mRoute.getDescriptionItem(index + 1, Integer.MAX_VALUE).roadName : "目的地";
		}
		try {
			Constructor<NaviSessionData> c = NaviSessionData.class.getDeclaredConstructor(int.class, int.class, short.class, float.class,
					int.class, String.class, boolean.class, boolean.class, int.class, int.class, int.class, int.class, int.class, int.class,
					boolean.class, int.class, int.class, String.class, String.class, int.class, int.class);
			c.setAccessible(true);
			int progress = stepLen == 0 ? 0 : (stepLen - toTurn) * 100 / stepLen;
			return c.newInstance(mCarPos.x, mCarPos.y, (short) Math.round(mCarOri), mSpeedKmh, 0, road, false, false, routeLen, mTravelled,
					turnIcon, progress, toTurn, 0, hasTurn, stepLen, toTurn, nextRoad, RouteBase.formatDistance(toTurn), 0, index);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
