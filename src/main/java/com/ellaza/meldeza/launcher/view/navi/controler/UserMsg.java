/*
 * Holds the navigation user data in static fields shared by all callers, behind getters and
 * setters. The saved places (home, company, last destination) are single PoiFavorite values stored
 * as JSON strings under preference keys. Favourites and history share one row layout, written by
 * toValues and read back by query. Word suggestions use their own table. Every write reaches
 * storage through prefs() or db(), which throw until initUserMsg has run. Some read paths return
 * null or false before that instead.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's navigation data. Home, company, the last destination and the settings (traffic
 * layer, route rule, avoidances, simulation speed, last car position) are kept in preferences;
 * favourites, history destinations and search words in a small SQLite database. initUserMsg must
 * run once (MainActivity.onCreate) before the rest.
 */
public class UserMsg {
	private static final String PREFS = "navi_user_msg";
	private static final String KEY_HOME = "home";
	private static final String KEY_COM = "company";
	private static final String KEY_LAST_DES = "last_destination";
	private static final String KEY_TMC = "enable_tmc";
	private static final String KEY_CONGESTION = "avoid_congestion";
	private static final String KEY_HIGHSPEED = "avoid_highway";
	private static final String KEY_RULE = "route_rule";
	private static final String KEY_SIM_SPEED = "sim_speed";
	private static final String KEY_CAR_X = "car_x";
	private static final String KEY_CAR_Y = "car_y";

	/** Rows kept in the history of destinations. */
	public static final int MAX_HISTORY = 20;

	/**
	 * A non-null sPrefs is the only sign that initialisation has run; isInited, prefs(), readPoi
	 * and the has* lookups all test it or sDb.
	 */
	private static SharedPreferences sPrefs;
	private static Db sDb;

	/**
	 * Later calls keep the first instances. Only the application context goes into the static
	 * fields, so no caller's Activity is held by them.
	 */
	public static synchronized void initUserMsg(Context context) {
		if (sPrefs == null) {
			Context app = context.getApplicationContext();
			sPrefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			sDb = new Db(app);
		}
	}

	/** True once initUserMsg has run. */
	public static boolean isInited() {
		return sPrefs != null;
	}

	// ---- home and company

	public static PoiFavorite getHomeAddress() {
		return readPoi(KEY_HOME);
	}

	public static void saveHomeAddress(PoiFavorite poi) {
		writePoi(KEY_HOME, poi);
	}

	public static PoiFavorite getComAddress() {
		return readPoi(KEY_COM);
	}

	public static void saveComAddress(PoiFavorite poi) {
		writePoi(KEY_COM, poi);
	}

	/** The destination of a guidance that was still running when the app ended, or null. */
	public static PoiFavorite getLastDestination() {
		return readPoi(KEY_LAST_DES);
	}

	public static void saveLastDestination(PoiFavorite poi) {
		writePoi(KEY_LAST_DES, poi);
	}

	// ---- favourites

	public static boolean addFav(PoiFavorite poi) {
		// Returns false for null, for a missing pos or for a duplicate, otherwise whether the
		// insert gave a row id. Before init hasFavByPoi answers false, so the call then reaches
		// db() and throws IllegalStateException.
		if (poi == null || poi.pos == null || hasFavByPoi(poi)) {
			return false;
		}
		return db().insert("fav", null, toValues(poi)) != -1;
	}

	public static boolean hasFavByPoi(PoiFavorite poi) {
		if (poi == null || poi.pos == null || sDb == null) {
			return false;
		}
		// Two places are the same when x, y and name match, with a null name compared as "" just
		// as toValues stores it; the address is not compared.
		Cursor c = db().rawQuery("SELECT 1 FROM fav WHERE x=? AND y=? AND name=?",
				new String[] { "" + poi.pos.x, "" + poi.pos.y, nn(poi.name) });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public static void deleteFavByPoi(PoiFavorite poi) {
		if (poi != null && poi.pos != null) {
			db().delete("fav", "x=? AND y=? AND name=?", new String[] { "" + poi.pos.x, "" + poi.pos.y, nn(poi.name) });
		}
	}

	/** Favourites, newest first. */
	public static List<PoiFavorite> getFavs() {
		// At most 1000 favourites are returned.
		return query("fav", "time DESC", 1000);
	}

	public static void deleteAllFav() {
		db().delete("fav", null, null);
	}

	// ---- history of destinations

	/** Records a destination; an earlier row of the same place is replaced. */
	public static void addHistoryDest(PoiFavorite poi) {
		if (poi == null || poi.pos == null) {
			return;
		}
		SQLiteDatabase d = db();
		// The old row of the same place is deleted before the insert, so the new row gets a fresh
		// _id and the current time and sorts first.
		d.delete("hist", "x=? AND y=? AND name=?", new String[] { "" + poi.pos.x, "" + poi.pos.y, nn(poi.name) });
		d.insert("hist", null, toValues(poi));
		// Keeps only the MAX_HISTORY newest rows, with _id breaking ties between rows written in
		// the same millisecond. For example, a 21st new place drops the oldest row. A place
		// already listed was deleted above, so the count stays at 20 and nothing else is dropped.
		d.execSQL("DELETE FROM hist WHERE _id NOT IN (SELECT _id FROM hist ORDER BY time DESC, _id DESC LIMIT "
				+ MAX_HISTORY + ")");
	}

	/** History destinations, newest first. */
	public static List<PoiFavorite> getHistoryDests() {
		// Uses the same order as the trim above, so the list matches the rows that are kept.
		return query("hist", "time DESC, _id DESC", MAX_HISTORY);
	}

	public static void deleteHistoryDest(PoiFavorite poi) {
		if (poi != null && poi.pos != null) {
			db().delete("hist", "x=? AND y=? AND name=?", new String[] { "" + poi.pos.x, "" + poi.pos.y, nn(poi.name) });
		}
	}

	public static void clearHistoryDests() {
		db().delete("hist", null, null);
	}

	// ---- search words

	public static boolean hasSuggestByWord(String word) {
		// Before init this returns false, so addSuggestWord goes on to db() and throws there.
		if (word == null || sDb == null) {
			return false;
		}
		Cursor c = db().rawQuery("SELECT 1 FROM word WHERE word=?", new String[] { word });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public static void addSuggestWord(String word) {
		// Blank words are skipped, but the word is stored untrimmed and compared exactly. The
		// UNIQUE column also rejects a repeat; insert returns -1 rather than throwing.
		if (word != null && word.trim().length() > 0 && !hasSuggestByWord(word)) {
			ContentValues v = new ContentValues();
			v.put("word", word);
			v.put("count", 1);
			v.put("time", System.currentTimeMillis());
			db().insert("word", null, v);
		}
	}

	/** Counts one more use of a recorded word and makes it the newest. */
	public static void updateSuggestWord(String word) {
		if (word != null) {
			// An unrecorded word matches no row, so nothing changes; call addSuggestWord first.
			db().execSQL("UPDATE word SET count=count+1, time=? WHERE word=?",
					new Object[] { System.currentTimeMillis(), word });
		}
	}

	/** Recorded words, newest first. */
	public static List<String> getSuggestWords(int max) {
		List<String> list = new ArrayList<String>();
		// The order is by time only, which updateSuggestWord refreshes, so the most recently used
		// words come first; count plays no part.
		Cursor c = db().rawQuery("SELECT word FROM word ORDER BY time DESC LIMIT ?", new String[] { "" + max });
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static void clearSuggestWords() {
		db().delete("word", null, null);
	}

	// ---- settings

	public static boolean getEnableTmc() {
		// Defaults before anything is saved: traffic layer on, both avoidances off, rule 0,
		// simulation speed 1.
		return prefs().getBoolean(KEY_TMC, true);
	}

	public static void saveEnableTmc(boolean enable) {
		prefs().edit().putBoolean(KEY_TMC, enable).apply();
	}

	public static boolean getCongestion() {
		return prefs().getBoolean(KEY_CONGESTION, false);
	}

	public static void setCongestion(boolean avoid) {
		prefs().edit().putBoolean(KEY_CONGESTION, avoid).apply();
	}

	public static boolean getHighSpeed() {
		return prefs().getBoolean(KEY_HIGHSPEED, false);
	}

	public static void setHighSpeed(boolean avoid) {
		prefs().edit().putBoolean(KEY_HIGHSPEED, avoid).apply();
	}

	/** 0 recommended, 1 shortest, 2 highway first, 3 less charge. */
	public static int getRule() {
		return prefs().getInt(KEY_RULE, 0);
	}

	public static void setRouteRule(int rule) {
		prefs().edit().putInt(KEY_RULE, rule).apply();
	}

	/** Simulation speed factor: 1, 3 or 5. */
	public static float getSimSpeed() {
		return prefs().getFloat(KEY_SIM_SPEED, 1f);
	}

	public static void setSimSpeed(int speed) {
		// The int is stored as a float, so setSimSpeed(3) reads back as 3.0f.
		prefs().edit().putFloat(KEY_SIM_SPEED, speed).apply();
	}

	public static void saveMyCarPosition(Point pos) {
		if (pos != null) {
			prefs().edit().putInt(KEY_CAR_X, pos.x).putInt(KEY_CAR_Y, pos.y).apply();
		}
	}

	/** The last car position saved, or null before the first fix. */
	public static Point getMyCarPosition() {
		SharedPreferences p = prefs();
		// Only the x key is tested; 503 writes x and y in one edit, so they are present together.
		if (!p.contains(KEY_CAR_X)) {
			return null;
		}
		return new Point(p.getInt(KEY_CAR_X, 0), p.getInt(KEY_CAR_Y, 0));
	}

	// ---- storage

	private static SharedPreferences prefs() {
		if (sPrefs == null) {
			throw new IllegalStateException("UserMsg.initUserMsg has not run");
		}
		return sPrefs;
	}

	private static SQLiteDatabase db() {
		// Called only for its check, so every database use before init fails with
		// IllegalStateException rather than a NullPointerException on sDb.
		prefs();
		// SQLiteOpenHelper keeps the open database between calls. The first call creates the
		// tables through Db.onCreate.
		return sDb.getWritableDatabase();
	}

	private static String nn(String s) {
		return s == null ? "" : s;
	}

	private static PoiFavorite readPoi(String key) {
		// Reading before init, or reading a value that is not valid JSON, gives null instead of
		// throwing.
		String s = sPrefs == null ? null : sPrefs.getString(key, null);
		if (s == null) {
			return null;
		}
		try {
			return fromJson(new JSONObject(s));
		} catch (JSONException e) {
			return null;
		}
	}

	private static void writePoi(String key, PoiFavorite poi) {
		if (poi == null) {
			// Removing the key makes the getter return null;
			// OutCallNaviManager.cancleLastHistoryDes clears the last destination this way.
			prefs().edit().remove(key).apply();
		} else {
			prefs().edit().putString(key, toJson(poi).toString()).apply();
		}
	}

	static JSONObject toJson(PoiFavorite p) {
		JSONObject o = new JSONObject();
		try {
			o.put("name", nn(p.name)).put("address", nn(p.address)).put("region", nn(p.regionName));
			o.put("typeName", nn(p.typeName)).put("phone", nn(p.phone)).put("poiId", p.poiId);
			// x,y come from pos, or from displayPos when pos is null; dx,dy come from displayPos,
			// or else from that same point.
			Point pos = p.pos != null ? p.pos : p.displayPos;
			Point dis = p.displayPos != null ? p.displayPos : pos;
			o.put("x", pos.x).put("y", pos.y).put("dx", dis.x).put("dy", dis.y);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	static PoiFavorite fromJson(JSONObject o) {
		PoiFavorite p = new PoiFavorite();
		p.name = o.optString("name");
		p.address = o.optString("address");
		p.regionName = o.optString("region");
		p.typeName = o.optString("typeName");
		p.phone = o.optString("phone");
		// Missing fields read as "" or 0. When dx and dy are absent, the display position is the
		// same as pos.
		p.poiId = o.optLong("poiId");
		p.pos = new Point(o.optInt("x"), o.optInt("y"));
		p.displayPos = new Point(o.optInt("dx", p.pos.x), o.optInt("dy", p.pos.y));
		return p;
	}

	private static ContentValues toValues(PoiFavorite p) {
		ContentValues v = new ContentValues();
		// Callers have already checked that pos is non-null; the display position falls back to
		// pos.
		Point dis = p.displayPos != null ? p.displayPos : p.pos;
		v.put("name", nn(p.name));
		v.put("address", nn(p.address));
		v.put("region", nn(p.regionName));
		v.put("typeName", nn(p.typeName));
		v.put("phone", nn(p.phone));
		v.put("poiId", p.poiId);
		v.put("x", p.pos.x);
		v.put("y", p.pos.y);
		v.put("dx", dis.x);
		v.put("dy", dis.y);
		// The current time is what puts a row first in getFavs and getHistoryDests.
		v.put("time", System.currentTimeMillis());
		return v;
	}

	private static List<PoiFavorite> query(String table, String order, int limit) {
		List<PoiFavorite> list = new ArrayList<PoiFavorite>();
		Cursor c = db().query(table, null, null, null, null, null, order, "" + limit);
		try {
			while (c.moveToNext()) {
				PoiFavorite p = new PoiFavorite();
				// id and createTime are only filled on rows read from the database, never by
				// fromJson.
				p.id = c.getInt(c.getColumnIndexOrThrow("_id"));
				p.name = c.getString(c.getColumnIndexOrThrow("name"));
				p.address = c.getString(c.getColumnIndexOrThrow("address"));
				p.regionName = c.getString(c.getColumnIndexOrThrow("region"));
				p.typeName = c.getString(c.getColumnIndexOrThrow("typeName"));
				p.phone = c.getString(c.getColumnIndexOrThrow("phone"));
				p.poiId = c.getLong(c.getColumnIndexOrThrow("poiId"));
				p.pos = new Point(c.getInt(c.getColumnIndexOrThrow("x")), c.getInt(c.getColumnIndexOrThrow("y")));
				p.displayPos = new Point(c.getInt(c.getColumnIndexOrThrow("dx")), c.getInt(c.getColumnIndexOrThrow("dy")));
				p.createTime = c.getLong(c.getColumnIndexOrThrow("time"));
				list.add(p);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static class Db extends SQLiteOpenHelper {
		/**
		 * fav and hist share this column list, so query() can read either table by name.
		 */
		private static final String POI_COLS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, address TEXT,"
				+ " region TEXT, typeName TEXT, phone TEXT, poiId INTEGER, x INTEGER, y INTEGER, dx INTEGER,"
				+ " dy INTEGER, time INTEGER)";

		Db(Context context) {
			super(context, "navi_user.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE fav " + POI_COLS);
			db.execSQL("CREATE TABLE hist " + POI_COLS);
			db.execSQL("CREATE TABLE word (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT UNIQUE, count INTEGER, time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops every table and rebuilds them empty, so all favourites, history and
			// words are lost.
			db.execSQL("DROP TABLE IF EXISTS fav");
			db.execSQL("DROP TABLE IF EXISTS hist");
			db.execSQL("DROP TABLE IF EXISTS word");
			onCreate(db);
		}
	}
}
