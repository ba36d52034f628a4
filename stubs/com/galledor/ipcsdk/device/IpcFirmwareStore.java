// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk): the vendor's firmware update service (its files are served by IpcDeviceServer under /ota/).
package com.galledor.ipcsdk.device;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/** Holds the newest firmware release: its version and its image file. */
public final class IpcFirmwareStore {
    public static final String LATEST_VERSION = "V1.1.0";
    public static final String NOTE = "Better night image; faster Wi-Fi start";
    private static File sDir;

    private IpcFirmwareStore() {
    }

    static synchronized void init(Context context) {
        sDir = new File(context.getApplicationContext().getFilesDir(), "galledor_ota");
        sDir.mkdirs();
    }

    public static String fileName(String version) {
        return "GLD_FW_" + version + ".bin";
    }

    /** The image of the latest release, built once (a header naming the version, then the body). */
    static synchronized File file(String name) {
        if (sDir == null || !fileName(LATEST_VERSION).equals(name)) {
            return null;
        }
        File f = new File(sDir, name);
        if (!f.isFile()) {
            try {
                FileOutputStream out = new FileOutputStream(f);
                try {
                    out.write(("GLDFW " + LATEST_VERSION + "\n").getBytes("UTF-8"));
                    byte[] body = new byte[256 * 1024];
                    for (int i = 0; i < body.length; i++) body[i] = (byte) (i ^ (i >> 7));
                    out.write(body);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
        return f;
    }

    public static File latestFile() {
        return file(fileName(LATEST_VERSION));
    }

    /** Hex MD5 of a file, or null when it cannot be read. */
    public static String md5(File f) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(f);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Version from the image's header, or null when it is not a firmware image. */
    public static String versionOf(File f) {
        try {
            InputStream in = new FileInputStream(f);
            try {
                byte[] head = new byte[32];
                int n = in.read(head);
                String s = new String(head, 0, Math.max(n, 0), "UTF-8");
                int nl = s.indexOf('\n');
                return s.startsWith("GLDFW ") && nl > 6 ? s.substring(6, nl) : null;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Compares versions like V1.0.3 and V1.1.0 number by number. */
    public static int compare(String a, String b) {
        String[] x = (a == null ? "" : a).replaceAll("[^0-9.]", "").split("\\.");
        String[] y = (b == null ? "" : b).replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }
}
