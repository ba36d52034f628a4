/*
 * Switches the app's visible text between Chinese and English without recreating any views.
 * initTextResources maps each string resource's text in the current locale to its resource id.
 * setViewLanguage then changes the Resources locale and walks the main container and every page
 * view. Any TextView text or EditText hint that is a key in the map is reset to the same resource
 * id, which now resolves in the new locale. Two static maps, one per source language, are built
 * once and reused on later calls.
 */
package com.ellaza.meldeza.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 语言切换工具
 */
public class Tools {
    /**
     * Chinese text to string resource id, built while the resources are in a Chinese locale; it is
     * used when switching to English.
     */
    private static HashMap<String, Integer> hm_text_zh;

    /**
     * English text to string resource id, built while the resources are in a non-Chinese locale;
     * it is used when switching to Chinese.
     */
    private static HashMap<String, Integer> hm_text_en;

    public static void setLanguage(Context context, boolean isZh) {
        Configs.isZh = isZh;
        setViewLanguage(context, isZh);
    }

    public static void setViewLanguage(Context context, boolean isZh) {
        // The map must be built before setConfiguration, so that its keys are the texts now on
        // screen in the old locale.
        initTextResources(context);
        setConfiguration(context, Configs.isZh);
        // The context must be the MainActivity, since it is cast to Activity here and to
        // MainActivity below.
        ViewGroup view = (ViewGroup) ((Activity) context).findViewById(R.id.main_container);
        findTextView(view);
        MainActivity mainActivity = (MainActivity) context;
        ArrayList<PageObject> pages = mainActivity.getPages();
        for (PageObject page : pages) {
            findTextView(page.getView());
        }
    }

    public static void findTextView(View view) {
        HashMap<String, Integer> hm_text = null;
        // Texts on screen are still in the old language, so switching to Chinese looks them up in
        // the English map, and the reverse.
        if (Configs.isZh) {
            hm_text = hm_text_en;
        } else {
            hm_text = hm_text_zh;
        }
        // The map is null when the map for the outgoing language was never built, and then nothing
        // is changed.
        if (hm_text == null) {
            return;
        }
        if (!(view instanceof ViewGroup)) {
            // EditText is tested before TextView because it is a subclass. Only its hint is
            // translated, never the typed text.
            if (view instanceof EditText) {
                switchEditHintText((EditText) view, hm_text);
            } else if (view instanceof TextView) {
                switchTextViewText(hm_text, (TextView) view);
            }
        } else {
            // Direct children are handled here; nested ViewGroups recurse, so the whole tree is
            // visited.
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                View view2 = ((ViewGroup) view).getChildAt(i);
                if (view2 instanceof EditText) {
                    switchEditHintText((EditText) view2, hm_text);
                } else if (view2 instanceof TextView) {
                    switchTextViewText(hm_text, (TextView) view2);
                } else if (view2 instanceof ViewGroup) {
                    findTextView((ViewGroup) view2);
                }
            }
        }
    }

    private static void switchTextViewText(HashMap<String, Integer> hm_text, TextView tv) {
        if (tv.getText() != null) {
            String text = tv.getText().toString();
            if (hm_text != null && hm_text.containsKey(text)) {
                // setText(int) resolves through the already updated resources, so the view shows
                // the same string in the new language.
                tv.setText(hm_text.get(text));
            }
        }
    }

    private static void switchEditHintText(EditText et, HashMap<String, Integer> hm_text) {
        CharSequence hint = et.getHint();
        // A missing hint is looked up as an empty string rather than null.
        String text = hint == null ? "" : hint.toString();
        if (hm_text != null && hm_text.containsKey(text)) {
            et.setHint(hm_text.get(text));
        }
    }

    public static void initTextResources(Context context) {
        boolean isZh = isZh(context);
        // Each map is built once per language; later calls for the same locale return at once.
        if ((isZh && hm_text_zh != null) || (!isZh && hm_text_en != null))
            return;
        HashMap<String, Integer> hm_text = new HashMap<String, Integer>();
        // Any exception ends the scan, but the entries gathered so far are still stored below, and
        // that partial map is never rebuilt.
        try {
            Field[] fields = R.string.class.getFields();
            for (Field field : fields) {
                if (field.isSynthetic()) {
                    continue;
                }
                // The R.string fields are static, so the argument passed to getInt is ignored. If
                // two resources share the same text, the id of the last field scanned wins.
                int resourceId = field.getInt(field.getName());
                String text = context.getResources().getString(resourceId);
                hm_text.put(text, resourceId);
            }
        } catch (Exception e) {
        }
        if (isZh) {
            hm_text_zh = hm_text;
        } else {
            hm_text_en = hm_text;
        }
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Only the language code is checked, so "zh" gives true and "en" gives false, whatever the
        // region.
        return language.endsWith("zh");
    }

    private static void setConfiguration(Context mContext, boolean isZh) {
        // 获得res资源对象
        Resources resources = mContext.getResources();
        Configuration config = resources.getConfiguration();
        // Configuration.setLocale exists from API 17; older versions assign the public locale
        // field instead.
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(new Locale(isZh ? "zh" : "en"));
        } else {
            config.locale = new Locale(isZh ? "zh" : "en");
        }
        //更新配置
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The change applies to this Resources object, so later getString and setText(int) calls
        // resolve in the chosen language.
        resources.updateConfiguration(config, dm);
    }
}
