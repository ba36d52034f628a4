/*
 * Runs one configured request per instance. execute() records the caller's looper for progress
 * posts and hands perform() to DataProvider's worker pool. perform() either answers from FileCache
 * or builds an OkHttp request from the inherited settings. It then streams the body through
 * read(), which posts running byte totals, may save the body to the cache, and calls onResponse at
 * most once. The caller's thread and the worker share the volatile flags, the Call and the Future,
 * so cancel() can stop whichever stage is running.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.provider.DataProvider;
import com.ellaza.android.provider.FileCache;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends an HttpHandler's request with OkHttp on a DataProvider worker thread.
 */
public class MyHttpHandler extends HttpHandler {

	public interface SampleHttpHandlerListener {
		/**
		 * The running total of body bytes read, posted to the looper of the thread that called
		 * execute() (the main looper if it has none).
		 */
		void onReadResponse(int readedByteNum);

		/**
		 * Called once on the worker thread, so it may parse; UI work must be posted. httpCode is
		 * the status (data holds the body for every status), or NO_RESPONSE with the error as msg
		 * when no response came.
		 */
		void onResponse(int httpCode, String msg, byte[] data);
	}

	public static final int NO_RESPONSE = -1;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * One client serves every handler and is created lazily in client(), so all requests share its
	 * connection pool and timeouts.
	 */
	private static OkHttpClient sClient;

	private final Context mContext;
	private SampleHttpHandlerListener mListener;
	private Handler mCallerHandler;
	/**
	 * These fields are volatile because the worker writes them and cancel() reads them from
	 * another thread, and the other way round.
	 */
	private volatile boolean mCancelled;
	private volatile boolean mFinished;
	private volatile Call mCall;
	private volatile Future<?> mFuture;

	public MyHttpHandler(Context context) {
		mContext = context;
	}

	public void setHttpHandlerListener(SampleHttpHandlerListener listener) {
		mListener = listener;
	}

	private static synchronized OkHttpClient client() {
		if (sClient == null) {
			sClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS).build();
		}
		return sClient;
	}

	@Override
	public void execute() {
		// mFuture is set by the first execute(), so a second call on the same instance throws
		// instead of running the request twice.
		if (mUrl == null || mFuture != null) {
			throw new IllegalStateException(mUrl == null ? "setRequest was not called"
					: "a handler runs once");
		}
		Looper looper = Looper.myLooper();
		// A thread without a looper, such as a plain worker thread, gets its progress callbacks on
		// the main thread.
		mCallerHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
		mFuture = DataProvider.submit(this, new Runnable() {
			@Override
			public void run() {
				try {
					perform();
				} finally {
					// This runs even when perform() throws or returns early on cancel, so the
					// handler always leaves DataProvider's running set.
					mFinished = true;
					DataProvider.finished(MyHttpHandler.this);
				}
			}
		});
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Returns false when the request already finished or was already cancelled; a second
		// cancel() does nothing.
		if (mFinished || mCancelled) {
			return false;
		}
		mCancelled = true;
		Call call = mCall;
		if (call != null) {
			call.cancel();
		}
		Future<?> future = mFuture;
		if (future != null) {
			future.cancel(mayInterruptIfRunning);
		}
		return true;
	}

	@Override
	public boolean isCancelled() {
		return mCancelled;
	}

	private void perform() {
		boolean cache = cacheOn();
		byte[] data = null;
		int code;
		String msg;
		try {
			// With CACHE_ELSE_NET and a non-empty cached file, the network is skipped and the
			// cached bytes are reported as 200 "OK".
			if (cache && mCacheType == CacheType.CACHE_ELSE_NET
					&& FileCache.checkInCache(mContext, mUrl)) {
				data = readCache();
				code = 200;
				msg = "OK";
			} else {
				Call call = client().newCall(buildRequest());
				// mCall is stored before the flag is checked. A cancel() that came earlier is
				// caught by the flag, and a later one finds the Call and cancels it.
				mCall = call;
				if (mCancelled) {
					return;
				}
				Response response = call.execute();
				try {
					code = response.code();
					msg = response.message();
					// Only 2xx bodies go to the file stream, so error bodies stay in memory for
					// onResponse.
					boolean toStream = mReadForOutset && response.isSuccessful();
					data = read(response.body().byteStream(), toStream);
				} finally {
					response.close();
				}
				// A body that was streamed to a file leaves data null, so it is never cached.
				if (cache && code == 200 && data != null) {
					FileCache.saveData(mContext, mUrl, data);
				}
			}
		} catch (Exception e) {
			// Cancelling ends the request with an exception, either from the cancelled Call or
			// from the InterruptedIOException in read(); no callback follows it.
			if (mCancelled) {
				return;
			}
			code = NO_RESPONSE;
			msg = String.valueOf(e.getMessage());
			// Only an IOException falls back to the cache. For example, a timeout under
			// NET_ELSE_CACHE with a cached copy is reported as 200 with the cached bytes, while a
			// bad URL rejected by HttpUrl.get is reported as NO_RESPONSE.
			if (e instanceof IOException && cache && mCacheType == CacheType.NET_ELSE_CACHE
					&& FileCache.checkInCache(mContext, mUrl)) {
				try {
					data = readCache();
					code = 200;
					msg = "OK";
				} catch (IOException e2) {
					data = null;
				}
			}
		}
		SampleHttpHandlerListener listener = mListener;
		if (!mCancelled && listener != null) {
			listener.onResponse(code, msg, data);
		}
	}

	private byte[] readCache() throws IOException {
		// The cached copy follows mReadForOutset too, so with it set the cache is copied to the
		// output stream and data is null.
		return read(new FileInputStream(FileCache.buildCachedPath(mContext, mUrl)),
				mReadForOutset);
	}

	/**
	 * Reads in steps of mReadLen, into memory or to the output stream (closed at the end; then
	 * returns null).
	 */
	private byte[] read(InputStream in, boolean toStream) throws IOException {
		ByteArrayOutputStream memory = toStream ? null : new ByteArrayOutputStream();
		OutputStream sink = toStream ? mFileOutputStream : memory;
		byte[] buf = new byte[mReadLen];
		int total = 0;
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				// The flag is checked after each chunk, so a cancel stops the transfer within one
				// read of mReadLen bytes.
				if (mCancelled) {
					throw new InterruptedIOException("cancelled");
				}
				if (sink != null) {
					sink.write(buf, 0, n);
				}
				total += n;
				// Each chunk posts one total. For example, a 3000-byte body read in full 1024-byte
				// chunks posts 1024, 2048 and 3000.
				postProgress(total);
			}
			if (sink != null) {
				sink.flush();
			}
		} finally {
			in.close();
			// Only the caller's file stream is closed here; the in-memory buffer needs no closing.
			if (toStream && sink != null) {
				sink.close();
			}
		}
		return memory == null ? null : memory.toByteArray();
	}

	private void postProgress(final int total) {
		mCallerHandler.post(new Runnable() {
			@Override
			public void run() {
				SampleHttpHandlerListener listener = mListener;
				// Progress messages queued before a cancel are dropped when they are delivered.
				if (!mCancelled && listener != null) {
					listener.onReadResponse(total);
				}
			}
		});
	}

	private Request buildRequest() {
		HttpUrl url = HttpUrl.get(mUrl);
		RequestBody body = null;
		if (mRequestType == HttpRequestType.POST) {
			// Raw bytes take precedence over the string body.
			byte[] raw = mPostBytes != null ? mPostBytes
					: mPostStr != null ? mPostStr.getBytes(UTF8) : null;
			// Any multipart part makes the body multipart: form fields become text parts, and raw
			// data is ignored.
			if (!mMultiParts.isEmpty()) {
				MultipartBody.Builder multi = new MultipartBody.Builder()
						.setType(MultipartBody.FORM);
				for (Param p : mPostParams) {
					multi.addFormDataPart(p.key, str(p.value));
				}
				for (Param p : mMultiParts) {
					if (p.file != null) {
						multi.addFormDataPart(p.key, p.file.getName(), RequestBody.create(
								MediaType.get("application/octet-stream"), p.file));
					} else {
						multi.addFormDataPart(p.key, str(p.value));
					}
				}
				body = multi.build();
			} else if (raw != null) {
				// The body is the raw data, so form fields go into the query.
				url = withQuery(url);
				// An explicit content type wins. Otherwise bytes are sent as octet-stream and a
				// string as UTF-8 plain text.
				String type = mContentType != null ? mContentType
						: mPostBytes != null ? "application/octet-stream"
								: "text/plain; charset=utf-8";
				body = RequestBody.create(MediaType.parse(type), raw);
			} else {
				// A POST with no parts and no raw data sends a form body, which is empty when no
				// fields were added.
				FormBody.Builder form = new FormBody.Builder(UTF8);
				for (Param p : mPostParams) {
					form.add(p.key, str(p.value));
				}
				body = form.build();
			}
		} else {
			url = withQuery(url);
		}
		// Values are passed as given: the user agent may hold non-ASCII device names.
		Headers.Builder headers = new Headers.Builder();
		if (mUserAgent != null) {
			headers.addUnsafeNonAscii("User-Agent", mUserAgent);
		}
		for (Param p : mHeaders) {
			// Headers with a null key are skipped, and null values are sent as empty strings.
			if (p.key != null) {
				headers.addUnsafeNonAscii(p.key, str(p.value));
			}
		}
		return new Request.Builder().url(url).headers(headers.build())
				.method(mRequestType.name(), body).build();
	}

	private HttpUrl withQuery(HttpUrl url) {
		// Without fields the URL is returned unchanged.
		if (mPostParams.isEmpty()) {
			return url;
		}
		HttpUrl.Builder builder = url.newBuilder();
		for (Param p : mPostParams) {
			builder.addQueryParameter(p.key, p.value);
		}
		return builder.build();
	}

	private static String str(String s) {
		// Maps null to "" because the form, multipart and header builders need non-null values.
		return s == null ? "" : s;
	}
}
