/*
 * Holds one application context and runs startup and shutdown steps for the local database and
 * statistics. initVersion opens the xUtils database DB_AS.db, makes sure the DownloadInfo table
 * exists, and publishes the handle in static dbUtils. initMobstat and killMobstat act only in
 * release builds, and use MainApplication.isInitMobstat so shutdown runs only after initialization
 * succeeded. initCollection sets up MobstatInterface with debug logging off.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.ellaza.android.ingest.util.LogUtil;
import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.mobstat.MobstatInterface;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.download.DownloadInfo;
import com.ellaza.meldeza.launcher.util.AppUtils;

public class InitManager {
    private Context mContext;
    /**
     * Created once by double-checked locking; the context given on the first call is kept and
     * later contexts are ignored.
     */
    private static InitManager instance;
    /**
     * Null until DbUtils.create succeeds; if only the table creation fails, the handle is still
     * set.
     */
    public static DbUtils dbUtils;

    private InitManager(Context context) {
        mContext = context;
    }

    public static InitManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager(context);
                }
            }
        }
        return instance;
    }


    public void initVersion() {
        try {
            dbUtils = DbUtils.create(mContext, "DB_AS.db");
            dbUtils.createTableIfNotExist(DownloadInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //初始化mobstat 只有发布版本才做统计
    public void initMobstat(String channel) {
        if (GlobalConfig.isReleaseApk) {
            try {
                ApplicationInfo info = mContext.getPackageManager().getApplicationInfo
                        (mContext.getPackageName(),
                                PackageManager.GET_META_DATA);
                // If the manifest has no metadata or no UMENG_CHANNEL entry, the StringBuilder
                // constructor throws and the catch leaves statistics uninitialized. A value of
                // "abc" with channel "01" gives "abc01".
                String channelStr = info.metaData.getString("UMENG_CHANNEL");
                StringBuilder sb = new StringBuilder(channelStr);
                sb.append(channel);
                AppUtils.writeTxtToFile("log", " initMobstat :: " + sb);

                MapbarMobStat.prestrain(mContext, "YOUR_APP_KEY", sb.toString(), "YOUR_APP_SECRET");

                MapbarMobStat.readyToStatistic(mContext.getApplicationContext());
                // Set only after both statistics calls return without throwing.
                MainApplication.isInitMobstat = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void killMobstat() {
        if (GlobalConfig.isReleaseApk && MainApplication.isInitMobstat) {
            try {
                // Module time is recorded before the statistics session is killed.
                StatisticsManager.onDestoryModuleTime(mContext, System.currentTimeMillis());
                MapbarMobStat.onKill(mContext.getApplicationContext());
                MainApplication.isInitMobstat = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initCollection() {
        // Debug output is turned off before init runs.
        MobstatInterface.setDebug(false);
        LogUtil.setDebug(false);
        MobstatInterface.init(mContext.getApplicationContext());
    }


}
