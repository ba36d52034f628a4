/*
 * Decoded bitmaps are kept by URL in one lazily built LruCache. put decodes and stores, get looks
 * up, and release empties and drops the cache so that the next call builds a new one.
 */
package com.meldeza.android.welink.wechat.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/** Memory cache of the pictures (head images, QR codes) loaded during the session. */
public final class ImageCacheManager {

    private static LruCache<String, Bitmap> cache;

    private ImageCacheManager() {
    }

    private static synchronized LruCache<String, Bitmap> cache() {
        if (cache == null) {
            // The limit counts pixel bytes through getByteCount, so it is 4,194,304 bytes. For
            // example, a 100x100 ARGB_8888 bitmap weighs 40,000 bytes. A single bitmap over the
            // limit is evicted at once but is still returned by put.
            cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
        return cache;
    }

    public static Bitmap get(String url) {
        return url == null ? null : cache().get(url);
    }

    /** Decodes and caches image bytes; null if they are no image. */
    public static Bitmap put(String url, byte[] data) {
        if (url == null || data == null) {
            return null;
        }
        // Bytes that BitmapFactory cannot decode give null and leave the cache untouched.
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bmp != null) {
            cache().put(url, bmp);
        }
        return bmp;
    }

    public static synchronized void release() {
        if (cache != null) {
            cache.evictAll();
            cache = null;
        }
    }
}
