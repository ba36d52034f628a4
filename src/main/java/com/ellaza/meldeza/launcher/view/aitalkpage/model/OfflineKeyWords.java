/*
 * Supplies offline keyword data as parallel lists, where the label at index i names the word array
 * at index i.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineKeyWords {
    static final String[] labels = new String[] {
            "APP"
    };

    static final String[] APP_NAMES = new String[]{
            "取消取消", "取消发送"
    };

    public static List<String> prepareLabels(){
        // The list is a fixed-size view over the static array, so add throws and set writes into
        // the array.
        List<String> res = Arrays.asList(labels);
        return res;
    }

    public static List<String[]> prepareOfflineWords(){
        List<String[]> res = new ArrayList<String[]>();
        res.add(APP_NAMES);
        return res;
    }
}
