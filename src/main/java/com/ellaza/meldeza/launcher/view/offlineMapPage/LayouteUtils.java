/*
 * Static helpers that resolve dimension, colour, drawable and string resource ids through
 * MainActivity.getInstance(), so callers need no Context of their own. They therefore depend on
 * that instance being available at call time. One overload takes a Resources object directly and
 * does not touch MainActivity.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.ellaza.meldeza.launcher.MainActivity;

public class LayouteUtils {

    private static Context context;

    private LayouteUtils(){
        context= MainActivity.getInstance();
    }

    public static int getPxByDimens(int no){
        // getDimensionPixelSize rounds to whole pixels, returning at least 1 px for any non-zero
        // dimension.
        return  MainActivity.getInstance().getResources().getDimensionPixelSize(no);
    }

    public static int getPxByDimens(Resources resources,int no){
        return  resources.getDimensionPixelSize(no);
    }

    public static int getColorById(int id){
      return   MainActivity.getInstance().getResources().getColor(id);
    }

    public static Drawable getDrawable(int id){
        return   MainActivity.getInstance().getDrawable(id);
    }

    public static String getString(int id){
        return  MainActivity.getInstance().getString(id);
    }
}
