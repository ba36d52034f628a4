package com.meldeza.welink.music.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.meldeza.welink.music.qq.bean.LyricBean;

import org.junit.Test;

import java.util.HashMap;

/** Lyric parsing: QQ music's word-timed lines and plain [mm:ss.xx] lines, keyed by second. */
public class LrcParserTest {

    @Test
    public void wordTimedLinesAreKeyedByTheirStartSecondWithoutWordTimes() {
        LrcParser parser = new LrcParser();
        HashMap<String, String> map = parser.parser("[0,2000]故事的(0,600)小黄花(600,1400)\n"
                + "[2500,1500]从出生那年(0,1500)\n"
                + "[2900,800]就飘着(0,800)\n"
                + "[x1,100]坏行(0,100)\n"
                + "没有时间的一行\n");
        assertEquals("故事的小黄花", map.get("0"));
        // A later line starting in the same second replaces the earlier one; the list keeps both.
        assertEquals("就飘着", map.get("2"));
        assertEquals(3, parser.getLyricList().size());
        assertEquals("从出生那年", ((LyricBean) parser.getLyricList().get(1)).getContent());
        assertEquals(2, map.size());
        // Each call starts afresh.
        assertFalse(parser.parser("[5000,100]新(0,100)").containsKey("0"));
    }

    @Test
    public void plainLinesAddTheFractionAsMillisecondsAndMayKeepTheSourceLine() {
        LrcParser parser = new LrcParser();
        HashMap<String, String> map = parser.parser("[01:02.50]第一句\n[00:05.999]第二句\n[ti:标题]\n[1:2:3.4]坏\n", false);
        assertEquals("第一句", map.get("62"));
        // 5 s plus 999 ms stays in second 5.
        assertEquals("第二句", map.get("5"));
        assertEquals("62050", ((LyricBean) parser.getLyricList().get(0)).getTime());
        assertEquals(2, map.size());
        assertNull(map.get("0"));
        assertEquals("[01:02.50]第一句", parser.parser("[01:02.50]第一句", true).get("62"));
    }
}
