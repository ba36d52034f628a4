// Stand-in for the signing SDK's SecurityManager (com.ellaza.wireless.security), which no Maven
// registry serves. It signs for real: HMAC-SHA256 over "time\nbody" with a secret, hex encoded.
// The secret is read at initialize() from the app's meta-data "wireless_security_secret" (none in
// the app: set it with setSecret, e.g. to the local Ximalaya stand-in's secret).
package com.ellaza.wireless.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ellaza.wireless.security.jaq.JAQException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityManager {
    private static final SecurityManager INSTANCE = new SecurityManager();
    private boolean initialized;
    private String secret;

    public static SecurityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) throws JAQException {
        if (context == null) {
            throw new JAQException(JAQException.NOT_INITIALIZED, "no context");
        }
        if (secret == null) {
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null) {
                    secret = ai.metaData.getString("wireless_security_secret");
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        initialized = true;
    }

    public synchronized void setSecret(String secret) {
        this.secret = secret;
    }

    public synchronized String sign(String body, String time) throws JAQException {
        if (!initialized) {
            throw new JAQException(JAQException.NOT_INITIALIZED, "not initialized");
        }
        if (secret == null || secret.isEmpty()) {
            throw new JAQException(JAQException.NO_SECRET, "no secret");
        }
        return hmac(secret, time + "\n" + body);
    }

    /** Hex HMAC-SHA256 of data under key. */
    public static String hmac(String key, String data) throws JAQException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] d = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new JAQException(JAQException.SIGN_FAILED, e.toString());
        }
    }
}
