// Stand-in for the statistics SDK (com.ellaza.android.statistics.api.MapbarMobStat). It sends
// nothing anywhere: it keeps the SDK's life cycle (prestrain -> readyToStatistic -> onKill) and
// records, in memory, the events, pages, header fields and location it is given while ready.
package com.ellaza.android.statistics.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapbarMobStat {

    /** One recorded call: an event (with label, value or key/value map) or a finished page. */
    public static class Record {
        public final String eventId;
        public final String label;
        public final long value;
        public final Map<String, String> extra;
        public final long time;

        Record(String eventId, String label, long value, Map<String, String> extra) {
            this.eventId = eventId;
            this.label = label;
            this.value = value;
            this.extra = extra;
            this.time = System.currentTimeMillis();
        }
    }

    /** Event id under which onPageEnd records a page, with the page name as label and ms shown as value. */
    public static final String PAGE_EVENT = "page";

    private static String appKey;
    private static String channel;
    private static boolean ready;
    private static final List<Record> records = new ArrayList<Record>();
    private static final Map<String, String> header = new HashMap<String, String>();
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();
    private static double[] location;
    private static long locationTime;
    private static String city;

    public static synchronized void prestrain(Context context, String key, String channelName, String secret) {
        appKey = key;
        channel = channelName;
    }

    /** Starts recording; an SDK that was never prestrained stays off. */
    public static synchronized void readyToStatistic(Context context) {
        ready = appKey != null;
    }

    public static synchronized void onKill(Context context) {
        ready = false;
        pageStarts.clear();
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        add(new Record(eventId, label, 0, null));
    }

    public static synchronized void onEvent(Context context, String eventId, String label, long value) {
        add(new Record(eventId, label, value, null));
    }

    public static synchronized void onEventKv(Context context, String eventId, Map<String, String> kv) {
        add(new Record(eventId, null, 0, kv == null ? null : new HashMap<String, String>(kv)));
    }

    public static synchronized void onPageStart(Context context, String pageName) {
        if (ready) {
            pageStarts.put(pageName, System.currentTimeMillis());
        }
    }

    /** Records the page with the time since its onPageStart; a page never started is ignored. */
    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = pageStarts.remove(pageName);
        if (start != null) {
            add(new Record(PAGE_EVENT, pageName, System.currentTimeMillis() - start, null));
        }
    }

    public static synchronized void putHeaderExtend(String key, String value) {
        header.put(key, value);
    }

    public static synchronized void setLocationInfo(double lat, double lon, double accuracy, double altitude,
                                                    long time, String cityName) {
        location = new double[]{lat, lon, accuracy, altitude};
        locationTime = time;
        city = cityName;
    }

    private static void add(Record record) {
        if (ready) {
            records.add(record);
        }
    }

    public static synchronized boolean isReady() {
        return ready;
    }

    public static synchronized String getChannel() {
        return channel;
    }

    public static synchronized List<Record> getRecords() {
        return Collections.unmodifiableList(new ArrayList<Record>(records));
    }

    public static synchronized Map<String, String> getHeader() {
        return new HashMap<String, String>(header);
    }

    /** lat, lon, accuracy, altitude of the last setLocationInfo, or null. */
    public static synchronized double[] getLocation() {
        return location == null ? null : location.clone();
    }

    public static synchronized long getLocationTime() {
        return locationTime;
    }

    public static synchronized String getCity() {
        return city;
    }

    /** Forgets everything, as a fresh process would. */
    public static synchronized void reset() {
        appKey = null;
        channel = null;
        ready = false;
        records.clear();
        header.clear();
        pageStarts.clear();
        location = null;
        locationTime = 0;
        city = null;
    }
}
