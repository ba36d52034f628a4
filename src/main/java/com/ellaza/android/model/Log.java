/*
 * Static logger that sends messages to Android's error log when isDebug is set and, when
 * isWriteLog is set, appends them to a text file on external storage. The file stream opens on the
 * first write and is kept in mOs until destroy closes and clears it, so a later write opens a new
 * file. Any exception while opening or writing is swallowed and the message is lost.
 */
package com.ellaza.android.model;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Log {
    /** 是否显示调试信息 */
    public static boolean isDebug = false;

    /** 是否写入调试信息到文件 */
    public static boolean isWriteLog = false;

    public static OutputStream mOs = null;

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean outPrint) {
        writeLog(tag, msg, outPrint);
    }

    public static void writeLog(String tag, String msg, boolean outPrint) {
        if (isDebug) {
            android.util.Log.e(tag, msg);
        }
        if (isWriteLog) {
            try {
                // If external storage is not mounted, the message is dropped and no stream is
                // opened, so the next call tries again.
                if (mOs == null) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + "situmap" + File.separator + "log" + "/";
                        File d = new File(dir);
                        if (!d.exists()) {
                            d.mkdirs();
                        }
                        // The file name is the current time in milliseconds, so each newly opened
                        // stream starts a fresh file.
                        File f = new File(dir + System.currentTimeMillis() + ".txt");
                        if (f.exists()) {
                            f.delete();
                        }
                        f.createNewFile();
                        mOs = new FileOutputStream(f);
                    } else {
                        return;
                    }
                }
                if (mOs != null) {
                    // Each message becomes one line, encoded with the platform default charset and
                    // flushed at once.
                    msg += "\n";
                    mOs.write(msg.getBytes());
                    mOs.flush();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void destroy() {
        if (mOs != null) {
            try {
                mOs.close();
                mOs = null;
            } catch (Exception e) {
            }
        }
    }
}
