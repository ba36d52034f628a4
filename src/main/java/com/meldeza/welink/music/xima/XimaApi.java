/*
 * Fetches three lists from an HTTP JSON service and maps each element into a bean: categories,
 * then the albums of a category id, then the tracks of an album id, where each id comes from an
 * earlier list. Every public call goes through get, which builds the URL with the app key and
 * reads the whole body as UTF-8. It then goes through toArray, which turns that body into a
 * JSONArray. No state is kept between calls.
 */
package com.meldeza.welink.music.xima;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.xima.bean.XiMaAlbumInfo;
import com.meldeza.welink.music.xima.bean.XiMaContentClassifyInfo;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Blocking calls to the Ximalaya open API at MusicConfigs.getXimaApiBaseUrl(): categories,
 * albums of a category, tracks of an album. Run them off the main thread; they throw IOException
 * when the server cannot be reached or answers badly.
 */
public class XimaApi {

    /**
     * The categories body is a bare JSON array, so toArray gets no key.
     */
    public static List<XiMaContentClassifyInfo> getCategories() throws IOException {
        JSONArray array = toArray(get("/categories/list", ""), null);
        List<XiMaContentClassifyInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            XiMaContentClassifyInfo info = new XiMaContentClassifyInfo();
            info.setId(o.optString("id"));
            info.setCategoryName(o.optString("category_name"));
            info.setCoverUrlSmall(o.optString("cover_url_small"));
            list.add(info);
        }
        return list;
    }

    public static List<XiMaAlbumInfo> getAlbums(String categoryId) throws IOException {
        // Only the first page of at most 50 albums is requested. Query parts start with "&"
        // because get places them after the app_key parameter.
        JSONArray array = toArray(get("/v2/albums/list", "&category_id=" + enc(categoryId) + "&calc_dimension=1&page=1&count=50"), "albums");
        List<XiMaAlbumInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            XiMaAlbumInfo info = new XiMaAlbumInfo();
            info.setId(o.optString("id"));
            info.setAlbumTitle(o.optString("album_title"));
            info.setAlbumTags(o.optString("album_tags"));
            info.setCoverUrlSmall(o.optString("cover_url_small"));
            list.add(info);
        }
        return list;
    }

    public static List<XiMaMusicInfo> getTracks(String albumId) throws IOException {
        // Only the first page of at most 100 tracks is requested, and an answer without a "tracks"
        // array yields an empty list.
        JSONArray array = toArray(get("/albums/browse", "&album_id=" + enc(albumId) + "&page=1&count=100"), "tracks");
        List<XiMaMusicInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            XiMaMusicInfo info = new XiMaMusicInfo();
            // The index is the position within this page, 0 for the first track.
            info.setIndex(i);
            info.setId(o.optString("id"));
            info.setTrackTitle(o.optString("track_title"));
            info.setDuration(o.optString("duration"));
            info.setPlayUrl32(o.optString("play_url_32"));
            info.setPlayUrl64(o.optString("play_url_64"));
            info.setCoverUrlSmall(o.optString("cover_url_small"));
            JSONObject announcer = o.optJSONObject("announcer");
            // The nickname is taken from the nested announcer object when there is one, otherwise
            // from the track object itself.
            info.setNickname(announcer != null ? announcer.optString("nickname") : o.optString("nickname"));
            list.add(info);
        }
        return list;
    }

    private static String enc(String s) throws IOException {
        // A null id is sent as an empty parameter rather than reaching URLEncoder as null.
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /**
     * With a null key the whole body must be an array. With a key the body must be an object, and
     * a missing or non-array member gives an empty array. Parse errors become IOException, so
     * callers handle a single exception type.
     */
    private static JSONArray toArray(String body, String key) throws IOException {
        try {
            if (key == null) {
                return new JSONArray(body);
            }
            JSONArray array = new JSONObject(body).optJSONArray(key);
            return array == null ? new JSONArray() : array;
        } catch (JSONException e) {
            throw new IOException("bad answer: " + e.getMessage());
        }
    }

    private static String get(String path, String query) throws IOException {
        URL url = new URL(MusicConfigs.getXimaApiBaseUrl() + path + "?app_key=" + enc(MusicConfigs.getXimaApiKeyUpload()) + query);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The connection may take up to 5 s and each read up to 10 s. A timeout surfaces as an
        // IOException from the call.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            // Any status other than 200, including other 2xx codes, ends the call with "HTTP
            // <code>". The disconnect in finally still runs.
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until the stream ends, then decodes the collected bytes as
            // UTF-8 in one step.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
