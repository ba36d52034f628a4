/*
 * Decides whether a service is running by scanning ActivityManager's list of running services for
 * an exact class-name match.
 */
package com.ellaza.mobstat.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Util {

    /** True when the service with this class name runs in this app. */
    public static boolean isRunningService(String className, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || className == null) {
            return false;
        }
        // Integer.MAX_VALUE puts no limit on how many entries come back.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Compares only the class name from the ComponentName; the owning package is not
            // checked.
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
