// Stand-in for the map engine's native data (libmapbar): a small world held in memory. One city
// (Beijing) has districts, about forty POIs with names, types, addresses and coordinates, and a
// road graph (a grid of ring roads and avenues) on which routes are planned. A few other
// provinces and cities exist as districts and offline-data packages only. World points are
// degrees * 100000 (x longitude, y latitude).
package com.ellaza.engine;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class World {
	public static final class District {
		public final int id, parentId, adminCode;
		public final String name;
		/** left/right are x (longitude), top the smaller y, bottom the larger. */
		public final Rect bound;
		/** Size in bytes of its offline data package (0: not a package of its own). */
		public final int dataSize;

		District(int id, int parentId, int adminCode, String name, double lon1, double lat1, double lon2, double lat2, int dataSize) {
			this.id = id;
			this.parentId = parentId;
			this.adminCode = adminCode;
			this.name = name;
			this.bound = new Rect(p(lon1), p(lat1), p(lon2), p(lat2));
			this.dataSize = dataSize;
		}

		public boolean contains(Point pt) {
			return pt.x >= bound.left && pt.x <= bound.right && pt.y >= bound.top && pt.y <= bound.bottom;
		}
	}

	public static final class Poi {
		public final int id;
		public final String name, type, brand, phone;
		public final Point pos;
		public String address, districtName;
		public District district;

		Poi(int id, String name, String type, String brand, String phone, double lon, double lat) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.brand = brand;
			this.phone = phone;
			this.pos = new Point(p(lon), p(lat));
		}
	}

	public static final class Edge {
		public final int id, a, b, lengthM, speedKmh;
		public final String road;
		public final boolean highway;

		Edge(int id, int a, int b, String road, boolean highway, int lengthM) {
			this.id = id;
			this.a = a;
			this.b = b;
			this.road = road;
			this.highway = highway;
			this.lengthM = lengthM;
			this.speedKmh = highway ? 60 : 40;
		}

		public int other(int n) {
			return n == a ? b : a;
		}
	}

	/** Words by which each category is also found. */
	private static final String[][] ALIASES = { { "餐饮美食", "美食", "餐饮", "餐厅", "饭店", "吃饭" },
			{ "医疗卫生", "医院", "医疗", "诊所" }, { "宾馆住宿", "酒店", "宾馆", "住宿", "旅馆" },
			{ "卫生间", "厕所", "洗手间", "公厕" }, { "充电桩", "充电站", "充电" }, { "4S店", "4s", "汽车销售", "汽车维修" },
			{ "风景名胜", "景点", "公园", "旅游" }, { "交通设施", "火车站", "车站" }, { "购物", "商场", "购物中心" },
			{ "加油站", "加油", "中石化", "中石油" }, { "银行", "atm", "取钱" }, { "停车场", "停车" } };

	public static final int CITY_ID = 1;

	private static World sWorld;

	public final List<District> districts = new ArrayList<District>();
	public final List<Poi> pois = new ArrayList<Poi>();
	public final List<Point> nodes = new ArrayList<Point>();
	public final List<Edge> edges = new ArrayList<Edge>();
	public final List<String> nodeNames = new ArrayList<String>();

	public static synchronized World get() {
		if (sWorld == null) {
			sWorld = new World();
		}
		return sWorld;
	}

	static int p(double deg) {
		return (int) Math.round(deg * 100000);
	}

	private World() {
		// provinces / cities (id, parent, admin code, name, bounding box, package size)
		districts.add(new District(CITY_ID, 0, 110000, "北京市", 115.42, 39.44, 117.50, 41.06, 96 * 1024 * 1024));
		districts.add(new District(101, CITY_ID, 110101, "东城区", 116.38, 39.86, 116.44, 39.97, 0));
		districts.add(new District(102, CITY_ID, 110102, "西城区", 116.32, 39.86, 116.38, 39.97, 0));
		districts.add(new District(105, CITY_ID, 110105, "朝阳区", 116.44, 39.82, 116.64, 40.10, 0));
		districts.add(new District(106, CITY_ID, 110106, "丰台区", 116.18, 39.76, 116.44, 39.86, 0));
		districts.add(new District(108, CITY_ID, 110108, "海淀区", 116.18, 39.86, 116.32, 40.10, 0));
		districts.add(new District(2, 0, 120000, "天津市", 116.70, 38.55, 118.06, 40.25, 64 * 1024 * 1024));
		districts.add(new District(3, 0, 310000, "上海市", 120.85, 30.68, 122.00, 31.88, 88 * 1024 * 1024));
		districts.add(new District(4, 0, 130000, "河北省", 113.45, 36.05, 119.85, 42.62, 0));
		districts.add(new District(41, 4, 130100, "石家庄市", 113.50, 37.45, 115.50, 38.77, 40 * 1024 * 1024));
		districts.add(new District(42, 4, 130600, "保定市", 113.67, 38.17, 116.33, 40.00, 36 * 1024 * 1024));
		districts.add(new District(5, 0, 440000, "广东省", 109.65, 20.20, 117.32, 25.52, 0));
		districts.add(new District(51, 5, 440100, "广州市", 112.95, 22.55, 114.05, 23.93, 72 * 1024 * 1024));
		districts.add(new District(52, 5, 440300, "深圳市", 113.75, 22.45, 114.63, 22.87, 68 * 1024 * 1024));

		// road grid: columns (north-south roads) and rows (east-west roads)
		double[] lons = { 116.310, 116.350, 116.370, 116.3975, 116.415, 116.430, 116.460 };
		String[] colRoad = { "西三环", "西二环", "西单北大街", "中轴路", "东单北大街", "东二环", "东三环" };
		boolean[] colHw = { true, true, false, false, false, true, true };
		double[] lats = { 39.865, 39.875, 39.890, 39.907, 39.930, 39.948, 39.967 };
		String[] rowRoad = { "南三环", "南二环", "两广路", "长安街", "平安大街", "北二环", "北三环" };
		boolean[] rowHw = { true, true, false, false, false, true, true };
		for (int r = 0; r < lats.length; r++) {
			for (int c = 0; c < lons.length; c++) {
				nodes.add(new Point(p(lons[c]), p(lats[r])));
				nodeNames.add(rowRoad[r] + "与" + colRoad[c] + "交叉口");
			}
		}
		int n = lons.length;
		for (int r = 0; r < lats.length; r++) {
			for (int c = 0; c < n; c++) {
				int id = r * n + c;
				if (c + 1 < n) {
					addEdge(id, id + 1, rowRoad[r], rowHw[r]);
				}
				if (r + 1 < lats.length) {
					addEdge(id, id + n, colRoad[c], colHw[c]);
				}
			}
		}

		// POIs (id, name, type, brand, phone, lon, lat)
		Object[][] data = {
				{ "天安门", "风景名胜", "", "010-63095745", 116.3975, 39.9087 },
				{ "故宫博物院", "风景名胜", "", "010-85007421", 116.3972, 39.9163 },
				{ "天坛公园", "风景名胜", "", "010-67028866", 116.4100, 39.8820 },
				{ "雍和宫", "风景名胜", "", "010-84191919", 116.4170, 39.9470 },
				{ "北海公园", "风景名胜", "", "010-64031102", 116.3830, 39.9250 },
				{ "前门大街", "风景名胜", "", "", 116.3980, 39.8950 },
				{ "北京动物园", "风景名胜", "", "010-68390274", 116.3380, 39.9410 },
				{ "北京站", "交通设施", "", "010-51019999", 116.4270, 39.9029 },
				{ "北京西站", "交通设施", "", "010-51826273", 116.3222, 39.8947 },
				{ "王府井百货大楼", "购物", "", "010-65126677", 116.4109, 39.9145 },
				{ "西单大悦城", "购物", "", "010-59718888", 116.3730, 39.9110 },
				{ "国贸商城", "购物", "", "010-65052288", 116.4590, 39.9090 },
				{ "中国石化加油站(建国门)", "加油站", "中国石化", "010-65128841", 116.4340, 39.9080 },
				{ "中国石油加油站(西直门)", "加油站", "中国石油", "010-68316672", 116.3530, 39.9420 },
				{ "中国石化加油站(南三环)", "加油站", "中国石化", "010-67212203", 116.3900, 39.8660 },
				{ "中国石油加油站(东三环)", "加油站", "中国石油", "010-65016312", 116.4600, 39.9300 },
				{ "中国石化加油站(北二环)", "加油站", "中国石化", "010-64011585", 116.3900, 39.9480 },
				{ "中国工商银行(西单支行)", "银行", "工商银行", "95588", 116.3740, 39.9100 },
				{ "中国建设银行(东单支行)", "银行", "建设银行", "95533", 116.4180, 39.9120 },
				{ "中国银行(总行营业部)", "银行", "中国银行", "95566", 116.3690, 39.9130 },
				{ "全聚德(前门店)", "餐饮美食", "全聚德", "010-67011379", 116.3970, 39.8990 },
				{ "东来顺(王府井店)", "餐饮美食", "东来顺", "010-65139661", 116.4100, 39.9140 },
				{ "海底捞火锅(西单店)", "餐饮美食", "海底捞", "010-66174063", 116.3735, 39.9125 },
				{ "北京协和医院", "医疗卫生", "", "010-69156114", 116.4170, 39.9130 },
				{ "北京大学人民医院", "医疗卫生", "", "010-88326666", 116.3540, 39.9370 },
				{ "北京同仁医院", "医疗卫生", "", "010-58269911", 116.4180, 39.9010 },
				{ "国家电网充电站(朝阳门)", "充电桩", "国家电网", "95598", 116.4340, 39.9240 },
				{ "特来电充电站(西直门)", "充电桩", "特来电", "4001300001", 116.3520, 39.9400 },
				{ "星星充电(国贸)", "充电桩", "星星充电", "4008280768", 116.4600, 39.9090 },
				{ "北京饭店", "宾馆住宿", "", "010-65137766", 116.4090, 39.9080 },
				{ "王府井希尔顿酒店", "宾馆住宿", "希尔顿", "010-58128888", 116.4140, 39.9150 },
				{ "北京国际饭店", "宾馆住宿", "", "010-65126688", 116.4230, 39.9060 },
				{ "公共厕所(前门大街)", "卫生间", "", "", 116.3980, 39.8970 },
				{ "公共厕所(西单北大街)", "卫生间", "", "", 116.3730, 39.9150 },
				{ "王府井地下停车场", "停车场", "", "", 116.4110, 39.9120 },
				{ "西单大悦城停车场", "停车场", "", "", 116.3720, 39.9110 },
				{ "北京站停车场", "停车场", "", "", 116.4275, 39.9040 },
				{ "奥迪4S店(东三环)", "4S店", "奥迪", "010-87716666", 116.4610, 39.8950 },
				{ "宝马4S店(西三环)", "4S店", "宝马", "010-68718888", 116.3110, 39.9000 },
				{ "丰田4S店(南三环)", "4S店", "丰田", "010-67236666", 116.4200, 39.8650 },
				{ "大众4S店(北三环)", "4S店", "大众", "010-62016688", 116.4000, 39.9670 }, };
		for (int i = 0; i < data.length; i++) {
			Object[] d = data[i];
			Poi poi = new Poi(1000 + i, (String) d[0], (String) d[1], (String) d[2], (String) d[3], (Double) d[4], (Double) d[5]);
			poi.district = districtAt(poi.pos);
			poi.districtName = regionName(poi.pos, true);
			int node = nearestNode(poi.pos);
			String road = roadNear(node, poi.pos);
			poi.address = poi.districtName + (poi.district != null && poi.district.id == CITY_ID ? "" : "") + road + "附近";
			pois.add(poi);
		}
	}

	private void addEdge(int a, int b, String road, boolean hw) {
		edges.add(new Edge(edges.size(), a, b, road, hw, distance(nodes.get(a), nodes.get(b))));
	}

	// ---------------------------------------------------------------- geometry

	/** Straight-line distance in metres. */
	public static int distance(Point a, Point b) {
		double lat = Math.toRadians((a.y + b.y) / 200000.0);
		double dx = (a.x - b.x) / 100000.0 * 111319.49 * Math.cos(lat);
		double dy = (a.y - b.y) / 100000.0 * 111319.49;
		return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
	}

	/** Compass bearing from a to b in degrees (0 north, clockwise). */
	public static double bearing(Point a, Point b) {
		double lat = Math.toRadians((a.y + b.y) / 200000.0);
		double dx = (b.x - a.x) * Math.cos(lat), dy = b.y - a.y;
		double deg = Math.toDegrees(Math.atan2(dx, dy));
		return deg < 0 ? deg + 360 : deg;
	}

	public int nearestNode(Point p) {
		int best = -1, bestD = Integer.MAX_VALUE;
		for (int i = 0; i < nodes.size(); i++) {
			int d = distance(p, nodes.get(i));
			if (d < bestD) {
				bestD = d;
				best = i;
			}
		}
		return best;
	}

	/** The road of the edge at node that passes closest to p. */
	public String roadNear(int node, Point p) {
		String best = null;
		double bestD = Double.MAX_VALUE;
		for (Edge e : edges) {
			if (e.a == node || e.b == node) {
				Point a = nodes.get(e.a), b = nodes.get(e.b);
				Point mid = new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
				double d = distance(mid, p);
				if (d < bestD) {
					bestD = d;
					best = e.road;
				}
			}
		}
		return best == null ? "" : best;
	}

	// ---------------------------------------------------------------- districts

	public District district(int id) {
		for (District d : districts) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	public District districtByAdminCode(int code) {
		for (District d : districts) {
			if (d.adminCode == code) {
				return d;
			}
		}
		return null;
	}

	public District districtByName(String name) {
		for (District d : districts) {
			if (d.name.equals(name) || d.name.startsWith(name)) {
				return d;
			}
		}
		return null;
	}

	/** The smallest district holding p (a city district before its city), or null. */
	public District districtAt(Point p) {
		District best = null;
		for (District d : districts) {
			if (d.contains(p) && (best == null || area(d) < area(best))) {
				best = d;
			}
		}
		return best;
	}

	/** The city (or municipality) holding p, or null. */
	public District cityAt(Point p) {
		return cityOf(districtAt(p));
	}

	/** The city (package-level district) a district belongs to. */
	public District cityOf(District d) {
		while (d != null && d.parentId != 0 && d.dataSize == 0) {
			d = district(d.parentId);
		}
		return d;
	}

	public District provinceOf(District d) {
		while (d != null && d.parentId != 0) {
			d = district(d.parentId);
		}
		return d;
	}

	private static long area(District d) {
		return (long) d.bound.width() * d.bound.height();
	}

	public List<District> children(int parentId) {
		List<District> out = new ArrayList<District>();
		for (District d : districts) {
			if (d.parentId == parentId) {
				out.add(d);
			}
		}
		return out;
	}

	/** "北京市东城区" (withDistrict) or "北京市"; null outside the world. */
	public String regionName(Point p, boolean withDistrict) {
		District d = districtAt(p);
		if (d == null) {
			return null;
		}
		List<String> parts = new ArrayList<String>();
		for (District x = d; x != null; x = x.parentId == 0 ? null : district(x.parentId)) {
			parts.add(0, x.name);
		}
		if (!withDistrict && parts.size() > 1 && d.dataSize == 0) {
			parts.remove(parts.size() - 1);
		}
		StringBuilder sb = new StringBuilder();
		for (String s : parts) {
			sb.append(s);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- POI queries

	/** Every name the world knows (districts, POIs, roads), for pinyin lookup. */
	public List<String> words() {
		List<String> out = new ArrayList<String>();
		for (District d : districts) {
			out.add(d.name);
		}
		for (Poi p : pois) {
			out.add(p.name);
		}
		for (Edge e : edges) {
			if (!out.contains(e.road)) {
				out.add(e.road);
			}
		}
		return out;
	}

	public Poi poi(int id) {
		for (Poi p : pois) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	/** True if the keyword names the POI: its name, type, brand or a word of its category. */
	public static boolean matches(Poi p, String keyword) {
		if (keyword == null) {
			return false;
		}
		String kw = keyword.trim().toLowerCase(Locale.ROOT);
		if (kw.length() == 0) {
			return false;
		}
		if (kw.equals("all")) {
			return true;
		}
		String type = p.type.toLowerCase(Locale.ROOT);
		if (p.name.toLowerCase(Locale.ROOT).contains(kw) || type.contains(kw) || kw.contains(type)
				|| (p.brand.length() > 0 && (kw.contains(p.brand) || p.brand.contains(kw)))) {
			return true;
		}
		for (String[] group : ALIASES) {
			if (group[0].equals(p.type)) {
				for (String w : group) {
					if (kw.contains(w.toLowerCase(Locale.ROOT))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * POIs matching keyword inside the district (0 or unknown: everywhere), nearest to center first
	 * (by id when center is null).
	 */
	public List<Poi> queryKeyword(String keyword, final Point center, int districtId) {
		District d = district(districtId);
		List<Poi> out = new ArrayList<Poi>();
		for (Poi p : pois) {
			if (matches(p, keyword) && (d == null || d.contains(p.pos))) {
				out.add(p);
			}
		}
		sortByDistance(out, center);
		return out;
	}

	/** POIs matching keyword within rangeM metres of center, nearest first. */
	public List<Poi> queryNearby(String keyword, Point center, int rangeM) {
		List<Poi> out = new ArrayList<Poi>();
		for (Poi p : pois) {
			if (matches(p, keyword) && (rangeM <= 0 || distance(center, p.pos) <= rangeM)) {
				out.add(p);
			}
		}
		sortByDistance(out, center);
		return out;
	}

	public static void sortByDistance(List<Poi> list, final Point center) {
		if (center != null) {
			Collections.sort(list, new Comparator<Poi>() {
				@Override
				public int compare(Poi a, Poi b) {
					return distance(center, a.pos) - distance(center, b.pos);
				}
			});
		}
	}

	/** The nearest POI within maxM metres, or null. */
	public Poi nearestPoi(Point p, int maxM) {
		Poi best = null;
		int bestD = Integer.MAX_VALUE;
		for (Poi q : pois) {
			int d = distance(p, q.pos);
			if (d <= maxM && d < bestD) {
				bestD = d;
				best = q;
			}
		}
		return best;
	}

	// ---------------------------------------------------------------- routing

	public static final class Rule {
		public static final int recommended = 0;
		public static final int shortest = 1;
		public static final int fastest = 2;
	}

	/** Avoid flags. */
	public static final int AVOID_HIGHWAY = 1;
	public static final int AVOID_CONGESTION = 2;

	/**
	 * Traffic on an edge (1 smooth, 2 slow, 3 jammed): it follows the edge and the hour, so it
	 * changes over the day like real traffic but is the same for everyone at one time.
	 */
	public int tmcState(Edge e, int hour) {
		int rush = (hour >= 7 && hour <= 9) || (hour >= 17 && hour <= 19) ? 3 : 0;
		int v = (e.id * 7 + hour * 3 + rush) % 10;
		return v < 6 ? 1 : v < 9 ? 2 : 3;
	}

	/** Seconds to drive the edge in the given traffic. */
	public static int edgeSeconds(Edge e, int tmc) {
		double v = e.speedKmh * (tmc == 3 ? 0.3 : tmc == 2 ? 0.6 : 1.0) / 3.6;
		return (int) Math.round(e.lengthM / v);
	}

	/**
	 * Edges (in order) from node s to node t, or null if none. Cost: length (shortest), time
	 * (fastest / recommended); avoided kinds cost five times more, so they are used only when
	 * there is no other way.
	 */
	public List<Edge> shortestPath(int s, int t, int rule, int avoid, int hour) {
		int n = nodes.size();
		double[] dist = new double[n];
		int[] via = new int[n];
		boolean[] done = new boolean[n];
		Arrays.fill(dist, Double.MAX_VALUE);
		Arrays.fill(via, -1);
		dist[s] = 0;
		for (int k = 0; k < n; k++) {
			int u = -1;
			for (int i = 0; i < n; i++) {
				if (!done[i] && dist[i] < Double.MAX_VALUE && (u < 0 || dist[i] < dist[u])) {
					u = i;
				}
			}
			if (u < 0 || u == t) {
				break;
			}
			done[u] = true;
			for (Edge e : edges) {
				if (e.a != u && e.b != u) {
					continue;
				}
				int v = e.other(u);
				int tmc = tmcState(e, hour);
				double c = rule == Rule.shortest ? e.lengthM : edgeSeconds(e, tmc);
				if ((avoid & AVOID_HIGHWAY) != 0 && e.highway) {
					c *= 5;
				}
				if ((avoid & AVOID_CONGESTION) != 0 && tmc == 3) {
					c *= 5;
				}
				if (dist[u] + c < dist[v]) {
					dist[v] = dist[u] + c;
					via[v] = e.id;
				}
			}
		}
		if (s != t && via[t] < 0) {
			return null;
		}
		List<Edge> path = new ArrayList<Edge>();
		for (int v = t; v != s;) {
			Edge e = edges.get(via[v]);
			path.add(0, e);
			v = e.other(v);
		}
		return path;
	}
}
