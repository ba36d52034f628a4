// Stand-in for the weather service behind WeatherProvider (setting "launcher.weather.server"):
// "forecastByLocation?lng=&lat=&periodType=daily..." answers for the station nearest to the given
// point: its current weather, a daily forecast (temperature range, weather code, wind, indices with
// the car-wash level derived from the coming rain) and its city as location.adminname.
package com.ellaza.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer extends LocalHttpServer {

    /** Weather codes the service uses (WeatherManager's table): 1 clear, 2 cloudy, 3 overcast, 8 light rain... */
    private static class Day {
        int code, low, high;
        String windDirection, windPower;
    }

    private static class Station {
        String city;
        double lng, lat;
        int now;
        final List<Day> days = new ArrayList<>();
    }

    private final List<Station> stations = new ArrayList<>();

    public WeatherServer() throws IOException {
        super("/opentsp/cms/api/weather/");
    }

    /** Adds a station; days are then added to it in order, today first. */
    public synchronized void addStation(String city, double lng, double lat, int temperatureNow) {
        Station s = new Station();
        s.city = city;
        s.lng = lng;
        s.lat = lat;
        s.now = temperatureNow;
        stations.add(s);
    }

    public synchronized void addDay(String city, int code, int low, int high, String windDirection, String windPower) {
        for (Station s : stations) {
            if (s.city.equals(city)) {
                Day d = new Day();
                d.code = code;
                d.low = low;
                d.high = high;
                d.windDirection = windDirection;
                d.windPower = windPower;
                s.days.add(d);
            }
        }
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, Map<String, String> params, byte[] body)
            throws Exception {
        if (!"forecastByLocation".equals(path)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        double lng = Double.parseDouble(params.get("lng"));
        double lat = Double.parseDouble(params.get("lat"));
        Station best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Station s : stations) {
            double d = (s.lng - lng) * (s.lng - lng) + (s.lat - lat) * (s.lat - lat);
            if (!s.days.isEmpty() && d < bestDistance) {
                best = s;
                bestDistance = d;
            }
        }
        if (best == null) {
            sendJson(exchange, "{}");
            return;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long now = System.currentTimeMillis();
        Day today = best.days.get(0);
        JSONObject current = new JSONObject()
                .put("temperature", String.valueOf(best.now))
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(now)))
                .put("weather", String.valueOf(today.code))
                .put("windDirection", today.windDirection)
                .put("windPower", today.windPower);
        JSONArray forecast = new JSONArray();
        for (int i = 0; i < best.days.size(); i++) {
            Day d = best.days.get(i);
            JSONArray indices = new JSONArray()
                    .put(new JSONObject().put("type", 1).put("level", washLevel(best.days, i)));
            forecast.put(new JSONObject()
                    .put("temperature", d.low + "~" + d.high)
                    .put("time", day.format(new Date(now + i * 86400000L)))
                    .put("weather", String.valueOf(d.code))
                    .put("windDirection", d.windDirection)
                    .put("windPower", d.windPower)
                    .put("indices", indices));
        }
        sendJson(exchange, new JSONObject()
                .put("currentWeather", current)
                .put("forecast", forecast)
                .put("location", new JSONObject().put("adminname", best.city))
                .put("publishDate", day.format(new Date(now)))
                .toString());
    }

    /** Car-wash level 1 (good) to 4 (bad): worse the sooner rain or snow comes in the next three days. */
    private static int washLevel(List<Day> days, int from) {
        for (int i = from; i < Math.min(days.size(), from + 3); i++) {
            int c = days.get(i).code;
            if (c >= 4 && c != 22 && c != 32 && c != 38 && c < 24 || c >= 33 && c <= 37) {
                return 4 - Math.min(i - from, 2);
            }
        }
        return 1;
    }
}
