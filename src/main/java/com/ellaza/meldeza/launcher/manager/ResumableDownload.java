package com.ellaza.meldeza.launcher.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update managers' download: it goes on from the bytes the file already holds (a Range
 * request); a whole answer (200) writes the file again from its start.
 */
final class ResumableDownload {

    interface Listener {
        boolean isStopped();

        /** Bytes the file holds and the whole length, each time the percent changes. */
        void onProgress(long have, long total, int percent);
    }

    private ResumableDownload() {
    }

    /** Fetches url into file until it ends or the listener stops it; true when the whole file is there. */
    static boolean fetch(String url, File file, Listener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            long have = file.exists() ? file.length() : 0;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            long total = have + conn.getContentLength();
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file, have > 0)) {
                byte[] buf = new byte[8192];
                int n;
                int last = -1;
                while (!listener.isStopped() && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    have += n;
                    int percent = total > 0 ? (int) (have * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        listener.onProgress(have, total, percent);
                    }
                }
            }
            return !listener.isStopped() && (total <= 0 || have >= total);
        } finally {
            conn.disconnect();
        }
    }
}
