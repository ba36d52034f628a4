package com.ellaza.android.net;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one HTTP request, independent of the client that sends it. MyHttpHandler sends
 * them.
 */
public abstract class HttpHandler {

	public enum HttpRequestType {
		GET, POST
	}

	/**
	 * How a GET uses FileCache. NOCACHE never touches it. CACHE_ELSE_NET answers from the cached
	 * copy when there is one. NET_ELSE_CACHE asks the server first and falls back to the cached
	 * copy only when the request fails. Both save every 200 response under the URL.
	 */
	public enum CacheType {
		NOCACHE, CACHE_ELSE_NET, NET_ELSE_CACHE
	}

	/** A key and a value; for a multipart file part the value is null and file is set. */
	protected static class Param {
		public final String key;
		public final String value;
		public final File file;

		Param(String key, String value, File file) {
			this.key = key;
			this.value = value;
			this.file = file;
		}
	}

	protected String mUrl;
	protected HttpRequestType mRequestType = HttpRequestType.GET;
	protected final List<Param> mHeaders = new ArrayList<Param>();
	protected final List<Param> mPostParams = new ArrayList<Param>();
	protected final List<Param> mMultiParts = new ArrayList<Param>();
	protected String mPostStr;
	protected byte[] mPostBytes;
	protected String mContentType;
	protected String mUserAgent;
	protected boolean mUseCache;
	protected CacheType mCacheType = CacheType.NOCACHE;
	protected boolean mReadForOutset;
	protected int mReadLen = 1024;
	protected FileOutputStream mFileOutputStream;

	public void setRequest(String url, HttpRequestType type) {
		mUrl = url;
		mRequestType = type;
	}

	public String getUrl() {
		return mUrl;
	}

	public void addHeader(String key, String value) {
		mHeaders.add(new Param(key, value, null));
	}

	/** A form field: url-encoded in the body of a POST, or in the query of a GET. */
	public void addPostParamete(String key, String value) {
		mPostParams.add(new Param(key, value, null));
	}

	/** A text part; any multipart part makes the POST multipart/form-data. */
	public void addPostMultiPartStr(String key, String value) {
		mMultiParts.add(new Param(key, value, null));
	}

	public void addPostFile(String key, File file) {
		mMultiParts.add(new Param(key, null, file));
	}

	/** The raw body of a POST, sent as UTF-8. Raw bytes, when set, win over it. */
	public void setPostData(String data) {
		mPostStr = data;
	}

	/** The raw body of a POST. null leaves a body given as a string in place. */
	public void setPostData(byte[] data) {
		mPostBytes = data;
	}

	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	public void setUserAgent(String userAgent) {
		mUserAgent = userAgent;
	}

	public void setCache(boolean useCache, CacheType type) {
		mUseCache = useCache;
		mCacheType = type == null ? CacheType.NOCACHE : type;
	}

	/** Bytes read per step; each step reports the running total through onReadResponse. */
	public void setReaadLen(int readLen) {
		mReadLen = readLen > 0 ? readLen : 1024;
	}

	/**
	 * True sends the body of a successful response to the stream set by setFileOutputStream
	 * (and closes it) instead of keeping it; onResponse then gets null data.
	 */
	public void setReadForOutset(boolean readForOutset) {
		mReadForOutset = readForOutset;
	}

	public void setFileOutputStream(FileOutputStream out) {
		mFileOutputStream = out;
	}

	protected boolean cacheOn() {
		return mUseCache && mCacheType != CacheType.NOCACHE
				&& mRequestType == HttpRequestType.GET;
	}

	/** Starts the request; it runs off the calling thread. */
	public abstract void execute();

	/** Stops the request; no callback follows. Returns false if it had already finished. */
	public abstract boolean cancel(boolean mayInterruptIfRunning);

	public abstract boolean isCancelled();
}
