package com.ellaza.android.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.android.net.MyHttpHandler;
import com.ellaza.android.provider.FileCache;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures from URLs into ImageViews. Decoded bitmaps stay in memory, the downloaded bytes
 * in FileCache. Call it on the main thread.
 */
public class ImageCache {

	private final Context mContext;
	private final LruCache<String, Bitmap> mMemory;
	/** The request each view waits for; a newer call for the view replaces it. */
	private final Map<ImageView, MyHttpHandler> mPending = new WeakHashMap<ImageView, MyHttpHandler>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public ImageCache(Context context) {
		mContext = context;
		int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 16, 16 * 1024 * 1024);
		mMemory = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * Shows the picture at url in view, decoded for about width x height pixels: from memory or
	 * the file cache when it is there, else from the network. defaultResId shows until then, and
	 * stays if the picture cannot be had.
	 */
	public void setDrawableCache(String url, ImageView view, int defaultResId, int width, int height) {
		Bitmap bitmap = url == null ? null : mMemory.get(key(url, width, height));
		if (bitmap != null) {
			cancel(view);
			view.setImageBitmap(bitmap);
		} else {
			load(url, view, defaultResId, width, height, CacheType.CACHE_ELSE_NET);
		}
	}

	/**
	 * Like setDrawableCache, but fetches the picture anew (the cached copy only if the network
	 * fails) and refreshes both caches with it.
	 */
	public void setDrawable(String url, ImageView view, int defaultResId, int width, int height) {
		load(url, view, defaultResId, width, height, CacheType.NET_ELSE_CACHE);
	}

	/** Drops the pending requests and the bitmaps held in memory. */
	public void recycle() {
		for (MyHttpHandler handler : new ArrayList<MyHttpHandler>(mPending.values())) {
			handler.cancel(true);
		}
		mPending.clear();
		mMemory.evictAll();
	}

	private void cancel(ImageView view) {
		MyHttpHandler old = mPending.remove(view);
		if (old != null) {
			old.cancel(true);
		}
	}

	private void load(final String url, final ImageView view, int defaultResId, final int width,
			final int height, CacheType cacheType) {
		cancel(view);
		view.setImageResource(defaultResId);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		final MyHttpHandler handler = new MyHttpHandler(mContext);
		handler.setRequest(url, HttpRequestType.GET);
		handler.setCache(true, cacheType);
		handler.setHttpHandlerListener(new MyHttpHandler.SampleHttpHandlerListener() {
			@Override
			public void onReadResponse(int readedByteNum) {
				// No progress is shown for pictures.
			}

			@Override
			public void onResponse(int httpCode, String msg, byte[] data) {
				// Decoded here, on the worker thread; only the result goes to the main thread.
				final Bitmap bitmap = httpCode == 200 && data != null ? decode(data, width, height) : null;
				if (httpCode == 200 && bitmap == null) {
					// Not a picture: forget it so the next call asks again.
					FileCache.buildCachedPath(mContext, url).delete();
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mPending.get(view) != handler) {
							return;
						}
						mPending.remove(view);
						if (bitmap != null) {
							mMemory.put(key(url, width, height), bitmap);
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
		mPending.put(view, handler);
		handler.execute();
	}

	private static String key(String url, int width, int height) {
		return width + "x" + height + ":" + url;
	}

	/** Decodes at the largest power-of-two reduction that still covers width x height. */
	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
