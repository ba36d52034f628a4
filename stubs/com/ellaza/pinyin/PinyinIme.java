// Stand-in for the native pinyin input engine com.ellaza.pinyin.PinyinIme (libmapbar_pinyin with
// its dictionaries gpinyindict/*.dat). It is built on pinyin4j, which gives the pinyin of each
// character: the candidates of a pinyin string are the characters read that way (the most common
// characters first, then the rest of the CJK block), common words whose syllables match, and the
// word put together from the best character of each syllable. A last syllable may be cut short
// ("zhon"); with enableShmAsSzm(true) a string of initials ("bj") matches words by their initials.
// Predictions after a committed word are the common words that go on from its last character.
package com.ellaza.pinyin;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PinyinIme {

    /** Characters by frequency of use (most common first). */
    static final String COMMON_CHARS = "的一是不了人我在有他这为之大来以个中上们到说国和地也子时道出而要于就下得可你年生自会那后能对着事其里所去行过家十用发天如然作方成者多日都三小军二无同么经法当起与好看学进种将还分此心前面又定见只主没公从知使工全开己社等外想作加气电车路北京南西东海上城市站机场高速医院学校公园商场酒店银行超市餐厅饭店停车加油厕所附近导航音乐歌播放电话微信天气回家公司名字手机号码朋友妈爸哥姐弟妹老王张李刘陈杨黄赵吴周徐孙马朱胡郭何高林罗郑梁谢宋唐许韩冯邓曹彭曾肖田董袁潘于蒋蔡余杜叶程苏魏吕丁任沈姚卢姜崔钟谭陆汪范金石廖贾夏韦付方白邹孟熊秦邱江尹薛闫段雷侯龙史陶黎贺顾毛郝龚邵万钱严覃武戴莫孔向汤明华文新平美红英玉春丽芳伟强军勇杰涛斌超波辉刚健";

    /** Common words: the source of word candidates and of predictions. */
    static final String[] COMMON_WORDS = {"中国", "北京", "上海", "广州", "深圳", "天津", "重庆", "南京", "杭州", "武汉",
            "成都", "西安", "你好", "我们", "他们", "什么", "时候", "今天", "明天", "现在", "知道", "可以", "没有",
            "一个", "这个", "那个", "自己", "已经", "因为", "所以", "但是", "如果", "还是", "工作", "公司", "回家",
            "导航", "附近", "加油站", "停车场", "医院", "学校", "银行", "超市", "餐厅", "酒店", "机场", "火车站",
            "北京西站", "北京南站", "天安门", "音乐", "播放", "电话", "微信", "天气", "朋友", "妈妈", "爸爸",
            "老婆", "老公", "哥哥", "姐姐", "弟弟", "妹妹", "老师", "同学", "同事", "谢谢", "不客气", "对不起",
            "没关系", "再见", "晚上", "早上", "中午", "下午", "上午", "路上", "马上", "到了", "出发", "堵车",
            "开车", "小心", "注意", "安全", "中心", "中间", "国家", "人民", "生活", "学习", "发展", "问题",
            "时间", "地方", "东西", "大家", "孩子", "手机", "号码", "密码", "网络", "无线", "名字", "地址",
            "意见", "反馈", "建议", "不错", "好的", "行了", "知道了", "收到"};

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static Map<String, List<Character>> index;
    private static boolean initialsAsWords;
    private static boolean opened;
    private static String lastQuery;

    private PinyinIme() {
    }

    /** Opens the engine (builds its index once); the dictionary names are the native engine's. */
    public static synchronized boolean openDecoderFromAssets(Context context, String sysDict, String userDict) {
        if (index == null) {
            index = buildIndex();
        }
        opened = true;
        return true;
    }

    public static synchronized void enableShmAsSzm(boolean enable) {
        initialsAsWords = enable;
    }

    public static synchronized void resetSearch() {
        lastQuery = null;
    }

    public static synchronized String getLastQuery() {
        return lastQuery;
    }

    /** The pinyin readings of a character (no tones), empty for anything else. */
    public static String[] readings(char c) {
        try {
            String[] r = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return r != null ? r : new String[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return new String[0];
        }
    }

    private static Map<String, List<Character>> buildIndex() {
        Map<String, List<Character>> map = new HashMap<>();
        Set<Character> seen = new LinkedHashSet<>();
        for (int i = 0; i < COMMON_CHARS.length(); i++) {
            seen.add(COMMON_CHARS.charAt(i));
        }
        for (char c = 0x4E00; c <= 0x9FA5; c++) {
            seen.add(c);
        }
        for (char c : seen) {
            Set<String> rs = new LinkedHashSet<>();
            for (String r : readings(c)) {
                rs.add(r);
            }
            for (String r : rs) {
                List<Character> list = map.get(r);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(r, list);
                }
                list.add(c);
            }
        }
        return map;
    }

    /** Splits pinyin into syllables, longest first; the last one may be a prefix. Null if it can't. */
    static List<String> syllables(String py) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < py.length()) {
            if (py.charAt(i) == '\'') {
                i++;
                continue;
            }
            int end = -1;
            for (int j = Math.min(py.length(), i + 6); j > i; j--) {
                if (index.containsKey(py.substring(i, j))) {
                    end = j;
                    break;
                }
            }
            if (end < 0) {
                String rest = py.substring(i);
                if (rest.indexOf('\'') < 0 && prefixOfSyllable(rest)) {
                    out.add(rest);
                    return out;
                }
                return null;
            }
            out.add(py.substring(i, end));
            i = end;
        }
        return out;
    }

    private static boolean prefixOfSyllable(String s) {
        for (String k : index.keySet()) {
            if (k.startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    private static List<Character> charsFor(String syllable) {
        List<Character> exact = index.get(syllable);
        if (exact != null) {
            return exact;
        }
        List<Character> out = new ArrayList<>();
        for (Map.Entry<String, List<Character>> e : index.entrySet()) {
            if (e.getKey().startsWith(syllable)) {
                for (Character c : e.getValue()) {
                    if (COMMON_CHARS.indexOf(c) >= 0) {
                        out.add(c);
                    }
                }
            }
        }
        return out;
    }

    private static boolean reads(char c, String syllable, boolean prefix) {
        for (String r : readings(c)) {
            if (prefix ? r.startsWith(syllable) : r.equals(syllable)) {
                return true;
            }
        }
        return false;
    }

    /** Candidates for a pinyin string, best first; null when the engine is not open or nothing fits. */
    public static synchronized String[] searchAll(String pinyin) {
        if (!opened || pinyin == null) {
            return null;
        }
        String py = pinyin.toLowerCase().trim();
        lastQuery = py;
        LinkedHashSet<String> out = new LinkedHashSet<>();
        List<String> syl = py.isEmpty() ? null : syllables(py);
        if (syl != null && !syl.isEmpty()) {
            if (syl.size() > 1) {
                for (String w : COMMON_WORDS) {
                    if (w.length() == syl.size()) {
                        boolean ok = true;
                        for (int i = 0; i < syl.size() && ok; i++) {
                            ok = reads(w.charAt(i), syl.get(i), i == syl.size() - 1);
                        }
                        if (ok) {
                            out.add(w);
                        }
                    }
                }
                StringBuilder phrase = new StringBuilder();
                for (String s : syl) {
                    List<Character> cs = charsFor(s);
                    if (cs.isEmpty()) {
                        phrase = null;
                        break;
                    }
                    phrase.append(cs.get(0));
                }
                if (phrase != null) {
                    out.add(phrase.toString());
                }
            }
            List<Character> first = charsFor(syl.get(0));
            for (int i = 0; i < first.size() && out.size() < 60; i++) {
                out.add(String.valueOf(first.get(i)));
            }
        }
        if (initialsAsWords && py.matches("[a-z]{2,}")) {
            for (String w : COMMON_WORDS) {
                if (w.length() == py.length()) {
                    boolean ok = true;
                    for (int i = 0; i < w.length() && ok; i++) {
                        ok = reads(w.charAt(i), String.valueOf(py.charAt(i)), true);
                    }
                    if (ok) {
                        out.add(w);
                    }
                }
            }
        }
        return out.isEmpty() ? null : out.toArray(new String[0]);
    }

    /** What may follow a committed word: the rest of common words that go on from its last character. */
    public static synchronized String[] getAllPredicts(String word) {
        if (!opened || word == null || word.isEmpty()) {
            return null;
        }
        Map<String, Boolean> out = new LinkedHashMap<>();
        char last = word.charAt(word.length() - 1);
        for (String w : COMMON_WORDS) {
            if (w.length() > 1 && w.charAt(0) == last) {
                out.put(w.substring(1), Boolean.TRUE);
            }
            if (w.startsWith(word) && w.length() > word.length()) {
                out.put(w.substring(word.length()), Boolean.TRUE);
            }
        }
        return out.isEmpty() ? null : out.keySet().toArray(new String[0]);
    }
}
