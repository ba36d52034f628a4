/*
 * Lazily creates one shared SignManager that initialises the library SecurityManager with the
 * first context passed in, then signs a body and time string through it. Later getInstance calls
 * ignore their context.
 */
package com.meldeza.welink.music.xima.security;

import android.content.Context;

import com.ellaza.wireless.security.SecurityManager;
import com.ellaza.wireless.security.jaq.JAQException;
import com.meldeza.welink.music.MusicConfigs;

public class SignManager {

    private volatile static SignManager instance = null;
    private static SecurityManager securityManager;

    private SignManager(Context context) {
        securityManager = SecurityManager.getInstance();
        try {
            // An initialisation failure is only printed; the instance is still created and later
            // sign calls go ahead.
            securityManager.initialize(context);
        } catch (JAQException e) {
            e.printStackTrace();
        }
    }

    public static SignManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SignManager.class) {
                if (instance == null) {
                    instance = new SignManager(context);
                }
            }
        }
        return instance;
    }

    public String sign(String body, String time) {
        String sign = "";
        try {
            // On JAQException the error code is logged and the empty string is returned, so
            // callers get "" rather than an exception.
            sign = securityManager.sign(body, time);
        } catch (JAQException e) {
            MusicConfigs.writeLoge("security","code:"+e.getErrorCode());
            e.printStackTrace();
        }
        return sign;
    }

}
