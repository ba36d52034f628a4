/*
 * Downloads one data item's URL into its temp file on a background thread, resuming from whatever
 * length the file already has. run() chains four steps: prepare the temp file, download with up to
 * three attempts, check the final length, and report the result. Each step is skipped once mExit
 * is set, either by kill() or by a file-creation failure. Progress and the final success flag go
 * to the OnDownloadChangedListener. The connection, input stream and file writer are shared with
 * kill(), which releases them through the synchronized destoryResource().
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.net.Proxy;

import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class DownloadThread extends Thread {

	/**
	 * Static lock shared by every instance, so temp-file creation and deletion are serialized
	 * across all download threads.
	 */
	public static Integer lock = 0;

	/**
	 * Counts connection attempts; downFileToTempFile stops after the third.
	 */
	private int mRetryCount = 0;
	private volatile boolean mExit;
	private MDataItem mDataItem;
	private OnDownloadChangedListener mDownloadListener;
	/**
	 * Bytes already in the temp file; it is both the Range offset and the value compared with the
	 * item size.
	 */
	private long mLoadedFileSize;
	/**
	 * Set only when the loaded size reaches the item size; this is the flag passed to
	 * onCompeletedDownLoad.
	 */
	private boolean isDownloaded;
	private File mDownFile;
	private volatile InputStream mReadStream;
	private volatile RandomAccessFile mWriterStream;
	private volatile HttpURLConnection mConnection;

	public DownloadThread(MDataItem dataItem, OnDownloadChangedListener listener) {
		this.mDataItem = dataItem;
		this.mDownloadListener = listener;
		mDownFile = new File(mDataItem.getTmpFilePath());
	}

	@Override
	public void run() {
		// Each step rechecks mExit. createFileFailed has already reported its failure, so the
		// final callback is not sent twice.
		if (!mExit)
			createNewTempFile();
		if (!mExit)
			downFileToTempFile();
		if (!mExit)
			checkTempFileLength();
		if (!mExit)
			dealLoadListener();
	}

	public boolean isRunning() {
		return !mExit;
	}

	/**
	 * Matches by temp path against every item of data; returns false when this thread has no item.
	 */
	public boolean isCurrentThread(MData data) {
		boolean isCurrent = false;
		if (mDataItem==null) return isCurrent;
		for (MDataItem dataItem : data.getData())
			if (dataItem.getTempPath().equals(mDataItem.getTempPath())) {
				isCurrent = true;
				break;
			}
		return isCurrent;
	}

	/**
	 * mExit is set before resources are released, so the read loop neither writes nor reports once
	 * it notices the flag.
	 */
	public void kill() {
		mExit = true;
		destoryResource();
	}

	private void createNewTempFile() {
		synchronized (lock) {
			File filePath = mDownFile.getParentFile();
			if (!filePath.exists())
				filePath.mkdirs();
			// An existing file means a resume: for example, a 4096-byte file makes the next
			// request ask for bytes=4096-.
			if (!mDownFile.exists()) {
				mLoadedFileSize = 0;
				try {
					mDownFile.createNewFile();
				} catch (IOException e) {
					createFileFailed();
				}
			} else
				mLoadedFileSize = mDownFile.length();
		}
	}

	private void deleteTempFile() {
		synchronized (lock) {
			if (mDownFile.exists())
				mDownFile.delete();
		}
	}

	/**
	 * Reports failure while isDownloaded is still false, then sets mExit so run skips every later
	 * step.
	 */
	private void createFileFailed() {
		dealLoadListener();
		mExit = true;
	}

	/**
	 * A failed connection releases any partly opened resources and retries. A successful one reads
	 * until the stream ends, then stops the loop if the size is reached.
	 */
	private void downFileToTempFile() {
		while (true) {
			if (mExit || mRetryCount >= 3)
				break;
			mRetryCount++;
			if (isTempFileDownloaded() || mExit)
				break;
			if (!createResource()) {
				destoryResource();
				continue;
			}
			downloadTempFile();
			destoryResource();
			if (updateCompeleted())
				break;
		}
	}

	/**
	 * An equal size counts as done. A larger file is deleted and recreated empty, which resets the
	 * loaded size to 0 so the download restarts.
	 */
	private boolean isTempFileDownloaded() {
		boolean isCompeleted = false;
		if (mLoadedFileSize == mDataItem.getSize())
			isDownloaded = isCompeleted = true;
		else if (mLoadedFileSize > mDataItem.getSize()) {
			deleteTempFile();
			createNewTempFile();
		}
		return isCompeleted;
	}

	private boolean createResource() {
		boolean createSucess = false;
		HttpURLConnection request;
		try {
			request = getURLConnection(new URL(mDataItem.getUrl()));
			mConnection = request;
			// Range is only sent when resuming, e.g. 5000 loaded bytes gives "bytes=5000-".
			if (mLoadedFileSize > 0) {
				request.setRequestProperty("User-Agent", "NetFox");
				request.setRequestProperty("Range", "bytes=" + mLoadedFileSize
						+ "-");
			}
			request.connect();
			int status = request.getResponseCode();
			// 206 means the server honoured the range, so writing continues at the offset. 200
			// means a full body, so the file is truncated and the offset reset to 0. Any other
			// status returns false and costs one attempt.
			if (status == 200 || status == 206) {
				mReadStream = request.getInputStream();
				mWriterStream = new RandomAccessFile(mDownFile, "rw");
				if (status == 200) {
					mLoadedFileSize = 0;
					mWriterStream.setLength(0);
				}
				mWriterStream.seek(mLoadedFileSize);
				createSucess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return createSucess;
	}

	/**
	 * Reads in 1 KB chunks until end of stream or an exception, reporting the cumulative byte
	 * count after each chunk.
	 */
	private void downloadTempFile() {
		while (!mExit) {
			try {
				byte[] buf = new byte[1024];
				int numread = mReadStream.read(buf);
				if (numread <= 0)
					break;
				if (!mExit) {
					mWriterStream.write(buf, 0, numread);
					mLoadedFileSize += numread;
				}
				if (!mExit && mDownloadListener != null)
					mDownloadListener.onUpdateLocalSize(mDataItem,
							mLoadedFileSize);
			} catch (Exception e) {
				// An exception message containing ENOSPC (no space left on device) triggers
				// onWriteSdFail; any exception ends this attempt.
				if (!mExit && mDownloadListener!=null && e!=null&&e.getMessage()!=null&&e.getMessage().contains("ENOSPC"))
					mDownloadListener.onWriteSdFail();
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * Synchronized because kill() and the download thread both call it. Fields are nulled so a
	 * repeated call does nothing.
	 */
	private synchronized void destoryResource() {
		if (mReadStream != null) {
			try {
				mReadStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mReadStream = null;
		}
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
		if (mWriterStream != null) {
			try {
				mWriterStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mWriterStream = null;
		}
	}

	/**
	 * Uses >= so an overshoot also counts as complete; checkTempFileLength then deletes a file
	 * that is longer than expected.
	 */
	private boolean updateCompeleted() {
		boolean isCompeleted = false;
		if (mLoadedFileSize >= mDataItem.getSize())
			isDownloaded = isCompeleted = true;
		return isCompeleted;
	}

	/**
	 * A file longer than the item size is deleted and reported as a failure.
	 */
	private void checkTempFileLength() {
		if (isDownloaded && mDownFile.length() > mDataItem.getSize()) {
			deleteTempFile();
			mLoadedFileSize = 0;
			isDownloaded = false;
		}
	}

	private void dealLoadListener() {
		if (mDownloadListener != null)
			mDownloadListener.onCompeletedDownLoad(mDataItem, isDownloaded);
	}

	/**
	 * The system default proxy is used only on a mobile connection, with port -1 mapped to 80.
	 * Otherwise, or if opening through the proxy fails, a direct connection is opened with
	 * 10-second connect and read timeouts. A null result makes createResource throw inside its
	 * try, which counts as a failed attempt.
	 */
	private HttpURLConnection getURLConnection(URL url) {
		HttpURLConnection mUrlConn = null;
		String proxyHost = android.net.Proxy.getDefaultHost();
		if (proxyHost != null && NetInfoUtil.getInstance().isMobileLinked()) {
			java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
					android.net.Proxy.getDefaultHost(),
					android.net.Proxy.getDefaultPort() == -1 ? 80
							: android.net.Proxy.getDefaultPort()));
			try {
				mUrlConn = (HttpURLConnection) url.openConnection(p);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mUrlConn == null) {
			try {
				mUrlConn = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (mUrlConn != null) {
			mUrlConn.setRequestProperty("Keep-Alive", "300");
			mUrlConn.setRequestProperty("Connection", "keep-alive");
			mUrlConn.setConnectTimeout(10000);
			mUrlConn.setReadTimeout(10000);
		}
		return mUrlConn;

	}

}
