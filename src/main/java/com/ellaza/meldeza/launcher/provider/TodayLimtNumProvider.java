/*
 * Requests traffic-restriction data: today's restriction for a city, the list of cities with
 * restrictions, and restriction details for a plate in a given city. Each method builds a GET URL
 * on one of two base addresses and passes it to getDataFromNet with its own fixed request code.
 * DianPingParser returns the raw body as both the reason and the response string.
 */
package com.ellaza.meldeza.launcher.provider;

import android.content.Context;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TodayLimtNumProvider extends Provider {
    /**
     * One fixed code per request, so the callback can tell the three kinds of reply apart.
     */
    public static final int LIMIT_NUMBER = 200;
    public static final int LIMIT_CITY_LIST = 201;
    public static final int LIMIT_CAR_INFO = 202;
    /** Today's restriction by city; setting "launcher.limit.server". Ends with "/". */
    public static String LIMIT_SERVER = System.getProperty("launcher.limit.server", "https://portal.example/opentsp/cms/api/carlimit/");
    /** Restricted cities and plate checks; setting "launcher.limitline.server". Ends with "/". */
    public static String LIMITLINE_SERVER = System.getProperty("launcher.limitline.server", "https://service.example/limitline/p1/");

    public TodayLimtNumProvider(Context context) {
        super(context);

    }


    public MyHttpHandler getTodayLimtNumData(String cityName) {
        String url = LIMIT_SERVER + "search?tp=46_1&ch=utf-8&ak=YOUR_MAP_API_KEY";
        String cc = "";
        try {
            // The city name is percent-encoded as UTF-8, so non-ASCII names survive; if encoding
            // threw, cc would stay "" and an empty ct would be sent.
            cc = URLEncoder.encode(cityName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url += "&ct=" + cc;
        return this.getDataFromNet(HttpHandler.HttpRequestType.GET, LIMIT_NUMBER, -1, url);
    }

    public MyHttpHandler getLimitCityList() {
        String url = LIMITLINE_SERVER + "city?apiKey=YOUR_LIMIT_API_KEY";
        return this.getDataFromNet(HttpHandler.HttpRequestType.GET, LIMIT_CITY_LIST, -1, url);
    }

    public MyHttpHandler getLimitCarInfo(String cityCode, String carNumber) {
        StringBuffer url = new StringBuffer(LIMITLINE_SERVER + "getlimitInfoList");
        // cityCode and carNumber go unescaped into a JSON array literal, which is URL-encoded.
        // Quotes in them change the JSON.
        String limitInfo = "[{\"cityCode\":\"" + cityCode + "\",\"number\":\"" + carNumber + "\"}]";
        try {
            // The JSON text is percent-encoded as a whole, so its brackets, braces and quotes are
            // escaped in the URL.
            url.append("?limitInfoReuest=" + URLEncoder.encode(limitInfo, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url.append("&apiKey=YOUR_LIMIT_API_KEY");

        return this.getDataFromNet(HttpHandler.HttpRequestType.GET, LIMIT_CAR_INFO, -1, url.toString());
    }

    @Override
    public ResultParser createResultParser() {
        return new DianPingParser();
    }

    private class DianPingParser extends ResultParser {
        @Override
        public ProviderResult parseResult(int request, int flag, String data) {
            // A null body gives response code 0; otherwise the raw body is copied into both the
            // reason and the response string with code 1.
            ProviderResult mPr = new ProviderResult();
            String responseStr;
            if (data != null) {
                responseStr = data;
                try {
                    mPr = new ProviderResult();
                    mPr.setReason(responseStr);
                    mPr.setResponseStr(responseStr);
                    mPr.setResponseCode(1);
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
