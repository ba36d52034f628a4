// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk): the simulated camera that the SDK drives.
package com.galledor.ipcsdk.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.galledor.ipcsdk.bean.VideoInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A dash-cam: its settings, an SD card (a directory of MP4 files and JPEG thumbnails), its Wi-Fi, its
 * firmware and whether it is switched on. Its files and live stream are served on localhost by
 * {@link IpcDeviceServer}. Names follow the camera's scheme:
 * NRM_time_seq_1_road_0_res_dur.mp4 (loop), URG_time_seq_1_road_res_dur.mp4 (urgent),
 * WND_time_seq_1_road_res_dur.mp4 (captured); res 001 1080P, 002 720P, 003 480P; dur in seconds.
 */
public class IpcDevice {
    public static final int TYPE_NORMAL = 1, TYPE_URGENT = 2, TYPE_CAPTURE = 4, TYPE_TIMESLAPSE = 8;
    public static final String Q_1080 = "1080p", Q_720 = "720p", Q_480 = "480p";
    public static final int BITRATE_HIGH = 12288, BITRATE_LOW = 10240;
    static final String TIME_FORMAT = "yyyyMMddHHmmss";

    private static IpcDevice sInstance;

    // settings
    public boolean record, soundRecord, soundPower, soundCapture, soundUrgent, watermark;
    public boolean parkSleep, parkSecurity, driveFatigue, timeslapse;
    public int volume, bitrate, captureType, collisionSensity;
    public String captureQuality;
    public String wifiName, wifiPwd;
    public String firmwareVersion = "V1.0.3";
    public final String serialNumber;
    /** device clock minus phone clock */
    public long clockOffset = -95 * 1000L;
    public final long totalMB = 29824;

    private boolean powered = true;
    private int seq;
    private final File root, videoDir, thumbDir;
    private IpcDeviceServer server;

    IpcDevice(Context context) {
        root = rootOf(context);
        videoDir = new File(root, "video");
        thumbDir = new File(root, "thumb");
        videoDir.mkdirs();
        thumbDir.mkdirs();
        IpcFirmwareStore.init(context);
        serialNumber = "GLD" + String.format(Locale.US, "%09d", Math.abs(root.getAbsolutePath().hashCode()) % 1000000000);
        resetSettings();
        String[] old = videoDir.list();
        seq = old == null ? 0 : old.length;
        if (seq == 0) {
            seedRecordings();
        }
    }

    private static File rootOf(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "galledor_ipc_sd");
    }

    /** The camera of this app, created on first use (and again for another app data folder, as a new test has). */
    public static synchronized IpcDevice get(Context context) {
        if (sInstance != null && !sInstance.root.equals(rootOf(context))) {
            sInstance.setPowered(false);
            sInstance = null;
        }
        if (sInstance == null) {
            sInstance = new IpcDevice(context);
        }
        return sInstance;
    }

    /** The camera if it exists yet, else null. */
    public static synchronized IpcDevice peek() {
        return sInstance;
    }

    /** Factory settings. */
    public synchronized void resetSettings() {
        record = soundRecord = soundPower = soundCapture = soundUrgent = watermark = true;
        parkSleep = parkSecurity = driveFatigue = timeslapse = false;
        volume = 75;
        bitrate = BITRATE_HIGH;
        captureType = 30;
        captureQuality = Q_1080;
        collisionSensity = 3;
        wifiName = "GALLEDOR_" + serialNumber.substring(serialNumber.length() - 4);
        wifiPwd = "12345678";
    }

    // ---- power and server

    public synchronized boolean isPowered() {
        return powered;
    }

    /** Switches the camera on or off; the SDK loses its connection when it goes off. */
    public void setPowered(boolean on) {
        synchronized (this) {
            powered = on;
            if (!on && server != null) {
                server.close();
                server = null;
            }
        }
        if (!on) {
            com.galledor.ipcsdk.main.GalledorIPCSdk.getInstance().onDevicePowerOff();
        }
    }

    /** Starts the localhost server if needed; returns its port, or -1 when the camera is off. */
    public synchronized int ensureServer() {
        if (!powered) {
            return -1;
        }
        if (server == null) {
            try {
                server = new IpcDeviceServer(this);
            } catch (IOException e) {
                return -1;
            }
        }
        return server.getPort();
    }

    /** Base URL of the camera, e.g. http://127.0.0.1:port; port 0 (unreachable) when it is off. */
    public String baseUrl(String scheme) {
        int port = ensureServer();
        return scheme + "://127.0.0.1:" + Math.max(port, 0);
    }

    // ---- clock

    public long getTime() {
        return System.currentTimeMillis() + clockOffset;
    }

    public void setTime(long time) {
        clockOffset = time - System.currentTimeMillis();
    }

    // ---- SD card

    public File videoFile(String name) {
        return name == null || name.contains("/") ? null : new File(videoDir, name);
    }

    public File thumbFile(String name) {
        return name == null || name.contains("/") ? null : new File(thumbDir, name);
    }

    public static String thumbName(String videoName) {
        int dot = videoName.lastIndexOf('.');
        return (dot > 0 ? videoName.substring(0, dot) : videoName) + ".jpg";
    }

    /** 1, 2 or 4 from the name's prefix, 0 for other names. */
    public static int typeOf(String name) {
        if (name.startsWith("NRM")) return TYPE_NORMAL;
        if (name.startsWith("URG")) return TYPE_URGENT;
        if (name.startsWith("WND")) return TYPE_CAPTURE;
        return 0;
    }

    /** The recording's start from its name, or 0. */
    public static long timeOf(String name) {
        String[] p = name.split("_");
        if (p.length < 2) return 0;
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(p[1]).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Resolution code (1, 2, 3) from the name, or 0. */
    public static int resolutionOf(String name) {
        String[] p = name.split("_");
        try {
            return Integer.parseInt(p[p.length - 2]);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Duration in seconds from the name, or 0. */
    public static int durationOf(String name) {
        String[] p = name.split("_");
        String d = p[p.length - 1];
        int dot = d.indexOf('.');
        try {
            return Integer.parseInt(dot > 0 ? d.substring(0, dot) : d);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String resolutionLabel(int code) {
        return code == 1 ? "1080P" : code == 2 ? "720P" : code == 3 ? "480P" : "";
    }

    static int width(int code) {
        return code == 1 ? 1920 : code == 2 ? 1280 : 640;
    }

    static int height(int code) {
        return code == 1 ? 1080 : code == 2 ? 720 : 480;
    }

    /** Space the recording takes on a real card, MB, from its resolution and length. */
    static long nominalMB(String name) {
        int res = resolutionOf(name);
        int kbps = res == 1 ? BITRATE_HIGH : res == 2 ? BITRATE_LOW : 4096;
        return (long) kbps * durationOf(name) / 8 / 1024;
    }

    public synchronized long usedMB() {
        long used = 0;
        for (String n : names()) used += nominalMB(n);
        return used;
    }

    public synchronized long leftMB() {
        return Math.max(0, totalMB - usedMB());
    }

    private List<String> names() {
        List<String> out = new ArrayList<String>();
        String[] all = videoDir.list();
        if (all != null) {
            for (String n : all) {
                if (n.endsWith(".mp4") && typeOf(n) != 0) out.add(n);
            }
        }
        return out;
    }

    /**
     * Files of one type with startSec <= start <= endSec (seconds), ordered newest first when
     * order is "1", else oldest first, at most count of them.
     */
    public synchronized ArrayList<VideoInfo> list(int type, int count, long startSec, long endSec, String order,
                                                 String baseUrl) {
        ArrayList<VideoInfo> out = new ArrayList<VideoInfo>();
        for (String n : names()) {
            long t = timeOf(n);
            if (typeOf(n) == type && t / 1000 >= startSec && t / 1000 <= endSec) {
                VideoInfo v = new VideoInfo();
                v.filename = n;
                v.time = t;
                v.videoType = type;
                v.duration = durationOf(n);
                v.videoHP = resolutionLabel(resolutionOf(n));
                v.thumbUrl = baseUrl + "/thumb/" + thumbName(n);
                v.videoPath = baseUrl + "/sd/" + n;
                out.add(v);
            }
        }
        final boolean newestFirst = !"0".equals(order);
        Collections.sort(out, new Comparator<VideoInfo>() {
            @Override
            public int compare(VideoInfo a, VideoInfo b) {
                int c = Long.compare(a.time, b.time);
                return newestFirst ? -c : c;
            }
        });
        while (out.size() > Math.max(count, 0)) out.remove(out.size() - 1);
        return out;
    }

    /** Deletes the named files; false if any is missing or cannot be removed. */
    public synchronized boolean delete(List<String> files) {
        boolean ok = files != null && !files.isEmpty();
        if (files != null) {
            for (String n : files) {
                File f = videoFile(n);
                ok &= f != null && f.isFile() && f.delete();
                File t = thumbFile(thumbName(n == null ? "" : n));
                if (t != null) t.delete();
            }
        }
        return ok;
    }

    /** Empties the card. */
    public synchronized boolean format() {
        boolean ok = true;
        for (File dir : new File[]{videoDir, thumbDir}) {
            File[] fs = dir.listFiles();
            if (fs != null) for (File f : fs) ok &= f.delete();
        }
        return ok;
    }

    /** Captures a clip of captureType seconds at the capture quality; its name, or null when the card is full. */
    public synchronized String capture() {
        int res = Q_480.equals(captureQuality) ? 3 : Q_720.equals(captureQuality) ? 2 : 1;
        return record(TYPE_CAPTURE, getTime() - captureType * 1000L, captureType, res);
    }

    /** Writes a recording to the card; null when it does not fit. */
    public synchronized String record(int type, long start, int seconds, int res) {
        String time = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(start);
        String s = String.format(Locale.US, "%06d", ++seq);
        String r = String.format(Locale.US, "%03d", res);
        String d = String.format(Locale.US, "%03d", seconds);
        String name = type == TYPE_NORMAL ? "NRM_" + time + "_" + s + "_1_road_0_" + r + "_" + d + ".mp4"
                : (type == TYPE_URGENT ? "URG_" : "WND_") + time + "_" + s + "_1_road_" + r + "_" + d + ".mp4";
        if (nominalMB(name) > leftMB()) {
            return null;
        }
        try {
            writeFile(new File(videoDir, name), Mp4.build(width(res), height(res), seconds * 1000L, seconds * 1024));
            writeFile(new File(thumbDir, thumbName(name)), thumbnail(type, time, res));
            return name;
        } catch (IOException e) {
            return null;
        }
    }

    private void seedRecordings() {
        long now = getTime();
        // the loop recording of the last drive, an urgent event in it and two captures
        for (int i = 12; i >= 1; i--) {
            record(TYPE_NORMAL, now - i * 60000L - 3600000L, 60, bitrate >= BITRATE_HIGH ? 1 : 2);
        }
        record(TYPE_URGENT, now - 3600000L - 9 * 60000L + 20000L, 20, 1);
        record(TYPE_URGENT, now - 3600000L - 4 * 60000L + 5000L, 20, 1);
        record(TYPE_URGENT, now - 86400000L, 20, 1);
        record(TYPE_CAPTURE, now - 3600000L - 7 * 60000L, 30, 1);
        record(TYPE_CAPTURE, now - 3600000L - 2 * 60000L, 30, 1);
    }

    private static byte[] thumbnail(int type, String time, int res) {
        Bitmap b = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(type == TYPE_NORMAL ? Color.DKGRAY : type == TYPE_URGENT ? Color.rgb(150, 30, 30) : Color.rgb(30, 90, 150));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setTextSize(14);
        c.drawText(time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14), 8, 40, p);
        c.drawText(resolutionLabel(res), 8, 70, p);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        b.recycle();
        return out.toByteArray();
    }

    private static void writeFile(File f, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
