// Stand-in for the campaigns of the launcher service (SearchProvider.API_SERVER, setting
// "launcher.api.server"), which the home page asks: "activity/entry/getConfig" gives the campaign icon
// (the first campaign's picture) and whether campaigns run with a linked car (relatedActivity) and
// without one (notRelatedActivity); "activity/get?relation=" lists the campaigns of that relation (1
// phone alone, 2 linked car) as activityImg/activityUrl, whose pictures ("activity/img/N") and pages
// ("activity/page/N") it serves too.
package com.ellaza.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CampaignServer extends LocalHttpServer {

    private static class Campaign {
        String title;
        byte[] picture;
        List<String> relations = new ArrayList<>();
    }

    private final List<Campaign> campaigns = new ArrayList<>();

    public CampaignServer() throws IOException {
        super("/welink/");
    }

    /** Adds a campaign with its picture (PNG) for the given relations (1 phone alone, 2 linked car). */
    public synchronized void addCampaign(String title, byte[] picture, int... relations) {
        Campaign c = new Campaign();
        c.title = title;
        c.picture = picture;
        for (int r : relations) {
            c.relations.add(String.valueOf(r));
        }
        campaigns.add(c);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, Map<String, String> params, byte[] body)
            throws Exception {
        if ("activity/entry/getConfig".equals(path) && !campaigns.isEmpty()) {
            sendJson(exchange, new JSONObject().put("code", 200).put("data", new JSONObject()
                    .put("iconImg", url() + "activity/img/0")
                    .put("relatedActivity", has("2"))
                    .put("notRelatedActivity", has("1"))).toString());
        } else if ("activity/get".equals(path)) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < campaigns.size(); i++) {
                if (campaigns.get(i).relations.contains(params.get("relation"))) {
                    list.put(new JSONObject().put("activityImg", url() + "activity/img/" + i)
                            .put("activityUrl", url() + "activity/page/" + i));
                }
            }
            sendJson(exchange, new JSONObject().put("code", 200).put("data", list).toString());
        } else if (path.startsWith("activity/img/")) {
            send(exchange, 200, "image/png", campaign(path).picture);
        } else if (path.startsWith("activity/page/")) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + campaign(path).title + "</h1></body></html>");
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private boolean has(String relation) {
        for (Campaign c : campaigns) {
            if (c.relations.contains(relation)) {
                return true;
            }
        }
        return false;
    }

    private Campaign campaign(String path) {
        return campaigns.get(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
    }
}
