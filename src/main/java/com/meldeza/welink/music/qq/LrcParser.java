/*
 * Parses lyrics text line by line into a map from start second to line text, plus a list of
 * LyricBean entries in input order. parser(String, boolean) reads "[mm:ss.xx]text" lines, while
 * parser(String) reads word-timed lines such as "[start,duration]" followed by "(start,duration)"
 * groups. Both share the same map and list and clear them at the start, so each call drops the
 * previous result. The returned map and getLyricList() are the live internal collections.
 */
package com.meldeza.welink.music.qq;

import com.meldeza.welink.music.qq.bean.LyricBean;
import com.meldeza.welink.music.utils.NumericStringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 歌词解析器
 */
public class LrcParser {
    /**
     * Keys are whole seconds as strings, so a later line in the same second replaces the earlier
     * one.
     */
    private HashMap<String, String> lyricMap = new HashMap<String, String>();

    /**
     * Keeps every parsed line, including ones whose map key collided.
     */
    private List lyricList = new ArrayList();

    /**
     * @param sValue 待解析值
     */
    private void parseLine(String sValue, boolean keepSource) {
        // Only the first bracket is read, so in "[00:01.00][00:05.00]hi" the content becomes
        // "[00:05.00]hi".
        if (sValue.startsWith("[") && sValue.contains("]")) {
            int end = sValue.indexOf("]");
            String time = sValue.substring(1, end);
            String content = sValue.substring(end + 1);
            LyricBean lyricBean = new LyricBean();
            int timeMs = parseTimestamp(time);
            //利用每一句的开始时间作为key，歌词作为值。
            if (timeMs > -1) {
                // For "[01:02.50]Hi", timeMs is 60000 + 2000 + 50 = 62050, giving the key "62".
                int millis = timeMs / 1000;
                if (keepSource) {
                    // keepSource stores the whole original line, timestamp included, while the
                    // list still gets only the text.
                    lyricMap.put(millis + "", sValue);
                } else {
                    lyricMap.put(millis + "", content);
                }

                lyricBean.setTime(timeMs + "");
                lyricBean.setContent(content);
                lyricList.add(lyricBean);
            }
        }
    }


    private int parseTimestamp(String timestamp) {
        int index = -1;
        try {
            // The fraction is added as raw milliseconds: ".50" adds 50 and ".5" adds 5. A missing
            // ".", a count of colon parts other than two, or a non-number all leave -1.
            if (timestamp.contains(".")) {
                int end = timestamp.indexOf(".");
                String preTime = timestamp.substring(0, end);
                String lastTime = timestamp.substring(end + 1);
                String[] times = preTime.split(":");
                if (times.length == 2) {
                    String min = times[0];
                    String sec = times[1];
                    int minInt = Integer.parseInt(min);
                    int secInt = Integer.parseInt(sec);
                    int lastTimeInt = Integer.parseInt(lastTime);
                    index = minInt * 60 * 1000 + secInt * 1000 + lastTimeInt;
                }
            }
        } catch (Exception e) {

        }
        return index;
    }

    private void parseWordLine(String text) {
        // Lines without a comma are skipped, as are lines that don't start with "[".
        if (!text.contains(",")) {
            return;
        }
        int pos = text.indexOf(",");
        //判断是否以[开头
        if (text.startsWith("[")) {
            // For "[1500,300]Hel(1500,100)lo(1600,200)", validText is "1500", the key is "1", and
            // the content becomes "Hello".
            String validText = text.substring(1, pos);
            String content = stripTimeTags(text);
            LyricBean lyricBean = new LyricBean();
            if (!NumericStringUtils.isNumeric(validText)) {
                return;
            }


            int time = Integer.parseInt(validText);
            int mi = time / 1000;
            lyricMap.put(mi + "", content);
            lyricBean.setTime(validText);
            lyricBean.setContent(content);
            lyricList.add(lyricBean);
        }
    }

    /**
     * The same list instance is cleared and refilled by each parser call.
     */
    public List getLyricList() {
        return lyricList;
    }

    /**
     * 解析歌词的方法，将加工好的歌词放到map值中。
     */
    public HashMap<String, String> parser(String lyricStr) {
        lyricMap.clear();
        lyricList.clear();
        String line;
        // getBytes and InputStreamReader both use the platform default charset, so text passes
        // through unchanged.
        byte[] bs = lyricStr.getBytes();
        ByteArrayInputStream bais = new ByteArrayInputStream(bs);
        InputStreamReader isr = new InputStreamReader(bais);
        BufferedReader br = new BufferedReader(isr);
        try {
            while ((line = br.readLine()) != null) {
                parseWordLine(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return lyricMap;
    }

    public HashMap<String, String> parser(String lyricStr, boolean keepSource) {
        lyricMap.clear();
        lyricList.clear();
        String line;
        byte[] bs = lyricStr.getBytes();
        ByteArrayInputStream bais = new ByteArrayInputStream(bs);
        InputStreamReader isr = new InputStreamReader(bais);
        BufferedReader br = new BufferedReader(isr);
        try {
            while ((line = br.readLine()) != null) {
                parseLine(line, keepSource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lyricMap;
    }


    private String stripTimeTags(String oldText) {
        // Removes every "(digits,digits)" group and then every "[digits,digits]" tag, leaving only
        // the lyric words.
        String text = oldText.replaceAll("\\([0-9]*,[0-9]*\\)", "");
        return text.replaceAll("\\[[0-9]*,[0-9]*\\]", "");
    }

}
