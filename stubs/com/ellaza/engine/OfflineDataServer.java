// Stand-in for the offline map data server (datamobile.offlinemaps.example) on 127.0.0.1: it
// serves each data package of the catalogue (national base data, speed cameras, each city) as
// GET <url()><id>.dat, built from the package: a header line "MDAT <id> <size>" then the
// package's bytes up to its full size. Range requests ("bytes=N-") resume a download; a rate
// (bytes a second, 0 for none) limits the speed as a slow network would.
package com.ellaza.engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class OfflineDataServer implements HttpHandler {
	private static final String BASE = "/datastore/";
	private final DataCatalog mCatalog = new DataCatalog(null, new File(System.getProperty("java.io.tmpdir")).getPath());
	private final HttpServer mServer;
	private int mRequests;
	private volatile long mRate;

	public OfflineDataServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8);
		mServer.createContext(BASE, this);
		mServer.start();
	}

	/** The server address, as the Datastore takes it (ends with "/"). */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + BASE;
	}

	public void setRate(long bytesPerSecond) {
		mRate = bytesPerSecond;
	}

	public synchronized int requests() {
		return mRequests;
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		synchronized (this) {
			mRequests++;
		}
		String path = ex.getRequestURI().getPath().substring(BASE.length());
		DataCatalog.Node n = path.endsWith(".dat") ? mCatalog.node(path.substring(0, path.length() - 4)) : null;
		if (!"GET".equals(ex.getRequestMethod()) || n == null || !n.children.isEmpty()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] head = (DataDownloader.MAGIC + " " + n.id + " " + n.fullSize + "\n").getBytes("UTF-8");
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
		}
		if (from >= n.fullSize) {
			ex.sendResponseHeaders(416, -1);
			ex.close();
			return;
		}
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (n.fullSize - 1) + "/" + n.fullSize);
		}
		ex.sendResponseHeaders(from > 0 ? 206 : 200, n.fullSize - from);
		OutputStream out = ex.getResponseBody();
		byte[] buf = new byte[64 * 1024];
		int seed = n.id.hashCode();
		try {
			for (long pos = from; pos < n.fullSize; ) {
				int len = (int) Math.min(buf.length, n.fullSize - pos);
				for (int i = 0; i < len; i++) {
					long p = pos + i;
					buf[i] = p < head.length ? head[(int) p] : (byte) (seed + p * 31);
				}
				out.write(buf, 0, len);
				pos += len;
				long rate = mRate;
				if (rate > 0) {
					try {
						Thread.sleep(len * 1000L / rate);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		} finally {
			out.close();
		}
	}
}
