// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.upgrade;

import android.content.Context;
import android.os.Environment;

import com.galledor.ipcsdk.device.Callbacks;
import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.device.IpcFirmwareStore;
import com.galledor.ipcsdk.listener.IpcFirmwareInstallListener;
import com.galledor.ipcsdk.main.GalledorIPCSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Firmware update: asks the update service for a release newer than a version, downloads its
 * image to galledor/firmware on external storage, and installs it on the connected camera.
 */
public class IpcUpdater {

    /** Answers onGetNewVersion when the service has a newer release than version, else onVersionIsNewest. No answer before initSDK. */
    public void requestIpcNewVersion(final String version, final IpcGerVersionListener listener) {
        final IpcDevice d = GalledorIPCSdk.getInstance().getDevice();
        if (d == null || listener == null) return;
        Callbacks.background("ipc-version-check", new Runnable() {
            @Override
            public void run() {
                File f = IpcFirmwareStore.latestFile();
                final IpcVersionInfo info;
                if (f != null && IpcFirmwareStore.compare(IpcFirmwareStore.LATEST_VERSION, version) > 0) {
                    info = new IpcVersionInfo();
                    info.version = IpcFirmwareStore.LATEST_VERSION;
                    info.fileName = f.getName();
                    info.fileSize = f.length();
                    info.md5 = IpcFirmwareStore.md5(f);
                    info.url = d.baseUrl("http") + "/ota/" + f.getName();
                    info.releaseNote = IpcFirmwareStore.NOTE;
                } else {
                    info = null;
                }
                Callbacks.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null) listener.onGetNewVersion(info);
                        else listener.onVersionIsNewest();
                    }
                });
            }
        });
    }

    /** Where the release's image is kept on the phone. */
    public static File getFirmwareFile(IpcVersionInfo info) {
        return new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "galledor"
                + File.separator + "firmware", info.fileName);
    }

    public boolean isIpcFirewareFileExist(IpcVersionInfo info) {
        if (info == null || info.fileName == null) return false;
        File f = getFirmwareFile(info);
        return f.isFile() && f.length() == info.fileSize && (info.md5 == null || info.md5.equals(IpcFirmwareStore.md5(f)));
    }

    /** Downloads the image: onStart, onProgress(percent)..., then onComplete(info, path) or onError. */
    public void downloadIpcFirmwareFile(final IpcVersionInfo info, final IpcDownloadListener listener) {
        Callbacks.background("ipc-firmware-download", new Runnable() {
            @Override
            public void run() {
                post(listener, -1, null);
                File out = info == null || info.fileName == null ? null : getFirmwareFile(info);
                boolean ok = false;
                try {
                    if (out != null) {
                        out.getParentFile().mkdirs();
                        File part = new File(out.getPath() + ".part");
                        HttpURLConnection c = (HttpURLConnection) new URL(info.url).openConnection();
                        c.setConnectTimeout(15000);
                        c.setReadTimeout(15000);
                        if (c.getResponseCode() == 200) {
                            long total = c.getContentLength();
                            InputStream in = c.getInputStream();
                            OutputStream os = new FileOutputStream(part);
                            try {
                                byte[] buf = new byte[16384];
                                long got = 0;
                                int n, last = -1;
                                while ((n = in.read(buf)) > 0) {
                                    os.write(buf, 0, n);
                                    got += n;
                                    int pct = total > 0 ? (int) (got * 100 / total) : 0;
                                    if (pct != last) {
                                        last = pct;
                                        post(listener, pct, null);
                                    }
                                }
                            } finally {
                                os.close();
                                in.close();
                                c.disconnect();
                            }
                            ok = part.renameTo(out) && isIpcFirewareFileExist(info);
                        }
                        part.delete();
                    }
                } catch (IOException e) {
                    ok = false;
                }
                post(listener, ok ? 101 : -2, ok ? out.getPath() : null);
            }

            private void post(final IpcDownloadListener l, final int what, final String path) {
                if (l == null) return;
                Callbacks.post(new Runnable() {
                    @Override
                    public void run() {
                        if (what == -1) l.onStart();
                        else if (what == -2) l.onError();
                        else if (what == 101) l.onComplete(info, path);
                        else l.onProgress(what);
                    }
                });
            }
        });
    }

    /**
     * Sends the downloaded image to the connected camera (step 1, percent) and flashes it (step 2,
     * percent); then onInstallComplete, or onInstallFailed with the reason.
     */
    public void installIpcFirmware(Context context, final IpcVersionInfo info, final IpcFirmwareInstallListener listener) {
        Callbacks.background("ipc-firmware-install", new Runnable() {
            @Override
            public void run() {
                GalledorIPCSdk sdk = GalledorIPCSdk.getInstance();
                IpcDevice d = sdk.getDevice();
                String error = null;
                File f = info == null || info.fileName == null ? null : getFirmwareFile(info);
                String version = f == null ? null : IpcFirmwareStore.versionOf(f);
                if (d == null || !sdk.getConnectState()) {
                    error = "recorder not connected";
                } else if (f == null || !isIpcFirewareFileExist(info) || version == null) {
                    error = "firmware file missing or damaged";
                } else {
                    try {
                        InputStream in = new FileInputStream(f);
                        try {
                            byte[] buf = new byte[32768];
                            long sent = 0;
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                sent += n;
                                progress(listener, 1, (int) (sent * 100 / f.length()));
                                if (!sdk.getConnectState()) {
                                    error = "connection lost";
                                    break;
                                }
                            }
                        } finally {
                            in.close();
                        }
                    } catch (IOException e) {
                        error = "read error";
                    }
                    if (error == null) {
                        for (int p = 25; p <= 100; p += 25) progress(listener, 2, p);
                        synchronized (d) {
                            d.firmwareVersion = version;
                        }
                    }
                }
                final String err = error;
                if (listener == null) return;
                Callbacks.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err == null) listener.onInstallComplete();
                        else listener.onInstallFailed(err);
                    }
                });
            }
        });
    }

    private static void progress(final IpcFirmwareInstallListener l, final int step, final int pct) {
        if (l == null) return;
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                l.onProgress(step, pct);
            }
        });
    }
}
