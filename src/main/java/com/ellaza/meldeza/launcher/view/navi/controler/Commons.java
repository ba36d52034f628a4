/*
 * Shared static settings for the navigation view: map orientation codes, user point and map
 * operation codes, screen size and density values, and the platform SDK level. setHighResolution
 * picks DPI_SCALE from the shorter screen side, and a static initializer fixes SDK_INT once when
 * the class loads. All mutable fields are static, so every caller shares one copy.
 */
package com.ellaza.meldeza.launcher.view.navi.controler;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class Commons {

    public Commons() {

    }

    public static final String APP_NAME = "mapbar_carnavi";
    public static String naviPath;

    public static final String MAN_NAVI_DOWNLOAD_LOCATION = "http://203.0.113.10:9090/ecar/tsp/fetchDest";
    public static final String MAN_NAVI_REGISTER = "http://203.0.113.10:9090/ecar/tsp/register";
    public static final String MAN_NAVI_UPLOAD_LOCATION = "http://203.0.113.10:9090/ecar/tsp/uploadLocation";

    // 指北模式
    public static final int NAVITYPE_NORTH_UP = 0;
    // 车头朝上2d
    public static final int NAVITYPE_FRONT_UP = 1;
    // 车头朝上3d
    public static final int NAVITYPE_FRONT_UP_3D = 2;

    public static int azimuthOffset = 0;
    public static int rollAngle = 0;

    /**
     * 屏幕宽高
     */
    public static int mWight = 0;
    public static int mHeight = 0;

    public static int densityDpi = 0;

    /**
     * 用户设置的点
     */
    public static final int SET_HOME = 1;
    public static final int SET_COM = 2;
    public static final int SET_FAV = 3;
    public static final int SET_CHECK_POILIST = 4;
    public static final int SET_NEARYBY = 5;
    public static final int SET_ONLONGMAP = 6;
    public static final int SET_GONAVI = 7;
    public static final int SET_NORMAL = 8;
    public static final int MAPOPERATION_NAVIGATION = 0;
    public static final int MAPOPERATION_VIEW = 1;


    public static final int gotoHome = 10;
    public static final int gotoCom = 11;
    public static final int dynamicNEARYBY = 12;
    public static final int lowElectric = 13;

    public static boolean isCarAnim = false;

    // 路由来自于搜索
    public static final int routeFromSearch = 2;

    // 路由来自于长按
    public static final int routeFromOnLongPass = 1;

    /**
     * 地图界面操作
     */

    public final static int GO_FAVORITE_VIEW = 100;


    public final static int SDK_INT;

    /**
     * 判断设备屏幕是否为高分辨率
     *
     * @param mContext
     * @param screenWidth
     * @param screenHeight
     */
    public static void setHighResolution(Context mContext, int screenWidth, int screenHeight) {
        // Fallback scale, used when the short screen side exceeds 320 but the system reports a
        // density of zero or less.
        float dScreenDensity = 1.5F;
        // The short side decides the scale, so 800x480 and 480x800 give the same result: 480
        // exceeds 320, so the system density is used; 320x240 gives 240 and thus 0.5.
        int iModulus = Math.min(screenWidth, screenHeight);
        if (iModulus <= 320) {
            if (iModulus <= 240) {
                dScreenDensity = 0.5F;
            } else
                dScreenDensity = 0.6667F;
        } else {
            DisplayMetrics dm = mContext.getApplicationContext().getResources()
                    .getDisplayMetrics();

            if (dm.density > 0)
                dScreenDensity = dm.density;
        }

        DPI_SCALE = dScreenDensity;
    }

    /**
     * Holds 2.0 until setHighResolution runs, then whatever that call chose.
     */
    public static float DPI_SCALE = 2.0F;

    static {
        // Kept only if parsing Build.VERSION.SDK fails; a successful reflective read of SDK_INT
        // overrides any parsed value, and any Error or Exception along the way is swallowed.
        int result = 3;
        try {
            result = Integer.parseInt(Build.VERSION.SDK);
            Build.VERSION ver = new Build.VERSION();
            Class<? extends Build.VERSION> clazz = ver.getClass();
            if (clazz != null) {
                Field field = clazz.getField("SDK_INT");
                if (field != null)
                    result = field.getInt(ver);
            }

        } catch (Error e) {
        } catch (Exception e) {
        }

        SDK_INT = result;
    }

    public static boolean isUseSensor = true;
}
