// Stand-in for the Ximalaya open API (MusicConfigs.setXima(url(), appKey, ckey)): serves the
// categories, albums and tracks it holds (categories/list, v2/albums/list, albums/browse, with the
// app key checked), each track's audio as a silent MP3 as long as the track (tracks/ID.mp3), and
// records the play records posted to openapi-collector-app/track_single_record, checking their
// signature (HMAC of "time\nbody" under the secret of the ckey, as the signing SDK makes it).
package com.ellaza.server;

import com.ellaza.wireless.security.SecurityManager;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XimaServer extends LocalHttpServer {

    /** One MPEG-1 layer III frame, 128 kbit/s at 44.1 kHz, is 417 bytes and 26.12 ms long. */
    private static final int FRAME_BYTES = 417;
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;

    private static class Track {
        String id, albumId, title, nickname;
        int seconds;
    }

    private final String appKey, ckey, secret;
    private final Map<String, String> categories = new LinkedHashMap<>();
    private final Map<String, String[]> albums = new LinkedHashMap<>();
    private final List<Track> tracks = new ArrayList<>();
    private final List<Map<String, String>> records = new ArrayList<>();

    /** appKey: the key callers must send; ckey and secret: the signer the play records must carry. */
    public XimaServer(String appKey, String ckey, String secret) throws IOException {
        super("/");
        this.appKey = appKey;
        this.ckey = ckey;
        this.secret = secret;
    }

    /** The base address for MusicConfigs.setXima (no trailing "/"). */
    public String base() {
        return url().substring(0, url().length() - 1);
    }

    public synchronized void addCategory(String id, String name) {
        categories.put(id, name);
    }

    public synchronized void addAlbum(String categoryId, String id, String title, String tags) {
        albums.put(id, new String[]{categoryId, title, tags});
    }

    public synchronized void addTrack(String albumId, String id, String title, String nickname, int seconds) {
        Track t = new Track();
        t.albumId = albumId;
        t.id = id;
        t.title = title;
        t.nickname = nickname;
        t.seconds = seconds;
        tracks.add(t);
    }

    /** The play records received, each as its fields plus "signed" (true when the signature held). */
    public synchronized List<Map<String, String>> records() {
        return new ArrayList<>(records);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, Map<String, String> params, byte[] body)
            throws Exception {
        if (path.startsWith("tracks/") && path.endsWith(".mp3")) {
            Track t = track(path.substring(7, path.length() - 4));
            if (t == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                // Each track's audio here is a silent MP3 as long as the track, not the recorded
                // sound that the Ximalaya open API serves.
                sendFile(exchange, silentMp3(t.seconds));
            }
        } else if (path.equals("openapi-collector-app/track_single_record")) {
            record(exchange, params, new String(body, StandardCharsets.UTF_8));
        } else if (!appKey.equals(params.get("app_key"))) {
            send(exchange, 403, "application/json", "{\"error_no\":206,\"error_desc\":\"app_key\"}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("categories/list")) {
            JSONArray a = new JSONArray();
            for (Map.Entry<String, String> c : categories.entrySet()) {
                // In this stub, cover_url_small is always an empty string for categories, albums
                // and tracks, whereas the Ximalaya open API gives an image address there.
                a.put(new JSONObject().put("id", Long.parseLong(c.getKey())).put("category_name", c.getValue())
                        .put("cover_url_small", ""));
            }
            sendJson(exchange, a.toString());
        } else if (path.equals("v2/albums/list")) {
            JSONArray a = new JSONArray();
            for (Map.Entry<String, String[]> e : albums.entrySet()) {
                if (e.getValue()[0].equals(params.get("category_id"))) {
                    a.put(new JSONObject().put("id", Long.parseLong(e.getKey())).put("album_title", e.getValue()[1])
                            .put("album_tags", e.getValue()[2]).put("cover_url_small", ""));
                }
            }
            sendJson(exchange, new JSONObject().put("total_count", a.length()).put("albums", a).toString());
        } else if (path.equals("albums/browse")) {
            String albumId = params.get("album_id");
            JSONArray a = new JSONArray();
            for (Track t : tracks) {
                if (t.albumId.equals(albumId)) {
                    String audio = url() + "tracks/" + t.id + ".mp3";
                    a.put(new JSONObject().put("id", Long.parseLong(t.id)).put("track_title", t.title)
                            .put("duration", t.seconds).put("play_url_32", audio).put("play_url_64", audio)
                            .put("cover_url_small", "").put("announcer", new JSONObject().put("nickname", t.nickname)));
                }
            }
            if (!albums.containsKey(albumId)) {
                send(exchange, 404, "application/json", "{\"error_no\":604}".getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, new JSONObject().put("album_id", Long.parseLong(albumId)).put("total_count", a.length())
                        .put("tracks", a).toString());
            }
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private void record(HttpExchange exchange, Map<String, String> params, String body) throws Exception {
        Map<String, String> r = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String time = exchange.getRequestHeaders().getFirst("time");
        String sign = exchange.getRequestHeaders().getFirst("sign");
        boolean signed = time != null && sign != null && ckey.equals(exchange.getRequestHeaders().getFirst("ckey"))
                && SecurityManager.hmac(secret, time + "\n" + body).equals(sign);
        r.put("apiKey", String.valueOf(params.get("apiKey")));
        r.put("signed", String.valueOf(signed));
        if (!appKey.equals(params.get("apiKey")) || track(r.get("track_id")) == null) {
            send(exchange, 400, "application/json", "{\"ret\":1}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        records.add(r);
        sendJson(exchange, signed ? "{\"ret\":0}" : "{\"ret\":403,\"msg\":\"sign\"}");
    }

    private Track track(String id) {
        for (Track t : tracks) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** A constant bit rate MP3 of silent frames (header only, zero side info and data). */
    static byte[] silentMp3(int seconds) {
        int frames = (int) Math.ceil(seconds * 1000 / FRAME_MS);
        ByteArrayOutputStream out = new ByteArrayOutputStream(frames * FRAME_BYTES);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        for (int i = 0; i < frames; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }
}
