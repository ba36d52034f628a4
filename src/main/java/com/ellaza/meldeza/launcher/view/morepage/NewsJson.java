/*
 * Parses the news service's JSON bodies with org.json. channels and news both take the first array
 * that a depth-first walk finds and map each object in it. content looks for the first object that
 * has a "title" key. Missing fields become empty strings, and malformed JSON gives an empty list
 * or a null result instead of an exception.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import com.ellaza.meldeza.launcher.bean.NewsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the news service's answers: the first list in the answer (the body itself, or the first
 * array found in its object tree) holds the channels or the news.
 */
class NewsJson {

    /** Channels as {id, name} pairs. */
    static List<String[]> channels(String body) {
        List<String[]> list = new ArrayList<>();
        JSONArray array = firstArray(body);
        // A null array (bad JSON, or no array anywhere) gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                // For example {"id":"3","name":"Sports"} gives {"3", "Sports"}; when none of the
                // keys is present, the value is "".
                list.add(new String[]{first(o, "channelId", "id"), first(o, "name", "channelName", "title")});
            }
        }
        return list;
    }

    static List<NewsBean> news(String body) {
        List<NewsBean> list = new ArrayList<>();
        JSONArray array = firstArray(body);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                // Entries in the array that are not objects are skipped.
                list.add(bean(o));
            }
        }
        return list;
    }

    /** The news object of a content answer (the body, or its first object with a title). */
    static NewsBean content(String body) {
        try {
            // A top level that is not an object (for example an array) gives a null result.
            Object v = new JSONTokener(body).nextValue();
            JSONObject o = v instanceof JSONObject ? (JSONObject) v : null;
            // Each pass moves o to a titled object found inside one of its children, stopping when
            // o has a title or no child holds one.
            while (o != null && !o.has("title")) {
                JSONObject inner = null;
                for (Iterator<String> it = o.keys(); it.hasNext() && inner == null; ) {
                    Object c = o.opt(it.next());
                    if (c instanceof JSONObject) {
                        inner = titled((JSONObject) c);
                    } else if (c instanceof JSONArray && ((JSONArray) c).optJSONObject(0) != null) {
                        inner = titled(((JSONArray) c).optJSONObject(0));
                    }
                }
                o = inner;
            }
            return o == null ? null : bean(o);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Depth-first search, in the order keys() gives, for the first object with a "title" key;
     * inside arrays only the first element is followed.
     */
    private static JSONObject titled(JSONObject o) {
        if (o == null || o.has("title")) {
            return o;
        }
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            Object c = o.opt(it.next());
            JSONObject t = c instanceof JSONObject ? titled((JSONObject) c)
                    : c instanceof JSONArray ? titled(((JSONArray) c).optJSONObject(0)) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static NewsBean bean(JSONObject o) {
        NewsBean b = new NewsBean();
        // newsId is preferred over id when both are present.
        b.setNewsId(first(o, "newsId", "id"));
        b.setTitle(o.optString("title"));
        b.setAbstracts(first(o, "abstracts", "abstract", "summary"));
        b.setSource(o.optString("source"));
        b.setAuthor(o.optString("author"));
        b.setSmallpicurl(o.optString("smallpicurl"));
        b.setNewsType(o.optString("newsType"));
        b.setContent(o.optString("content"));
        return b;
    }

    /**
     * The first key present wins, even when its value is empty; when no key is present, the result
     * is "".
     */
    private static String first(JSONObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k)) {
                return o.optString(k);
            }
        }
        return "";
    }

    private static JSONArray firstArray(String body) {
        try {
            return find(new JSONTokener(body).nextValue());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Walks objects in key order and returns the first array met; an array is returned as a whole,
     * and scalars give null.
     */
    private static JSONArray find(Object v) {
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                JSONArray a = find(o.opt(it.next()));
                if (a != null) {
                    return a;
                }
            }
        }
        return null;
    }
}
