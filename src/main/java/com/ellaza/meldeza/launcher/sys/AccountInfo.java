package com.ellaza.meldeza.launcher.sys;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The TTS cloud account (hcicloud): app key, developer key, cloud address and capability, read
 * from the assets file AccountInfo.txt ("key=value" lines). Without the file, or with a key
 * missing, no account is loaded.
 */
public class AccountInfo {

    public static final String ACCOUNT_FILE = "AccountInfo.txt";

    private static AccountInfo instance;

    private String appKey;
    private String developerKey;
    private String cloudUrl;
    private String capKey;

    public static synchronized AccountInfo getInstance() {
        if (instance == null) {
            instance = new AccountInfo();
        }
        return instance;
    }

    /** True when the account file gives appKey, developerKey and cloudUrl. */
    public boolean loadAccountInfo(Context context) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open(ACCOUNT_FILE)) {
            p.load(in);
        } catch (IOException e) {
            return false;
        }
        appKey = p.getProperty("appKey");
        developerKey = p.getProperty("developerKey");
        cloudUrl = p.getProperty("cloudUrl");
        capKey = p.getProperty("capKey", "tts.local.synth");
        return notEmpty(appKey) && notEmpty(developerKey) && notEmpty(cloudUrl);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeveloperKey() {
        return developerKey;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public String getCapKey() {
        return capKey;
    }
}
