// Stand-in for the map engine's native offline-data store (libmapbar): its download worker. It
// takes the waiting tasks of a DataCatalog one at a time, fetches "<server><id>.dat" over HTTP
// (resuming a ".part" file with a Range request), then installs it: the package's header must
// name the package and its size must match, and the file becomes "<id>.dat". Pause and cancel
// take effect between chunks. The server is the Datastore's url unless the setting
// "launcher.datastore.server" (read here, at each download) names another.
package com.ellaza.engine;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public final class DataDownloader implements Runnable {
	/** The first line of a data package: "MDAT <id> <size>". */
	public static final String MAGIC = "MDAT";

	private final DataCatalog mCatalog;
	private final Datastore.EventHandler mHandler;
	private final Executor mMain;
	private Thread mThread;

	public DataDownloader(DataCatalog catalog, Datastore.EventHandler handler, Executor main) {
		mCatalog = catalog;
		mHandler = handler;
		mMain = main;
	}

	/** Starts the worker if tasks may be waiting and it is not running. */
	public synchronized void kick() {
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(this, "datastore-download");
			mThread.setDaemon(true);
			mThread.start();
		}
	}

	@Override
	public void run() {
		DataUpdateTask t;
		while ((t = mCatalog.startNext()) != null) {
			final String id = t.id;
			post(new Runnable() {
				public void run() {
					mHandler.onDatastoreDownloadingDataItemBegan(id);
					mHandler.onDataItemStateChanged(id);
				}
			});
			try {
				if (download(id)) {
					install(id);
				}
			} catch (Exception e) {
				fail(id, Datastore.ErrorCode.downloadFailed, false);
			}
		}
	}

	private boolean running(String id) {
		DataUpdateTask t = mCatalog.rawTask(id);
		return t != null && t.state == DataUpdateTask.State.downloading;
	}

	private boolean download(final String id) throws Exception {
		DataCatalog.Node n = mCatalog.node(id);
		File part = mCatalog.partOf(id);
		if (!part.getParentFile().isDirectory() && !part.getParentFile().mkdirs()) {
			fail(id, Datastore.ErrorCode.createDirFailed, false);
			return false;
		}
		String base = System.getProperty("launcher.datastore.server", mCatalog.serverUrl);
		HttpURLConnection c = (HttpURLConnection) new URL(base + id + ".dat").openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		long have = part.length();
		if (have > 0) {
			c.setRequestProperty("Range", "bytes=" + have + "-");
		}
		int code = c.getResponseCode();
		if (code != 200 && code != 206) {
			c.disconnect();
			fail(id, Datastore.ErrorCode.downloadFailed, false);
			return false;
		}
		if (code == 200) {
			have = 0;
		}
		long full = have + Math.max(0, c.getContentLength());
		if (full <= 0) {
			full = n.fullSize;
		}
		InputStream in = c.getInputStream();
		OutputStream out = new FileOutputStream(part, code == 206);
		try {
			byte[] buf = new byte[64 * 1024];
			int r, lastPercent = -1;
			while ((r = in.read(buf)) > 0) {
				out.write(buf, 0, r);
				have += r;
				if (!running(id)) {
					break;
				}
				final float p = (float) have / full;
				int percent = (int) (p * 100);
				if (percent != lastPercent) {
					lastPercent = percent;
					DataUpdateTask t = mCatalog.rawTask(id);
					if (t != null) {
						t.downloadProgress = p;
					}
					post(new Runnable() {
						public void run() {
							mHandler.onDatastoreDownloadingDataItemProgressUpdated(id, p);
						}
					});
				}
			}
		} finally {
			out.close();
			in.close();
			c.disconnect();
		}
		DataUpdateTask t = mCatalog.rawTask(id);
		if (t == null) {
			part.delete(); // canceled meanwhile
			return false;
		}
		if (t.state != DataUpdateTask.State.downloading) {
			return false; // paused: the part stays for the resume
		}
		if (have < full) {
			fail(id, Datastore.ErrorCode.downloadFailed, false);
			return false;
		}
		t.state = DataUpdateTask.State.downloaded;
		post(new Runnable() {
			public void run() {
				mHandler.onDatastoreDownloadingDataItemCompleted(id);
			}
		});
		return true;
	}

	private void install(final String id) throws Exception {
		DataUpdateTask t = mCatalog.rawTask(id);
		if (t == null) {
			return;
		}
		t.state = DataUpdateTask.State.installing;
		post(new Runnable() {
			public void run() {
				mHandler.onDatastoreInstallDataItemBegan(id);
				mHandler.onDataItemStateChanged(id);
			}
		});
		File part = mCatalog.partOf(id);
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(part), "UTF-8"));
		String head;
		try {
			head = r.readLine();
		} finally {
			r.close();
		}
		String[] f = head == null ? new String[0] : head.split(" ");
		if (f.length != 3 || !MAGIC.equals(f[0]) || !id.equals(f[1]) || Long.parseLong(f[2]) != part.length()) {
			part.delete();
			fail(id, Datastore.ErrorCode.installFailed, true);
			return;
		}
		File dat = mCatalog.fileOf(id);
		dat.delete();
		if (!part.renameTo(dat)) {
			fail(id, Datastore.ErrorCode.installFailed, true);
			return;
		}
		t.installProgress = 1f;
		mCatalog.finish(id);
		post(new Runnable() {
			public void run() {
				mHandler.onDatastoreInstallDataItemProgressUpdated(id, 1f);
				mHandler.onDatastoreInstallDataItemFinished(id);
				mHandler.onDataItemStateChanged(id);
			}
		});
	}

	private void fail(final String id, final int error, final boolean install) {
		DataUpdateTask t = mCatalog.rawTask(id);
		if (t != null) {
			t.state = DataUpdateTask.State.failed;
			t.errorCode = error;
		}
		post(new Runnable() {
			public void run() {
				if (install) {
					mHandler.onDatastoreInstallDataItemFailed(id, error);
				} else {
					mHandler.onDatastoreDownloadingDataItemFailed(id, error);
				}
				mHandler.onDataItemStateChanged(id);
			}
		});
	}

	private void post(Runnable r) {
		mMain.execute(r);
	}
}
