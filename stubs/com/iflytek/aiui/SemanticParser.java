// Part of the AIUI stand-in (the cloud's semantic understanding, which can't be had here):
// computes, from the recognised text, the AIUI "intent" object the app reads:
// {"rc":0|4,"text":..,"service":..,"semantic":[{"intent":..,"slots":[{"name":..,"value":..,"normValue":..}]}],
//  "answer":{"text":..}}. It knows the skills the app handles: telephone, weChat, mapU (route, nearby),
// musicX (play, next/previous/pause/resume), weather, and cmd (choose an item, turn a page, cancel).
// Anything else gets rc 4 (not supported).
package com.iflytek.aiui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads meaning by trying a fixed list of regular expressions in order and taking the first match,
 * unlike AIUI, which computes semantics on its cloud service. Earlier patterns win: for example,
 * "给张三发微信" is read as WeChat before any map or music pattern is tried. Empty text, or text that no
 * pattern matches, gets rc 4 with an empty service.
 */
public final class SemanticParser {

    private static final String NUMS = "一二三四五六七八九十";

    private SemanticParser() {
    }

    private static Matcher m(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.matches() ? matcher : null;
    }

    /** The "intent" object for text (punctuation and spaces removed first). */
    public static JSONObject parse(String said) {
        String text = said == null ? "" : said.replaceAll("[\\p{Punct}\\s，。！？、～]", "");
        try {
            JSONObject r = understand(text);
            if (r == null) {
                r = new JSONObject();
                r.put("rc", 4);
                r.put("service", "");
            } else {
                r.put("rc", 0);
            }
            r.put("text", text);
            return r;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject understand(String t) throws JSONException {
        if (t.isEmpty()) {
            return null;
        }
        Matcher x;
        // choice lists and paging in a dialogue
        if ((x = m("(?:选|选择|打|要)?第([一二三四五六七八九十\\d]+)(?:个|条|项)?", t)) != null) {
            int index = x.group(1).matches("\\d+") ? Integer.parseInt(x.group(1)) : chineseNumber(x.group(1));
            return result("cmd", "SELECT", "好的，第" + index + "个", "index", String.valueOf(index));
        }
        if (t.matches("(?:下一页|下页|往后翻)")) {
            return result("cmd", "NEXT_PAGE", null);
        }
        if (t.matches("(?:上一页|上页|往前翻)")) {
            return result("cmd", "PREV_PAGE", null);
        }
        if (t.matches("(?:再见|拜拜|拜|退出语音|关闭语音|先这样吧)")) {
            return result("cmd", "EXIT", null);
        }
        if (t.matches("(?:取消|退出|关闭|不用了|没事了)")) {
            return result("cmd", "CANCEL", "好的");
        }
        // telephone
        if ((x = m("(?:请)?(?:帮我)?(?:打电话给|打个电话给|拨打|呼叫|打给|致电|call)(.+?)(?:的电话)?", t)) != null
                || (x = m("(?:请)?(?:帮我)?给(.+?)打(?:个)?电话", t)) != null) {
            String who = x.group(1);
            if (who.matches("[\\d]+")) {
                return result("telephone", "DIAL", "正在为您拨打" + who, "code", who);
            }
            return result("telephone", "DIAL", "正在为您查找" + who, "name", who);
        }
        // WeChat
        if ((x = m("(?:请)?(?:帮我)?(?:发微信给|微信给|给)(.+?)(?:发(?:个|条)?微信(?:消息)?)?", t)) != null
                && t.contains("微信")) {
            return result("weChat", "SEND", "要发给" + x.group(1) + "的微信内容是什么", "name", x.group(1));
        }
        // map: home / company, nearby, route
        if (t.matches("(?:我要|带我|导航)?(?:回家|导航回家|去家里)")) {
            return result("mapU", "ROUTE", "正在为您规划回家的路线", "endLoc.type", "HOME", "endLoc.ori_loc", "家");
        }
        if (t.matches("(?:我要|带我|导航)?(?:去公司|去单位|导航到公司|导航去公司|上班)")) {
            return result("mapU", "ROUTE", "正在为您规划去公司的路线", "endLoc.type", "COMPANY", "endLoc.ori_loc", "公司");
        }
        if ((x = m("(?:帮我)?(?:找|搜|搜索|查找|查询|查)?(?:一下)?(?:附近|周边|周围)(?:的|有没有|有什么)?(.+?)(?:在哪里?|在哪儿)?", t)) != null
                || (x = m("(?:帮我)?(?:找|搜|搜索|查找)(?:一个|个|一下)?(?:最近的)(.+)", t)) != null) {
            return result("mapU", "NEARBY", "正在为您搜索附近的" + x.group(1), "endLoc.poi", x.group(1), "endLoc.ori_loc", "CURRENT_POI");
        }
        if ((x = m("(?:请)?(?:帮我)?(?:导航到|导航去|导航至|导航|我要去|我想去|带我去|开车去|去)(.+)", t)) != null) {
            return result("mapU", "ROUTE", "正在为您规划到" + x.group(1) + "的路线", "endLoc.ori_loc", x.group(1));
        }
        if ((x = m("(.+?)在哪里?|(.+?)在哪儿|(.+?)怎么走", t)) != null) {
            String place = x.group(1) != null ? x.group(1) : x.group(2) != null ? x.group(2) : x.group(3);
            return result("mapU", "ROUTE", "正在为您规划到" + place + "的路线", "endLoc.ori_loc", place);
        }
        // music controls
        if (t.matches("(?:播放|放)?(?:下一首|下一曲|下首|换一首|切歌)(?:歌|音乐)?")) {
            return result("musicX", "INSTRUCTION", null, "insType", "next");
        }
        if (t.matches("(?:播放|放)?(?:上一首|上一曲|上首)(?:歌|音乐)?")) {
            return result("musicX", "INSTRUCTION", null, "insType", "past");
        }
        if (t.matches("(?:暂停|停止|停止播放|暂停播放|别放了|不要放了|关闭音乐)(?:音乐|歌曲)?")) {
            return result("musicX", "INSTRUCTION", null, "insType", "pause");
        }
        if (t.matches("(?:继续|继续播放|恢复播放)(?:音乐|歌曲)?")) {
            return result("musicX", "INSTRUCTION", null, "insType", "replay");
        }
        if (t.matches("(?:我想|我要)?(?:播放|放|听|来)(?:点|一首|首)?(?:音乐|歌|歌曲)")) {
            return result("musicX", "PLAY", "好的，为您播放音乐");
        }
        if ((x = m("(?:请)?(?:帮我)?(?:播放|放一首|放首|放|我想听|我要听|想听|来一首|来首|听)(?:一首|首)?(?:(.+?)的)?(?:歌曲|歌)?(.*)", t)) != null) {
            String artist = x.group(1);
            String song = x.group(2);
            if (song.isEmpty() || song.matches("(?:歌|歌曲|音乐)")) {
                return artist == null ? result("musicX", "PLAY", "好的，为您播放音乐")
                        : result("musicX", "PLAY", "好的，为您播放" + artist + "的歌", "artist", artist);
            }
            return artist == null ? result("musicX", "PLAY", "好的，为您播放" + song, "song", song)
                    : result("musicX", "PLAY", "好的，为您播放" + artist + "的" + song, "artist", artist, "song", song);
        }
        // weather
        if (t.contains("天气") || t.matches(".*(?:下雨|下雪|温度|气温).*")) {
            String date = t.contains("后天") ? "后天" : t.contains("明天") ? "明天" : "今天";
            String city = t.replaceAll("天气.*|(?:会|要)?(?:下雨|下雪|温度|气温).*", "")
                    .replaceAll("今天|明天|后天|的|查询|查一下|查|看看|帮我|我想知道|请问|现在", "");
            JSONObject r = city.isEmpty()
                    ? result("weather", "QUERY", null, "datetime.date", date, "location.city", "CURRENT_CITY")
                    : result("weather", "QUERY", null, "datetime.date", date, "location.city", city);
            return r;
        }
        return null;
    }

    static int chineseNumber(String s) {
        if (s.equals("十")) {
            return 10;
        }
        if (s.startsWith("十")) {
            return 10 + NUMS.indexOf(s.charAt(1)) + 1;
        }
        if (s.endsWith("十")) {
            return (NUMS.indexOf(s.charAt(0)) + 1) * 10;
        }
        if (s.length() == 3 && s.charAt(1) == '十') {
            return (NUMS.indexOf(s.charAt(0)) + 1) * 10 + NUMS.indexOf(s.charAt(2)) + 1;
        }
        return NUMS.indexOf(s.charAt(0)) + 1;
    }

    /** service, intent, answer, then slot name/value pairs. */
    private static JSONObject result(String service, String intent, String answer, String... slots) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("service", service);
        JSONArray slotArray = new JSONArray();
        for (int i = 0; i + 1 < slots.length; i += 2) {
            JSONObject slot = new JSONObject();
            slot.put("name", slots[i]);
            slot.put("value", slots[i + 1]);
            slot.put("normValue", slots[i + 1]);
            slotArray.put(slot);
        }
        JSONObject semantic = new JSONObject();
        semantic.put("intent", intent);
        semantic.put("slots", slotArray);
        r.put("semantic", new JSONArray().put(semantic));
        if (answer != null) {
            r.put("answer", new JSONObject().put("text", answer).put("type", "T"));
        }
        return r;
    }
}
