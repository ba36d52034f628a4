// Stand-in for the map engine's native prompt queue (libmapbar's TTS side): texts the navigation
// session speaks are queued and handed, one at a time on the engine's own TTS thread, to the handler
// that TTSManager gave the native side at init (ShadowTTSManager), as the native engine does.
package com.ellaza.engine;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;

public final class Voice {
	private static final LinkedBlockingQueue<String> sQueue = new LinkedBlockingQueue<String>();
	private static Object sHandler;
	private static Thread sThread;
	private static volatile boolean sForceStop;

	private Voice() {
	}

	/** TTSManager's InternalEventHandler; starts the TTS thread. */
	public static synchronized void init(Object handler) {
		sHandler = handler;
		if (sThread == null) {
			sThread = new Thread(Voice::run, "engine-tts");
			sThread.setDaemon(true);
			sThread.start();
		}
	}

	public static synchronized void cleanup() {
		sHandler = null;
		sQueue.clear();
		if (sThread != null) {
			sThread.interrupt();
			sThread = null;
		}
	}

	/** Queues a prompt (dropped before init, as the native side has no one to give it to). */
	public static void say(String text) {
		if (sHandler != null && text != null && !text.isEmpty()) {
			sForceStop = false;
			sQueue.add(text);
		}
	}

	/** Drops what is queued; the text being spoken is told to stop. */
	public static void forceStop() {
		sQueue.clear();
		sForceStop = true;
		call("onForceStop");
	}

	public static boolean isForceStop() {
		return sForceStop;
	}

	private static void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				String text = sQueue.take();
				call("onPlayTTSText", text);
			}
		} catch (InterruptedException e) {
			// cleanup
		}
	}

	private static void call(String name, Object... args) {
		Object h = sHandler;
		if (h == null) {
			return;
		}
		try {
			for (Method m : h.getClass().getInterfaces()[0].getDeclaredMethods()) {
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					m.invoke(h, args);
					return;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
