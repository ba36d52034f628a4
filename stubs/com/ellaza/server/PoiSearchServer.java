// Stand-in for the online POI search service (OnLineSearchFactory, setting "launcher.navi.search.server",
// path ".../poi/search?type=..."): answers keyword, nearby, gas, park and suggest queries from the map
// engine stand-in's world (com.ellaza.engine.World), with paging. A keyword found only in other cities
// gives those cities (cityDistributions); one found nowhere gives the world's closest words (corrections).
// Places whose name holds the keyword come before those that only share its category.
// Fuel prices and charging piles come from the small tables below (the service's own data).
package com.ellaza.server;

import android.graphics.Point;

import com.ellaza.engine.World;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearchServer extends LocalHttpServer {
    /** Brand: 92 and 95 prices (yuan a litre). */
    private static final Object[][] FUEL = { { "中国石化", "7.72", "8.22" }, { "中国石油", "7.70", "8.20" } };
    /** Brand: fast piles, slow piles, charge fee, service fee (yuan a kWh), payment. */
    private static final Object[][] PILES = { { "国家电网", 8, 12, "1.20", "0.80", "电卡,微信" },
            { "特来电", 10, 4, "1.35", "0.80", "APP,微信" }, { "星星充电", 6, 10, "1.25", "0.60", "APP,支付宝" } };

    public PoiSearchServer() throws IOException {
        super("/poi/");
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> p, byte[] body) throws Exception {
        if (!"search".equals(path)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        World w = World.get();
        String type = p.getOrDefault("type", "keyword");
        String keyword = p.getOrDefault("keyword", "").trim();
        Point center = new Point((int) Math.round(num(p.get("lon")) * 100000), (int) Math.round(num(p.get("lat")) * 100000));
        int range = (int) num(p.get("range"));
        int page = Math.max(1, (int) num(p.get("page")));
        int size = Math.max(1, (int) num(p.getOrDefault("size", "10")));
        if ("gas".equals(type) || "park".equals(type)) {
            List<World.Poi> found = w.queryNearby("gas".equals(type) ? "加油站" : "停车场", center, range);
            JSONArray content = new JSONArray();
            for (World.Poi poi : page(found, page, size)) {
                content.put(gas(poi));
            }
            sendJson(exchange, new JSONObject().put("total", String.valueOf(found.size())).put("currentPage", String.valueOf(page))
                    .put("content", content).toString());
            return;
        }
        List<World.Poi> found;
        World.District city = keyword.isEmpty() || p.get("city") == null || p.get("city").isEmpty() ? null
                : w.districtByName(p.get("city"));
        if ("nearby".equals(type)) {
            found = w.queryNearby(keyword, center, range);
        } else if ("suggest".equals(type)) {
            found = new ArrayList<World.Poi>();
            for (World.Poi poi : w.queryKeyword(keyword, center, 0)) {
                if (poi.name.contains(keyword)) {
                    found.add(poi);
                }
            }
        } else {
            found = w.queryKeyword(keyword, center, city == null ? 0 : city.id);
        }
        // places named by the keyword before those of its category, each nearest first
        List<World.Poi> named = new ArrayList<World.Poi>(), rest = new ArrayList<World.Poi>();
        for (World.Poi poi : found) {
            (poi.name.contains(keyword) ? named : rest).add(poi);
        }
        named.addAll(rest);
        found = named;
        JSONObject out = new JSONObject().put("total", found.size()).put("statusCode", 200);
        JSONArray pois = new JSONArray();
        for (World.Poi poi : page(found, page, size)) {
            pois.put(poi(poi, center));
        }
        out.put("pois", pois);
        if (found.isEmpty() && "keyword".equals(type)) {
            otherCities(out, w, keyword, center);
        }
        sendJson(exchange, out.toString());
    }

    private static double num(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<World.Poi> page(List<World.Poi> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JSONObject poi(World.Poi poi, Point center) throws Exception {
        JSONObject o = new JSONObject().put("nid", String.valueOf(poi.id)).put("name", poi.name).put("address", poi.address)
                .put("lon", poi.pos.x).put("lat", poi.pos.y).put("navlon", poi.pos.x).put("navlat", poi.pos.y)
                .put("phone", poi.phone).put("typeName", poi.type).put("source", "online")
                .put("dis", World.distance(center, poi.pos));
        for (Object[] pile : PILES) {
            if (pile[0].equals(poi.brand)) {
                // piles in use follow the hour: busiest in the evening
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int busyPct = hour >= 17 && hour < 22 ? 70 : hour >= 7 && hour < 17 ? 40 : 10;
                int fast = (Integer) pile[1], slow = (Integer) pile[2];
                o.put("isCharging", true).put("fastChargeNum", fast).put("slowChargeNum", slow)
                        .put("fastChargeFreeNum", fast - fast * busyPct / 100).put("slowChargeFreeNum", slow - slow * busyPct / 100)
                        .put("fastChargeFee", pile[3]).put("fastChargeServiceFee", pile[4]).put("slowChargeServiceFee", pile[4])
                        .put("payment", pile[5]).put("businesshours", "00:00-24:00");
            }
        }
        return o;
    }

    private static JSONObject gas(World.Poi poi) throws Exception {
        String lon = String.valueOf(poi.pos.x / 100000.0), lat = String.valueOf(poi.pos.y / 100000.0);
        JSONObject o = new JSONObject().put("id", String.valueOf(poi.id)).put("name", poi.name).put("address", poi.address)
                .put("displayLon", lon).put("displayLat", lat).put("lon", lon).put("lat", lat).put("telephone", poi.phone)
                .put("source", "online").put("sortName", poi.type);
        if (!poi.brand.isEmpty()) {
            o.put("brand", poi.brand);
        }
        for (Object[] f : FUEL) {
            if (f[0].equals(poi.brand)) {
                o.put("price92", f[1]).put("price95", f[2]);
            }
        }
        return o;
    }

    /** Nothing in the city: the cities that have it, else the world's words nearest the keyword. */
    private static void otherCities(JSONObject out, World w, String keyword, Point center) throws Exception {
        Map<World.District, Integer> cities = new LinkedHashMap<World.District, Integer>();
        for (World.Poi poi : w.queryKeyword(keyword, center, 0)) {
            World.District c = w.cityOf(poi.district);
            if (c != null) {
                cities.put(c, cities.getOrDefault(c, 0) + 1);
            }
        }
        if (!cities.isEmpty()) {
            JSONArray arr = new JSONArray();
            for (Map.Entry<World.District, Integer> e : cities.entrySet()) {
                World.District c = e.getKey();
                arr.put(new JSONObject().put("name", c.name).put("simpleName", c.name.replaceAll("[市省]$", ""))
                        .put("adcode", String.valueOf(c.adminCode)).put("num", e.getValue())
                        .put("centerPoint", c.bound.centerX() / 100000.0 + "," + c.bound.centerY() / 100000.0));
            }
            out.put("cityDistributions", arr);
            return;
        }
        // words sharing the most characters with the keyword, at least two
        List<String> best = new ArrayList<String>();
        int bestScore = 1;
        for (String word : w.words()) {
            int score = 0;
            for (int i = 0; i < keyword.length(); i++) {
                if (word.indexOf(keyword.charAt(i)) >= 0) {
                    score++;
                }
            }
            if (score > bestScore) {
                best.clear();
                bestScore = score;
            }
            if (score >= 2 && score == bestScore && best.size() < 3) {
                best.add(word);
            }
        }
        out.put("corrections", new JSONArray(best));
    }
}
