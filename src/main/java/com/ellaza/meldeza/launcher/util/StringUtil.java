/*
 * Static text helpers: they format dates, durations, counts and sizes, and they rewrite chat
 * message markup by replacing or dropping emoji span tags and turning "@name" mentions into
 * phrases. Mention names are checked against the current user and contacts held by the platform
 * manager. Other helpers truncate text by a width weight where CJK characters count double, and
 * turn scene lists into Base64 strings and back. The only shared state is two precompiled patterns
 * that are never reassigned, so the methods can be called in any order. Parse and stream failures
 * are printed rather than thrown.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.aitalk.AitalkBean;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.WebWXPlatform;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Non-greedy, so each match stops at the first following "></span>", and a line holding
     * several spans gives several separate matches.
     */
    private static  Pattern EMOJI = Pattern.compile("<span.*?></span>");
    private static  Pattern AI_TE = Pattern.compile("@[^\\s]+\\s?");


    // 小于10拼接0
    public static String getDateFormat(int num) {
        String format = "" + num;
        if (num < 10) {
            format = String.format("%d%d", 0, num);
        }
        return format;
    }

    /**
     * 按指定格式获得当前日期
     **/
    public static String getNowDateFormat(String formatString) {
        String formatStr = formatString;
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * 获取Now的时间
     */
    public static String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * d1暂定为当前时间,d2为要跟它比的时间
     * <p/>
     * d1 比 d2 晚至少一天 返回true;
     * 否则返回false;
     * d1 或 d2 为null 返回true
     */
    public static boolean comPareDate(String d1, String d2) {
        boolean isCheck = true;
        if (d1 == null || d2 == null) {
            return isCheck;
        }
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = df.parse(d1);
            Date date = df.parse(d2);
            if ((now.getTime() - date.getTime()) / (24 * 60 * 60 * 1000) >= 1) {
                isCheck = true;
            } else {
                isCheck = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isCheck;
    }

    /**
     * The list is written with Java serialization and the bytes are Base64 encoded; Base64.DEFAULT
     * adds line breaks to the string. A non-serializable element makes writeObject throw an
     * IOException, which is caught, so null is returned. String2SceneList reverses this.
     */
    public static String SceneList2String(ArrayList<AitalkBean> SceneList) {
        String SceneListString = null;
        if (SceneList == null || SceneList.size() == 0) {
            return SceneListString;
        }
        // 创建一个ByteArrayOutputStream对象
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // 创建一个ObjectOutputStream对象
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // 将SceneList写入到objectOutputStream中去
            objectOutputStream.writeObject(SceneList);
            // 通过base64将字节转换为字符
            SceneListString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SceneListString;
    }

    /**
     * Decodes the Base64 produced by SceneList2String and reads the object back. The element type
     * is not checked, because the result is cast to a raw List. Stream or class lookup failures
     * are printed and return null.
     */
    public static List String2SceneList(String SceneListString) {
        List sceneBeanList = null;
        if (SceneListString == null) {
            return sceneBeanList;
        }
        try {
            // 将读取到的字符转为字节类型
            byte[] mobileBytes = Base64.decode(SceneListString.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
            ObjectInputStream objectInputStream;
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            sceneBeanList = (List) objectInputStream.readObject();
            objectInputStream.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return sceneBeanList;
    }

    /**
     * For each span, the key is the text between " emoji" (skipping its 6 characters) and the
     * closing quote, so "<span class=\"emoji emojixyz\"></span>" gives "xyz". The whole span is
     * replaced by Expression.getExpression of that key, or removed when that is empty. Spans
     * missing either marker are left as they are. The matcher keeps scanning the original string
     * while content is rewritten. The contains check skips later copies of a span that an earlier
     * replace already removed everywhere.
     */
    public static String emojiFormat(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        Matcher matcher = EMOJI.matcher(content);
        while (matcher.find()) {
            String point = matcher.group(0);
            if (content.contains(point)) {
                int s = point.indexOf(" emoji");
                int e = point.indexOf("\">");
                if (s >= 0 && e >= 0) {
                    String str = point.substring(s + 6, e);
                    String expression = Expression.getExpression(str);
                    if (TextUtils.isEmpty(expression)) {
                        expression = "";
                    }
                    content = content.replace(point, expression);
                }
            }
        }
        return content;
    }

    /**
     * Removes every span match with no lookup, so the emoji are dropped rather than turned into
     * text.
     */
    public static String emojiFilter(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        Matcher matcher = EMOJI.matcher(content);
        while (matcher.find()) {
            String point = matcher.group(0);
            content = content.replace(point, "");
        }
        return content;
    }

    /**
     * at谁谁说的(ai te)格式
     */
    public static String aiteFormat(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        Matcher matcher = AI_TE.matcher(content);
        WebWXPlatform wechat = PlatformManager.getInstance(context).getWebWXPlatform();
        while (matcher.find()) {
            String point = matcher.group(0);
            if (content.contains(point)) {
                // Drops the '@' and the trailing whitespace when one was matched.
                String nickName = point.trim().substring(1);
                ContactInfo userInfo = wechat.getUserInfo();
                String userNick = userInfo == null ? null : userInfo.getNickName();
                if (TextUtils.equals(userNick, nickName)) {
                    content = content.replace(point, "爱特你说,");
                } else {
                    ContactInfo friend = wechat.getUserInfoByNickName(nickName);
                    if (friend != null) {
                        nickName = friend.getNickName();

                    }
                    content = content.replace(point, "爱特" + nickName + "说,");
                }
            }
        }

        return content;
    }

    /**
     * Everything from the first "http" to the end is returned, including any words after the
     * address. Null is returned for empty content or when "http" is absent.
     */
    public static String getWebsite(String content) {
        String s = null;
        if (!TextUtils.isEmpty(content)) {
            int http = content.indexOf("http");
            // Content starting with "http" yields the whole content.
            if (http >= 0) {
                s = content.substring(http);
            }
        }
        return s;
    }


    /**
     * Characters in the CJK blocks weigh 2 and others weigh 1. Characters are appended while the
     * running total stays within len. The first character that overflows stops the loop and adds
     * "...". Example with len 4: in "ab中文", a=1, b=2, 中=4 are kept, 文 reaches 6, so the result is
     * "ab中...". Text that fits exactly is returned without the ellipsis.
     */
    public static String subStringByBytes(String str, int len) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int sum = 0;
        StringBuilder s = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (isChinese(c)) {
                sum += 2;
            } else {
                sum += 1;
            }
            if (sum > len) {
                break;
            }
            s.append(c);
        }
        if (sum > len) {
            return s.toString() + "...";
        } else {
            return s.toString();
        }
    }

    /**
     * Besides ideographs, CJK punctuation, half- and full-width forms and general punctuation also
     * count, so a full-width letter or an em dash weighs 2.
     */
    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * Only an empty name or the "[位置]" placeholder is rebuilt. The rebuilt name prefers
     * sourceGroup over source and keeps its first 8 characters. When both are empty the result is
     * "好友共享位置". Any other locationName is returned unchanged.
     */
    public static String locationHistoryFormat(String source, String sourceGroup, String locationName) {
        if (TextUtils.isEmpty(locationName) || TextUtils.equals(locationName, "[位置]")) {
            // 兼容不是共享位置的情况处理
            String tempLocationName = "";
            if (!TextUtils.isEmpty(sourceGroup)) {
                tempLocationName = sourceGroup;
            } else if (!TextUtils.isEmpty(source)) {
                tempLocationName = source;
            }
            if (tempLocationName.length() > 8) {
                tempLocationName = tempLocationName.substring(0, 8);
            }
            locationName = "好友" + tempLocationName + "共享位置";
        }
        return locationName;
    }

    /**
     * matches() needs the whole string to be digits. Because "*" allows zero digits, an empty
     * string returns true. Signs and decimal points return false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Uses the same "yyyy年MM月dd日" pattern that isDangTian parses, so its output can be passed
     * straight in.
     */
    public static String getNowDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Both dates are parsed and formatted again before comparing, so text after the date is
     * ignored and lenient rollover such as month 13 is normalised first. Null or unparseable input
     * returns false.
     */
    public static boolean isDangTian(String d1, String d2) {
        boolean b = false;
        if (d1 == null || d2 == null) {
            return b;
        }
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
            Date now = df.parse(d1);
            Date date = df.parse(d2);
            if (now != null) {
                String nowS = df.format(now);
                String dataS = df.format(date);
                if (nowS.equals(dataS)) {
                    b = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * The span is EXCLUSIVE_EXCLUSIVE, so text later inserted right before or after the digits is
     * not coloured.
     */
    public static void setTextAublem(Context context, String s, TextView view) {
        if (s == null || s.isEmpty()) {
            return;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        Pattern compile = Pattern.compile("\\d+");
        Matcher matcher = compile.matcher(s);
        // Only the first run of digits is coloured. With no digits, the text is set without
        // colour.
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(style);
    }


    /**
     * @param：字符串格式化日期
     */
    public static String StrToDate(String str) {
        String millyear;
        Calendar calendar2 = Calendar.getInstance();
        long time3 = Long.parseLong(str);
        calendar2.setTimeInMillis(time3);
        int year = calendar2.get(Calendar.YEAR);
        // Calendar.MONTH 从0开始
        int month = calendar2.get(Calendar.MONTH) + 1;
        if (month < 10) {
            millyear = year + "-0" + month;
        } else {
            millyear = year + "-" + month;
        }
        return millyear;
    }


    /**
     * @param：获取播放次数
     */
    public static String getPlayCount(String s) {
        DecimalFormat df = new DecimalFormat("0.00");
        Long a = Long.parseLong(s);
        Resources resources = MainApplication.getInstance().getResources();
        return df.format((a * 1.0 / 10000)) + resources.getString(R.string.play_count);
    }

    /**
     * @param：获取播放时间
     */
    public static String getPlayTime(int time) {
        String formatTime;
        int fen = time / 60;
        int miao = time % 60;
        if (miao < 10) {
            formatTime = fen + ":0" + miao;
        } else {
            formatTime = fen + ":" + miao;
        }
        return formatTime;
    }


    /**
     * Only the first run of digits is used, so "3.75" and "v3" both give 3.0. A string with no
     * digits gives null.
     */
    public static Float getFloatFromString(String str) {
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            String number = matcher.group();
            if (!TextUtils.isEmpty(number)) {
                return Float.valueOf(number);
            }
        }
        return null;
    }

    /**
     * Returns the first matching index. A missing value also returns 0, which cannot be told apart
     * from a match at position 0.
     */
    public static int getIndex(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (TextUtils.equals(value, values[i])) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same rule as the String overload: first match wins and a missing value gives 0.
     */
    public static int getIndex(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (value == values[i]) {
                return i;
            }
        }
        return 0;
    }

    /**
     * size is taken as megabytes and shown in GB from 1024 up. "#.##" drops trailing zeros, so
     * 2048 gives "2GB", 1536 gives "1.5GB" and 512.456 gives "512.46MB".
     */
    public static String getSize(double size) {
        //保留两位小数
        DecimalFormat df = new DecimalFormat("#.##");
        String result;
        double totalSize;
        if (size >= 1024) {
            totalSize = size / 1024;
            result = df.format(totalSize) + "GB";
        } else {
            totalSize = size;
            result = df.format(totalSize) + "MB";
        }
        return result;
    }
}
