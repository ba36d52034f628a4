// Stand-in for xUtils 2 (com.lidroid.xutils) BitmapUtils. Only what the app calls: new
// BitmapUtils(context) and display(imageView, uri): the image at an http(s) url, a file path or a
// "assets/" path is decoded on a worker thread, kept in a small memory cache and set on the view
// (if the view was not given another uri meanwhile).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    /**
     * One fixed 4 MB memory cache is shared by every instance, and nothing is kept on disk, unlike
     * xUtils, whose BitmapUtils also has a disk cache and lets both cache sizes be configured.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void display(final ImageView view, final String uri) {
        if (view == null || uri == null || uri.length() == 0) {
            return;
        }
        view.setTag(uri);
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                CACHE.put(uri, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri) {
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                in = conn.getInputStream();
            } else if (uri.startsWith("assets/")) {
                in = context.getAssets().open(uri.substring("assets/".length()));
            } else {
                in = new FileInputStream(uri);
            }
            // The image is decoded at full size, unlike xUtils, which samples it down to a maximum
            // size when decoding.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // nothing to do
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
