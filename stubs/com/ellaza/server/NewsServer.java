// Stand-in for the news service behind ChannelProvider (setting "launcher.news.server", or
// ChannelProvider.NEWS_SERVER = url()): "channel" lists the channels it holds, "newsList?channelId=
// &pageSize=&ReturnContent=" the newest news of a channel (text left out unless ReturnContent is
// true), "newsContent?newsId=" one news item with its text. Every call needs an apiKey.
package com.ellaza.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsServer extends LocalHttpServer {

    private final Map<String, String> channels = new LinkedHashMap<>();
    /** Newest first: {newsId, channelId, title, abstracts, source, author, content}. */
    private final List<String[]> news = new ArrayList<>();

    public NewsServer() throws IOException {
        super("/news/p2/");
    }

    public synchronized void addChannel(String id, String name) {
        channels.put(id, name);
    }

    public synchronized void addNews(String channelId, String newsId, String title, String source, String content) {
        String abstracts = content.length() > 20 ? content.substring(0, 20) : content;
        news.add(0, new String[]{newsId, channelId, title, abstracts, source, source, content});
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, Map<String, String> params, byte[] body)
            throws Exception {
        String key = params.get("apiKey");
        if (key == null || key.isEmpty()) {
            send(exchange, 401, "application/json", "{\"code\":401}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject answer = new JSONObject().put("code", 0);
        if (path.equals("channel")) {
            JSONArray a = new JSONArray();
            for (Map.Entry<String, String> c : channels.entrySet()) {
                a.put(new JSONObject().put("channelId", c.getKey()).put("name", c.getValue()));
            }
            answer.put("data", a);
        } else if (path.equals("newsList")) {
            int size = params.containsKey("pageSize") ? Integer.parseInt(params.get("pageSize")) : 10;
            boolean content = Boolean.parseBoolean(params.get("ReturnContent"));
            JSONArray a = new JSONArray();
            for (String[] n : news) {
                if (n[1].equals(params.get("channelId")) && a.length() < size) {
                    a.put(item(n, content));
                }
            }
            answer.put("data", a);
        } else if (path.equals("newsContent")) {
            String[] found = null;
            for (String[] n : news) {
                if (n[0].equals(params.get("newsId"))) {
                    found = n;
                }
            }
            if (found == null) {
                send(exchange, 404, "application/json", "{\"code\":404}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            answer.put("data", item(found, true));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        sendJson(exchange, answer.toString());
    }

    private static JSONObject item(String[] n, boolean content) throws Exception {
        JSONObject o = new JSONObject().put("newsId", n[0]).put("channelId", n[1]).put("title", n[2])
                .put("abstracts", n[3]).put("source", n[4]).put("author", n[5]).put("newsType", "text");
        return content ? o.put("content", n[6]) : o;
    }
}
