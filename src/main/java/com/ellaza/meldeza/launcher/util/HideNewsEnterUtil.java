/*
 * Keeps a persisted on/off flag for the news entry: saveState records it as shown, and
 * isIsShowNewsEnter reads it back.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;

import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;

public class HideNewsEnterUtil {

    
    /**
     * True only when the stored value is exactly 1; the result is also copied into the static
     * field.
     */
    public static boolean isIsShowNewsEnter(Context context) {
        boolean isShow;
        int state = getState(context);
        isShow = state == 1 ? true : false;
        isShowNewsEnter = isShow;
        return isShowNewsEnter;
    }

    private static boolean isShowNewsEnter = false;

    public static int getState(Context context) {
        return MyPreferenceManager.getInstance(context).getInt("ShowNewsEnter", 0);
    }
    
    /**
     * Always writes 1; nothing here resets it to 0.
     */
    public static void saveState(Context context) {
        MyPreferenceManager.getInstance(context).commitInt("ShowNewsEnter",1);
    }
}
