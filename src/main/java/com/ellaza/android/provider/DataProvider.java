package com.ellaza.android.provider;

import com.ellaza.android.net.MyHttpHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Owns the worker threads that network requests run on and the set of requests still running.
 * release() cancels them all and stops the threads; the next request starts new ones.
 */
public class DataProvider {

	private static final int THREADS = 4;
	private static ExecutorService sExecutor;
	private static final Set<MyHttpHandler> sRunning = new LinkedHashSet<MyHttpHandler>();

	/** Runs work for handler on a worker thread; the handler counts as running until finished(). */
	public static synchronized Future<?> submit(MyHttpHandler handler, Runnable work) {
		if (sExecutor == null) {
			final AtomicInteger count = new AtomicInteger();
			sExecutor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "DataProvider-" + count.incrementAndGet());
					t.setDaemon(true);
					return t;
				}
			});
		}
		sRunning.add(handler);
		return sExecutor.submit(work);
	}

	public static synchronized void finished(MyHttpHandler handler) {
		sRunning.remove(handler);
	}

	/** Cancels every running request and stops the worker threads. */
	public static void release() {
		List<MyHttpHandler> running;
		synchronized (DataProvider.class) {
			running = new ArrayList<MyHttpHandler>(sRunning);
			sRunning.clear();
			if (sExecutor != null) {
				sExecutor.shutdownNow();
				sExecutor = null;
			}
		}
		for (MyHttpHandler handler : running) {
			handler.cancel(true);
		}
	}
}
