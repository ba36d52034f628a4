/*
 * Holds the current head unit serial number in one static field and answers feature questions by
 * exact, case-sensitive matching against fixed serial lists. The value is loaded by initCurSN or
 * saveSN, both using the preference key "SN". Until one of them runs, curSN is null and every
 * check returns false. The field is shared by all callers, so a saveSN call changes the answers
 * every later check gives.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;

public class CarDeviceSNUtil {

    /** 当前车机sn */
    private static String curSN = null;
    /** 显示录音入口sn */
    private static final String[] RECORDER_SHOW_SNS = {"HPASIPLHLNCSRATLAS7080",
            "HPASIPLHLNCSRATLAS7PCM088"};
    /** 支持pcm协议sn */
    private static final String[] SUPPORT_PCM_SNS = {
            "HPAS23LHLNCSRATLAS7PCM087",
            "HPASIPLHLNCSRATLAS7PCM088",
            "HPIP31LSLNCSRATLAS7086",
    };
    /** 21分支的sn */
    private static final String[] BRANCH_21M_SNS = {
            "HPSBLLHLNINTEL070",
            "HPDFBTLHLNPANNASONICGERDACDASH056",
    };

    /**  海马车机sn */
    private static final String HAIMA_SN = "HPHMHAD0HYIMX8089";

    /**
     * 保存车机sn
     *
     * @param context
     * @param sn
     * @return 是否保存成功
     */
    public static boolean saveSN(Context context, String sn) {
        boolean success = false;
        // The cached value changes only when the preference commit reports success, so memory and
        // storage stay in step.
        if (MyPreferenceManager.getInstance(context).commitString("SN", sn)) {
            curSN = sn;
            success = true;
        }
        return success;
    }

    /**
     * 获取本地保存的车机sn
     * */
    public static void initCurSN(Context context) {
        // Null when nothing has been saved under "SN", and then all the checks below return false.
        curSN = MyPreferenceManager.getInstance(context).getString("SN", null);
    }

    public static String getCurSN() {
        return curSN;
    }

    /**
     * 是否21m的sn
     * @return
     */
    public static boolean is21mSN() {
        boolean show = false;
        String sn = getCurSN();
        if (!TextUtils.isEmpty(sn)) {
            // A null or empty serial skips the loop; otherwise a single exact match is enough to
            // return true.
            for (int i = 0; i < BRANCH_21M_SNS.length; i++) {
                if (TextUtils.equals(BRANCH_21M_SNS[i], sn)) {
                    return true;
                }
            }
        }
        return show;
    }

    public static boolean canShowRecorder() {
        boolean show = false;
        String sn = getCurSN();
        if (!TextUtils.isEmpty(sn)) {
            for (int i = 0; i < RECORDER_SHOW_SNS.length; i++) {
                if (TextUtils.equals(RECORDER_SHOW_SNS[i], sn)) {
                    return true;
                }
            }
        }
        return show;
    }

    /**
     * 是否支持pcm协议
     *
     * @return
     */
    public static boolean isSupportPcm() {
        String sn = getCurSN();
        boolean isSupport = false;
        if (!TextUtils.isEmpty(sn)) {
            for (int i = 0; i < SUPPORT_PCM_SNS.length; i++) {
                if (TextUtils.equals(SUPPORT_PCM_SNS[i], sn)) {
                    return true;
                }
            }
        }
        return isSupport;
    }

    /**
     * 是否海马车机
     * @return
     */
    public static boolean isHaimaSN() {
        String sn = getCurSN();
        // A null or empty serial returns false without the comparison.
        return !TextUtils.isEmpty(sn) && TextUtils.equals(HAIMA_SN, sn);
    }
}
