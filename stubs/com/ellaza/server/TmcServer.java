// Stand-in for the traffic-picture service of the home page (MainActivity.getLoctionTMC, setting
// "launcher.tmc.server"): "client/staticmap02/meldeZa?center=lng,lat&direction=N|E|S|W" answers
// {"status":200,"data":...} in the form MapDrawer draws, computed from the map engine stand-in's
// roads (World) and their traffic at this hour: "3|[n]|[road,s1,...,sn]|[left;right;...]" is the road
// the car is on, from the car ahead over n (at most three) stretches between crossings, with the
// crossing roads left and right at each crossing ("name,state", empty where there is none); "0" when
// no road runs in that direction within 500 m of the centre.
package com.ellaza.server;

import android.graphics.Point;

import com.ellaza.engine.World;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

public class TmcServer extends LocalHttpServer {

    private static final int STRETCHES = 3;
    private static final double NEAR_M = 500;

    public TmcServer() throws IOException {
        super("/");
    }

    @Override
    protected void handle(HttpExchange exchange, String path, Map<String, String> params, byte[] body)
            throws Exception {
        if (!"client/staticmap02/meldeZa".equals(path) || params.get("center") == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String[] c = params.get("center").split(",");
        Point centre = new Point((int) Math.round(Double.parseDouble(c[0]) * 100000),
                (int) Math.round(Double.parseDouble(c[1]) * 100000));
        int heading = Math.max(0, "NESW".indexOf(String.valueOf(params.get("direction")))) * 90;
        sendJson(exchange, new JSONObject().put("status", 200)
                .put("data", picture(World.get(), centre, heading, Calendar.getInstance().get(Calendar.HOUR_OF_DAY)))
                .toString());
    }

    private static String picture(World w, Point centre, int heading, int hour) {
        // The stretch the car is on: the nearest edge that runs in the heading; node is its end ahead.
        World.Edge on = null;
        int node = -1;
        double best = NEAR_M;
        for (World.Edge e : w.edges) {
            for (int from : new int[] {e.a, e.b}) {
                double d = metresOff(centre, w.nodes.get(from), w.nodes.get(e.other(from)));
                if (runs(w, from, e, heading) && d < best) {
                    best = d;
                    on = e;
                    node = e.other(from);
                }
            }
        }
        if (on == null) {
            return "0";
        }
        StringBuilder road = new StringBuilder(on.road).append(',').append(w.tmcState(on, hour));
        StringBuilder sides = new StringBuilder();
        int n = 1;
        for (World.Edge next; n < STRETCHES && (next = edgeAt(w, node, heading)) != null; n++) {
            sides.append(n > 1 ? ";" : "").append(side(w, edgeAt(w, node, heading + 270), hour))
                    .append(';').append(side(w, edgeAt(w, node, heading + 90), hour));
            road.append(',').append(w.tmcState(next, hour));
            node = next.other(node);
        }
        return "3|[" + n + "]|[" + road + "]|[" + sides + "]";
    }

    private static String side(World w, World.Edge e, int hour) {
        return e == null ? "" : e.road + "," + w.tmcState(e, hour);
    }

    /** The edge leaving node in the heading (within 45 degrees), or null. */
    private static World.Edge edgeAt(World w, int node, int heading) {
        for (World.Edge e : w.edges) {
            if ((e.a == node || e.b == node) && runs(w, node, e, heading)) {
                return e;
            }
        }
        return null;
    }

    private static boolean runs(World w, int from, World.Edge e, int heading) {
        double turn = World.bearing(w.nodes.get(from), w.nodes.get(e.other(from))) - heading;
        return Math.abs(((turn % 360) + 540) % 360 - 180) < 45;
    }

    /** Distance in metres from p to the segment a-b (world points are degrees * 100000). */
    private static double metresOff(Point p, Point a, Point b) {
        double k = Math.cos(Math.toRadians(p.y / 100000.0));
        double ax = (a.x - p.x) * k, ay = a.y - p.y, dx = (b.x - a.x) * k, dy = b.y - a.y;
        double t = Math.max(0, Math.min(1, -(ax * dx + ay * dy) / (dx * dx + dy * dy)));
        return Math.hypot(ax + t * dx, ay + t * dy) * 1.1131949;
    }
}
