/*
 * Converts Chinese numerals into decimal digit strings. radioFigureToNum is the general entry: it
 * splits on 点, sends a part containing a unit character (十百千万亿) to figureToNum for positional
 * evaluation, and reads other parts digit by digit through sequenceToNum. All methods share the
 * static character-to-value table; isChineseDigits and isNum are standalone checks.
 */
package com.eltanix.nlu.anaylis;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseFingureUtils {

    private static Pattern unitsPattern = Pattern.compile("[十百千万亿]");
    private static Pattern chineseDigitsPattern = Pattern.compile("[零一二两三四五六七八九幺]+");
    /**
     * Digits and 幺 map to 0–9, and unit characters to their powers of ten; the checks below treat
     * values of 10 or more as units.
     */
    private static Map<Character, Long> table = new HashMap<Character, Long>();

    static {
        table.put('零', 0L);
        table.put('一', 1L);
        table.put('二', 2L);
        table.put('两', 2L);
        table.put('三', 3L);
        table.put('四', 4L);
        table.put('五', 5L);
        table.put('六', 6L);
        table.put('七', 7L);
        table.put('八', 8L);
        table.put('九', 9L);
        table.put('十', 10L);
        table.put('百', 100L);
        table.put('千', 1000L);
        table.put('万', 10000L);
        table.put('亿', 100000000L);
        table.put('幺', 1L);
    }

    /**
     * Reads right to left. Trailing digit: "三百二十五" takes 5, then 十 with 二 gives 20, then 百 with 三
     * gives 300, totalling 325. tmp keeps the largest unit so far; a smaller unit to its left is
     * scaled by it. In "二十万", 万 has no digit (num 0), and 十 with 二 then adds 2×10×10000 = 200000.
     */
    public static String figureToNum(String input) {
        // A leading 十 gets an implicit 一, so "十五" is read as "一十五" and gives 15.
        if(input.charAt(0) == '十') {
            input = '一' + input;
        }
        long rel = 0, unit = 0, tmp = 0, num = 0;
        int i = input.length() - 1;
        Long tmplong = table.get(input.charAt(i));
        if(tmplong == null) {
            return "";
        }
        // A trailing unit, as in "三万五千", adds nothing here; the loop reads it as a unit and gives
        // 5000 + 30000 = 35000.
        if(tmplong < 10) {
            rel += table.get(input.charAt(i--));
        }
        while(i > 0) {
            if("零".equals(String.valueOf(input.charAt(i)))) {
                i--;
                continue;
            }
            try {
                // A character missing from the table unboxes to null and throws; the catch treats
                // it as 0.
                unit = table.get(input.charAt(i--));
            }catch(Exception e) {
                unit = 0;
            }
            Long next = table.get(input.charAt(i));
            if(i > 0 && next != null && next >= 10) {
                // no digit before this unit: it only scales the unit to its left
                num = 0;
            }else {
                try {
                    num = table.get(input.charAt(i--));
                }catch(Exception e) {
                    num = 0;
                }
            }
            if(tmp > unit) {
                rel += num*unit*tmp;
            }else {
                rel += num*unit;
                tmp = unit;
            }
        }
        return String.valueOf(rel);
    }

    /**
     * Maps each character to its table value and concatenates: "幺三八" gives "138".
     */
    public static String sequenceToNum(String input) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < input.length(); i++) {
            sb.append(table.get(input.charAt(i)));
        }
        return sb.toString();
    }

    private static boolean containsUnit(String input) {
        Matcher mat = unitsPattern.matcher(input);
        return mat.find();
    }

    /*
    对于float类型的数字处理
     */
    public static String radioFigureToNum(String input) {
        String num = "";
        // "三点一四" gives "3.14" and "十二点五" gives "12.5". The fraction is always read digit by digit.
        // Anything other than exactly two parts, such as "三点" with its trailing split part
        // dropped, returns null.
        if(input.contains("点")) {
            String[] tokens = input.split("点");
            if(tokens.length != 2) {
                num = null;
            }
            else {
                if(containsUnit(tokens[0])) {
                    num += figureToNum(tokens[0]);
                }
                else {
                    num += sequenceToNum(tokens[0]);
                }
                num += ".";
                num += sequenceToNum(tokens[1]);
            }
        }
        else {
            if(containsUnit(input)) {
                num += figureToNum(input);
            }
            else {
                num += sequenceToNum(input);
            }
        }
        return num;
    }

    /**
     * matches() requires the whole string to be digit characters, so any unit character makes it
     * false.
     */
    public static boolean isChineseDigits(String input) {
        Matcher mat = chineseDigitsPattern.matcher(input);
        return mat.matches();
    }

    public static boolean isNum(String input) {
        boolean flag = false;
        try {
            Double.parseDouble(input);
            flag = true;
        }catch(Exception e) {
            ;
        }
        return flag;
    }

    public static void main(String[] args) {

    }

}
