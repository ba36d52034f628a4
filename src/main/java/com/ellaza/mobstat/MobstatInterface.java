package com.ellaza.mobstat;

import android.content.Context;
import android.util.Log;

import com.ellaza.mobstat.domain.MDevice;
import com.ellaza.mobstat.domain.MLocation;
import com.ellaza.mobstat.mannger.Configs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Entry of the statistics collector: keeps the car's SN and the car's GPS track (points
 * sent while linked, and the track files the car hands over afterwards) in the app's
 * files (<files>/mobstat/); DaemonService offers the same to other processes (IMobstat).
 */
public final class MobstatInterface {

    private static final String TAG = "Mobstat";
    static final String DIR = "mobstat";
    static final String SN_FILE = "car_sn.txt";
    static final String ONLINE_FILE = "car_gps_online.txt";
    static final String OFFLINE_FILE = "car_gps_offline.txt";
    static final String PHONE_GPS_FILE = "phone_gps.txt";
    static final String DEVICE_FILE = "device.txt";

    private static Context context;

    private MobstatInterface() {
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        File dir = dir();
        if (dir != null && !dir.exists() && !dir.mkdirs() && Configs.isDebug) {
            Log.w(TAG, "cannot create " + dir);
        }
    }

    public static void setDebug(boolean debug) {
        Configs.isDebug = debug;
    }

    public static boolean isInit() {
        return context != null;
    }

    /** SN of the linked head unit. */
    public static boolean sendCarDeviceSN(String sn) {
        if (sn == null || sn.length() == 0) {
            return false;
        }
        return write(SN_FILE, sn + "\n", false);
    }

    /** One GPS point of the car (JSON) while linked. */
    public static boolean sendCarGPSOnLine(String location) {
        if (location == null || location.length() == 0) {
            return false;
        }
        return write(ONLINE_FILE, System.currentTimeMillis() + "\t" + location + "\n", true);
    }

    /** One GPS point of the phone. */
    public static boolean sendPhoneGPSOnLine(MLocation location) {
        return location != null && write(PHONE_GPS_FILE, location + "\n", true);
    }

    /** Facts of the phone and the car. */
    public static boolean sendDeviceInfo(MDevice device) {
        return device != null && write(DEVICE_FILE, device + "\n", false);
    }

    /** A GPS track file the car recorded while not linked: its lines are added to the store. */
    public static boolean sendCarGPSOffLine(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.length() > 0) {
                    sb.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            if (Configs.isDebug) {
                Log.w(TAG, "cannot read " + filePath, e);
            }
            return false;
        }
        return write(OFFLINE_FILE, sb.toString(), true);
    }

    static synchronized File dir() {
        return context == null ? null : new File(context.getFilesDir(), DIR);
    }

    private static synchronized boolean write(String name, String text, boolean append) {
        File dir = dir();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, name), append), StandardCharsets.UTF_8)) {
            out.write(text);
            return true;
        } catch (IOException e) {
            if (Configs.isDebug) {
                Log.w(TAG, "cannot write " + name, e);
            }
            return false;
        }
    }
}
