// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.download;

import com.galledor.ipcsdk.device.Callbacks;
import com.galledor.ipcsdk.utils.GalledorIPCUtils;
import com.galledor.ipcsdk.utils.GalledorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies files from the camera's card (over its HTTP service) to the local video folders, one
 * after another, with their thumbnails. Reports the count, the progress of each file, each file's
 * result, and the totals at the end; stops with onSDNoEnoughError when the phone runs out of space.
 */
public class IpcDownloaderImpl {
    private IpcDownloadListener listener;
    private final List<String> queue = new ArrayList<String>();
    private boolean running;
    private volatile boolean cancelled;
    private int total, success, error;

    public void setListener(IpcDownloadListener listener) {
        this.listener = listener;
    }

    /** Queues files by name; names already queued are skipped. */
    public synchronized void addDownloadFileList(List<String> names) {
        if (names == null) return;
        for (String n : names) {
            if (n != null && !queue.contains(n)) {
                queue.add(n);
                total++;
            }
        }
    }

    /** Starts working through the queue (does nothing while already running). */
    public synchronized void start() {
        if (running || queue.isEmpty()) return;
        running = true;
        cancelled = false;
        Callbacks.background("ipc-downloader", new Runnable() {
            @Override
            public void run() {
                work();
            }
        });
    }

    /** Stops after the current block, drops the queue and the partial file; nothing more is reported. */
    public synchronized void cancel() {
        cancelled = true;
        queue.clear();
    }

    private void work() {
        int index = 0;
        while (true) {
            final String name;
            final int current, all;
            synchronized (this) {
                if (cancelled || queue.isEmpty()) break;
                name = queue.remove(0);
                current = ++index;
                all = total;
            }
            post(new Runnable() { public void run() { listener.onDownloadCountUpdate(current, all); } });
            String err = download(name);
            if (cancelled) break;
            if ("no space".equals(err)) {
                synchronized (this) {
                    error += 1 + queue.size();
                    queue.clear();
                }
                final int s = success, t = all, e = error;
                post(new Runnable() { public void run() { listener.onSDNoEnoughError(s, t, e); } });
                finish(false);
                return;
            }
            final boolean ok = err == null;
            final String msg = err;
            synchronized (this) {
                if (ok) success++; else error++;
            }
            post(new Runnable() { public void run() { listener.onSingleFileDownloadResult(name, ok, msg); } });
        }
        finish(!cancelled);
    }

    private void finish(boolean report) {
        final int s, e, t;
        synchronized (this) {
            s = success;
            e = error;
            t = total;
            success = error = total = 0;
            running = false;
        }
        if (report) {
            post(new Runnable() { public void run() { listener.onDownloadedComplete(s, e, t); } });
        }
    }

    /** null when done, else the reason. */
    private String download(final String name) {
        File out = GalledorUtils.getLocalVideoFile(name);
        if (out == null) return "unknown file " + name;
        out.getParentFile().mkdirs();
        File part = new File(out.getPath() + ".part");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(GalledorIPCUtils.getRemoteVideoUrl(name)).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            try {
                if (c.getResponseCode() != 200) return "HTTP " + c.getResponseCode();
                long length = c.getContentLength();
                if (length > out.getParentFile().getUsableSpace()) return "no space";
                InputStream in = c.getInputStream();
                OutputStream os = new FileOutputStream(part);
                try {
                    byte[] buf = new byte[8192];
                    long got = 0;
                    int n, last = -1;
                    while ((n = in.read(buf)) > 0) {
                        if (cancelled) return "cancelled";
                        os.write(buf, 0, n);
                        got += n;
                        final int pct = length > 0 ? (int) (got * 100 / length) : 0;
                        if (pct != last) {
                            last = pct;
                            post(new Runnable() { public void run() { listener.onProgressUpdate(name, pct); } });
                        }
                    }
                    if (length > 0 && got != length) return "incomplete";
                } finally {
                    os.close();
                    in.close();
                }
            } finally {
                c.disconnect();
            }
            if (!part.renameTo(out)) return "cannot write " + out;
            copyThumb(name);
            return null;
        } catch (IOException e) {
            return e.toString();
        } finally {
            part.delete();
        }
    }

    private void copyThumb(String name) {
        File out = GalledorUtils.getLocalThumbFile(name);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(GalledorIPCUtils.getRemoteThumbUrl(name)).openConnection();
            try {
                if (c.getResponseCode() != 200) return;
                InputStream in = c.getInputStream();
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                } finally {
                    os.close();
                    in.close();
                }
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            out.delete();
        }
    }

    private void post(final Runnable r) {
        if (listener == null) return;
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) r.run();
            }
        });
    }
}
