package com.ellaza.meldeza.launcher.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * One shared pool for background work, mostly the long-running PCM transport loops, so it
 * grows with the tasks (a cached pool) instead of queueing them.
 */
public class ThreadPoolUtil {

	private static volatile ThreadPoolUtil sInstance;

	private final ExecutorService executor = Executors.newCachedThreadPool();
	/** The pending or running task of each runnable handed in, until it ends. */
	private final Map<Runnable, FutureTask<Void>> tasks = new HashMap<Runnable, FutureTask<Void>>();

	private ThreadPoolUtil() {
	}

	public static ThreadPoolUtil getsInstance() {
		if (sInstance == null) {
			synchronized (ThreadPoolUtil.class) {
				if (sInstance == null) {
					sInstance = new ThreadPoolUtil();
				}
			}
		}
		return sInstance;
	}

	public void execute(final Runnable runnable) {
		if (runnable == null) {
			return;
		}
		FutureTask<Void> task = new FutureTask<Void>(runnable, null) {
			@Override
			protected void done() {
				synchronized (tasks) {
					if (tasks.get(runnable) == this) {
						tasks.remove(runnable);
					}
				}
				if (!isCancelled()) {
					try {
						get();
					} catch (Exception e) {
						// a task that threw: shown like an uncaught exception would be
						e.printStackTrace();
					}
				}
			}
		};
		synchronized (tasks) {
			tasks.put(runnable, task);
		}
		executor.execute(task);
	}

	/**
	 * Cancels the last run of this runnable: a pending one never starts, a running one is
	 * interrupted (its loop still has to check its own stop flag).
	 */
	public void cancel(Runnable runnable) {
		FutureTask<Void> task;
		synchronized (tasks) {
			task = tasks.remove(runnable);
		}
		if (task != null) {
			task.cancel(true);
		}
	}
}
