/*
 * Supplies offline keyword data as parallel lists: the label "APP" at index 0 pairs with a
 * two-phrase array at index 0.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineKeyWords {

    final static String[] labels = {
            "APP"
    };

    final static String[] APP_NAMES = {
            "取消取消",
            "取消发送"
    };

    public static List<String> prepareLabels() {
        // Arrays.asList returns a fixed-size view of the array, so callers can't add or remove
        // items.
        List<String> res = Arrays.asList(labels);
        return res;
    }

    public static List<String[]> prepareOfflineWords() {
        List<String[]> res = new ArrayList<String[]>();
        res.add(APP_NAMES);
        return res;
    }
}
