/*
 * Builds JSON command strings for the news module. generateMusicExtData wraps one NewsBean in an
 * extData object. generateCommandData then nests that extData with a method name under a fixed
 * moduleName and version 0, and returns the serialized string.
 */
package com.ellaza.meldeza.launcher.service;

import android.content.Context;

import com.ellaza.android.control.BaseDataSender;
import com.ellaza.meldeza.launcher.bean.NewsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataSender extends BaseDataSender {

	private Context mContext;

	public NewsDataSender(Context context) {
		super(context);
		mContext = context;
	}

	public static String generateCommandData(String method, JSONObject extData)
			throws JSONException {
		// {"moduleName":"MeldeZaNews","version":0,"command":{"method":...,"extData":{...}}}
		JSONObject jObj = new JSONObject();
		jObj.put("moduleName", "MeldeZaNews");
		jObj.put("version", 0);
		JSONObject jComd = new JSONObject();
		jComd.put("method", method);
		jComd.put("extData", extData);
		jObj.put("command", jComd);
		return jObj.toString();
	}

	/**
	 * Always produces extData with flag 0 and a newsList holding exactly one entry, filled field
	 * by field from the bean.
	 */
	public static JSONObject generateMusicExtData(NewsBean bean)
			throws JSONException {
		JSONObject jExtData = new JSONObject();
		jExtData.put("flag", 0);
		JSONArray jNewsList = new JSONArray();
		JSONObject jNews = new JSONObject();
		jNews.put("title", bean.getTitle());
		jNews.put("newsId", bean.getNewsId());
		jNews.put("abstracts", bean.getAbstracts());
		// pubDate is the current time in epoch milliseconds when the JSON is built; it is not a
		// date read from the bean.
		jNews.put("pubDate", System.currentTimeMillis());
		jNews.put("source", bean.getSource());
		jNews.put("smallpicurl", bean.getSmallpicurl());
		jNews.put("newsType", bean.getNewsType());
		jNews.put("author", bean.getAuthor());
		jNews.put("content", bean.getContent());
		jNewsList.put(jNews);
		jExtData.put("newsList", jNewsList);
		return jExtData;
	}

}
