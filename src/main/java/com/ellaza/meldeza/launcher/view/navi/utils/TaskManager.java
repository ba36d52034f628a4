package com.ellaza.meldeza.launcher.view.navi.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs navigation work (engine queries, TTS) off the UI thread, one task after the other in the
 * order they were added.
 */
public class TaskManager {
	private static TaskManager sInstance;
	private final ExecutorService mExecutor;

	private TaskManager() {
		mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "NaviTask");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized TaskManager getInstance() {
		if (sInstance == null) {
			sInstance = new TaskManager();
		}
		return sInstance;
	}

	public void addTask(Runnable task) {
		if (task != null) {
			mExecutor.execute(task);
		}
	}
}
