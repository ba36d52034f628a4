/*
 * Fetches a weather forecast for a coordinate. getWeatherData builds one GET URL against the
 * address returned by server() and passes it to getDataFromNet with request code 200.
 * DianPingParser hands back the raw body as both reason and response string.
 */
package com.ellaza.meldeza.launcher.provider;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.ResultParser;

public class WeatherProvider extends Provider {
    /** Weather service; setting "launcher.weather.server", the code's address by default. Ends with "/". */
    static String server() {
        // Read on every call, so changing the property affects later requests, unlike the static
        // address fields in the other providers.
        return System.getProperty("launcher.weather.server", "https://portal.example/opentsp/cms/api/weather/");
    }

    private String clientId = "";

    public WeatherProvider(Context context) {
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


    public MyHttpHandler getWeatherData(String periodType, double lng, double lat) {
        String URL = server() + "forecastByLocation";
        // periodType is inserted without encoding, and the coordinates use default double
        // formatting, so lat 39.9 becomes "39.9"; clientId comes from the constructor.
        URL = URL
                + "?language=zh_CN"
                + "&periodType=" + periodType
                + "&lng=" + lng
                + "&lat=" + lat
                + "&userid=YOUR_USER_ID"
                + "&cata=json"
                + "&clientId=" + clientId
                + "&ak=YOUR_MAP_API_KEY";

        // Request code 200 is fixed, so every reply from this provider carries the same code.
        return this.getDataFromNet(HttpHandler.HttpRequestType.GET, 200, -1, URL);
    }

    @Override
    public ResultParser createResultParser() {
        return new DianPingParser();
    }

    private class DianPingParser extends ResultParser {
        @Override
        public ProviderResult parseResult(int request, int flag, String data) {
            // A null body gives response code 0; any other body gives code 1.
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
