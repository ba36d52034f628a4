/*
 * Builds GET URLs for a news service and passes them to Provider.getDataFromNet with a request
 * code. The requests fetch a channel list, news lists (optionally by location) and a single
 * article's content. Replies come back through NewsParser, which wraps the raw body without
 * parsing it. Each request fills a parameter map, turns it into a query string with getParams,
 * then appends the API key last. The constructor sets clientId from the device ID, or from
 * ANDROID_ID when the device ID is empty.
 */
package com.ellaza.meldeza.launcher.provider;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ChannelProvider extends Provider {

    /**
     * Appended to every URL; the log lines replace it with "***" before printing.
     */
    private static final String API_KEY = "YOUR_NEWS_API_KEY";
    private String clientId = "";
    /**
     * getCustomChannelList always uses REQUEST_GET_CHANNEL, while the list and content methods
     * take the caller's code, so several results can be told apart in the callback.
     */
    public static final int REQUEST_GET_CHANNEL = 201;
    public static final int REQUEST_GET_TODAYNEWS = 202;
    public static final int REQUEST_GET_NEWCONTENT = 3;
    /** News service; setting "launcher.news.server", the code's address by default. Ends with "/". */
    public static String NEWS_SERVER = System.getProperty("launcher.news.server", "https://service.example/news/p2/");

    public ChannelProvider(Context context) {
        super(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imeistring = tm.getDeviceId();
        // A null or empty device ID falls back to ANDROID_ID.
        if (TextUtils.isEmpty(imeistring)) {
            String android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            clientId = android_Id;
        } else {
            clientId = imeistring;
        }
    }

    public MyHttpHandler getCustomChannelList() {
        String url = NEWS_SERVER + "channel";
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("language", "zh_CN");
        mapParams.put("cata", "json");
        // getParams starts the string with "?" for "get", so the key can follow with "&".
        url += getParams("get", mapParams);
        url += "&apiKey=" + API_KEY;
        return this.getDataFromNet(HttpHandler.HttpRequestType.GET, REQUEST_GET_CHANNEL, -1, url);
    }

    /**
     * Values are joined by plain concatenation without URL encoding, in HashMap iteration order.
     * For example, {language=zh_CN, cata=json} gives "?language=zh_CN&cata=json" or the same pairs
     * reversed. An empty map gives "", and any method other than "get" gives no leading "?".
     */
    public static String getParams(String methodtype, Map<String, Object> mapParams) {
        String params = "";
        Set<String> key = mapParams.keySet();
        String beginchar = "";
        if (methodtype.equalsIgnoreCase("get")) {
            beginchar = "?";
        }
        for (Iterator<String> it = key.iterator(); it.hasNext(); ) {
            String s = it.next();
            // Only the first pair gets the leading character; every later pair is prefixed with
            // "&".
            if (params.equals("")) {
                params += beginchar + s + "=" + mapParams.get(s);
            } else {
                params += "&" + s + "=" + mapParams.get(s);
            }
        }
        return params;
    }

    public MyHttpHandler getTodayNewsList(int channelId, int requestCode) {
        String url = NEWS_SERVER + "newsList";
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("channelId", channelId);
        mapParams.put("cata", "json");
        // Numbers and booleans are rendered by concatenation, for example pageSize=4 and
        // ReturnContent=false.
        mapParams.put("pageSize",4);
        mapParams.put("ReturnContent",false);
        url += getParams("get", mapParams);
        url += "&apiKey=" + API_KEY;
        System.out.println("========getTodayNewsList==url:::"+url.replace(API_KEY, "***"));

        return this.getDataFromNet(HttpHandler.HttpRequestType.GET, requestCode, -1, url);
    }
    public MyHttpHandler getLocNewsList(int channelId, double lon, double lat, int requestCode){
        String url = NEWS_SERVER + "newsList";
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("channelId", channelId);
        mapParams.put("cata", "json");
        mapParams.put("pageSize",4);
        mapParams.put("ReturnContent",false);
        // Doubles are rendered with Java's default formatting, so 116.4 becomes "116.4".
        mapParams.put("lng",lon);
        mapParams.put("lat",lat);
        url += getParams("get", mapParams);
        url += "&apiKey=" + API_KEY;
        Log.i("TAG","zzzzzzzzzzzzz="+url.replace(API_KEY, "***"));
        return this.getDataFromNet(HttpHandler.HttpRequestType.GET, requestCode, -1, url);
    }

    public MyHttpHandler getNewsContent(String newsId,int requestCode){
        String url = NEWS_SERVER + "newsContent";
        Map<String, Object> mapParams = new HashMap<>();
        // The newsId string goes into the URL as given, without encoding.
        mapParams.put("newsId", newsId);
        mapParams.put("cata", "json");
        url += getParams("get", mapParams);
        url += "&apiKey=" + API_KEY;
        System.out.println("========getTodayNewsList==url:::"+url.replace(API_KEY, "***"));
        return this.getDataFromNet(HttpHandler.HttpRequestType.GET, requestCode, -1, url);
    }

    @Override
    public ResultParser createResultParser() {
        return new NewsParser();
    }

    private class NewsParser extends ResultParser {
        @Override
        public ProviderResult parseResult(int request, int flag, String data) {
            ProviderResult mPr = new ProviderResult();
            String responseStr = null;
            // A null body gives response code 0; any other body, even an empty one, gives code 1
            // with the raw text.
            if (data != null) {
                responseStr = data;
                try {
                    mPr = new ProviderResult();
                    mPr.setResponseStr(responseStr);
                    mPr.setResponseCode(1);
                    // isDebug comes from the base class and logs the whole body when set.
                    if (isDebug) {
                        Log.e("Provider", responseStr);
                    }
                    return mPr;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mPr.setResponseCode(0);
            return mPr;
        }
    }


}
