// Stand-in for the plate-restriction servers (portal.example carlimit and service.example
// limitline) on 127.0.0.1. It holds the restriction rules of a few cities and answers for its
// clock's day (settable, the system clock by default):
//   GET <limitUrl()>search?ct=CITY   -> "city|date|weekday|rule|hours|area|vehicles|plates|penalty|numbers"
//   GET <limitLineUrl()>city          -> {"data":[{"cityName","cityCode"}]} (cities with rules)
//   GET <limitLineUrl()>getlimitInfoList?limitInfoReuest=[{"cityCode","number"}]
//                                     -> {"status":200,"info":[{"number","todayLimit","tomorrowLimit"}]}
package com.ellaza.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LimitServer extends LocalHttpServer {
	/** A city's rule: "tail" (two tail digits a weekday, none at weekends) or "oddeven" (by date). */
	static final class Rule {
		final String name, code, kind;
		final String[] weekdayTails; // Monday..Friday

		Rule(String name, String code, String kind, String... weekdayTails) {
			this.name = name;
			this.code = code;
			this.kind = kind;
			this.weekdayTails = weekdayTails;
		}
	}

	/** The day's answer when no plate is restricted, and for a city without rules. */
	public static final String NO_LIMIT = "今日不限行", NO_RULES = "非限行城市";
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	private final Map<String, Rule> mRules = new LinkedHashMap<String, Rule>();
	private Calendar mToday;

	public LimitServer() throws IOException {
		super("/");
		add(new Rule("北京市", "110000", "tail", "1和6", "2和7", "3和8", "4和9", "5和0"));
		add(new Rule("天津市", "120000", "tail", "3和8", "4和9", "5和0", "1和6", "2和7"));
		add(new Rule("贵阳市", "520100", "oddeven"));
	}

	private void add(Rule r) {
		mRules.put(r.name, r);
	}

	/** Address of the day's restriction service (TodayLimtNumProvider.LIMIT_SERVER). */
	public String limitUrl() {
		return url() + "carlimit/";
	}

	/** Address of the city list and plate service (TodayLimtNumProvider.LIMITLINE_SERVER). */
	public String limitLineUrl() {
		return url() + "limitline/p1/";
	}

	/** The server's day; null for the system clock. */
	public synchronized void setToday(Calendar day) {
		mToday = day;
	}

	private synchronized Calendar today() {
		return mToday != null ? (Calendar) mToday.clone() : Calendar.getInstance();
	}

	/** The restricted plate tails of a city on a day, or NO_LIMIT. */
	static String numbers(Rule r, Calendar day) {
		if (r == null) {
			return NO_RULES;
		}
		if ("oddeven".equals(r.kind)) {
			return day.get(Calendar.DAY_OF_MONTH) % 2 == 1 ? "单" : "双";
		}
		int w = day.get(Calendar.DAY_OF_WEEK);
		return w == Calendar.SATURDAY || w == Calendar.SUNDAY ? NO_LIMIT : r.weekdayTails[w - Calendar.MONDAY];
	}

	/** Whether a plate is restricted on a day under a city's rule. */
	static boolean limited(Rule r, String plate, Calendar day) {
		String nums = numbers(r, day);
		char last = plate.isEmpty() ? ' ' : plate.charAt(plate.length() - 1);
		if (r == null || NO_LIMIT.equals(nums) || !Character.isDigit(last)) {
			return false;
		}
		if ("单".equals(nums) || "双".equals(nums)) {
			return (last - '0') % 2 == ("单".equals(nums) ? 1 : 0);
		}
		return nums.indexOf(last) >= 0;
	}

	@Override
	protected void handle(HttpExchange ex, String path, Map<String, String> q, byte[] request) throws IOException {
		Calendar day = today();
		String body;
		String type = "application/json; charset=utf-8";
		try {
			if (path.equals("carlimit/search")) {
				String city = q.get("ct") == null ? "" : q.get("ct");
				Rule r = mRules.get(city);
				String nums = numbers(r, day);
				body = city + "|" + String.format("%tF", day) + "|" + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1] + "|"
						+ (r == null || NO_LIMIT.equals(nums) ? "不限行" : "oddeven".equals(r.kind) ? "单双号限行" : "尾号限行")
						+ "|07:00-20:00|五环路以内|小客车|本地及外地|罚款100元|" + nums;
				type = "text/plain; charset=utf-8";
			} else if (path.equals("limitline/p1/city")) {
				JSONArray a = new JSONArray();
				for (Rule r : mRules.values()) {
					a.put(new JSONObject().put("cityName", r.name).put("cityCode", r.code));
				}
				body = new JSONObject().put("data", a).toString();
			} else if (path.equals("limitline/p1/getlimitInfoList")) {
				JSONArray req = new JSONArray(q.get("limitInfoReuest"));
				JSONArray a = new JSONArray();
				Calendar tomorrow = (Calendar) day.clone();
				tomorrow.add(Calendar.DAY_OF_MONTH, 1);
				for (int i = 0; i < req.length(); i++) {
					JSONObject o = req.getJSONObject(i);
					Rule r = null;
					for (Rule c : mRules.values()) {
						if (c.code.equals(o.optString("cityCode"))) {
							r = c;
						}
					}
					String plate = o.optString("number");
					a.put(new JSONObject().put("number", plate).put("todayLimit", limited(r, plate, day) ? "限行" : "不限行")
							.put("tomorrowLimit", limited(r, plate, tomorrow) ? "限行" : "不限行"));
				}
				body = new JSONObject().put("status", 200).put("info", a).toString();
			} else {
				send(ex, 404, "text/plain", "");
				return;
			}
		} catch (Exception e) {
			send(ex, 400, "text/plain", String.valueOf(e));
			return;
		}
		send(ex, 200, type, body);
	}
}
