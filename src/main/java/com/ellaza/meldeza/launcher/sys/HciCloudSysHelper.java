/*
 * Builds a comma-separated config string from AccountInfo and the app's files directory, passes it
 * to hciInit, and then asks for the licence check. AccountInfo.loadAccountInfo must run first, or
 * the config carries "null" values.
 */
package com.ellaza.meldeza.launcher.sys;

import android.content.Context;

import com.velvalia.hcicloudsdk.api.HciCloudSys;

/**
 * Starts the hcicloud system with the loaded account and checks its licence; init answers 0 only
 * when both succeed.
 */
public class HciCloudSysHelper {

    private static HciCloudSysHelper instance;

    public static synchronized HciCloudSysHelper getInstance() {
        if (instance == null) {
            instance = new HciCloudSysHelper();
        }
        return instance;
    }

    public int init(Context context) {
        AccountInfo account = AccountInfo.getInstance();
        String authPath = context.getFilesDir().getAbsolutePath();
        // autoCloudAuth=no is passed as set, and the licence is checked explicitly by hciCheckAuth
        // below.
        String config = "appKey=" + account.getAppKey()
                + ",developerKey=" + account.getDeveloperKey()
                + ",cloudUrl=" + account.getCloudUrl()
                + ",authPath=" + authPath
                + ",autoCloudAuth=no";
        int result = HciCloudSys.hciInit(config, context);
        // An already-initialised system counts as success, so init can be called again. Any other
        // error is returned at once, skipping the licence check.
        if (result != HciCloudSys.HCI_ERR_NONE && result != HciCloudSys.HCI_ERR_SYS_ALREADY_INIT) {
            return result;
        }
        return HciCloudSys.hciCheckAuth();
    }

    public int release() {
        return HciCloudSys.hciRelease();
    }
}
