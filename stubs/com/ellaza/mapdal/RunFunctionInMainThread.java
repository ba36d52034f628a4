// Stand-in for the map engine SDK (com.ellaza.mapdal): posts a call to the main thread through
// NativeEnv's handler and waits for its result. The wait is bounded, so a thread whose call is
// never run (main looper not running, engine cleaned up) gets -1 instead of hanging.
package com.ellaza.mapdal;

import android.os.Message;

class RunFunctionInMainThread {
	private static final long WAIT_MS = 2000;

	private final boolean mJava;
	private int mReturnValue = -1;
	volatile boolean mNotified;

	RunFunctionInMainThread() {
		this(false);
	}

	RunFunctionInMainThread(boolean javaCall) {
		mJava = javaCall;
	}

	void setReturnValue(int value) {
		mReturnValue = value;
	}

	/** A native callback (array of native pointers). */
	int sendToMainThread(long[] userData) {
		Message msg = Message.obtain();
		msg.obj = new Object[] { userData, this };
		NativeEnv.sendRunInMainThreadMessage(msg);
		return await();
	}

	/** A Java callback. */
	int sendToMainThread(NativeEnv.RunInMainThread run, Object userData) {
		Message msg = Message.obtain();
		msg.obj = new Object[] { run, userData, this };
		if (mJava) {
			NativeEnv.sendRunInMainThreadMessageInJava(msg);
		} else {
			NativeEnv.sendRunInMainThreadMessage(msg);
		}
		return await();
	}

	private synchronized int await() {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (!mNotified) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return -1;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				return -1;
			}
		}
		return mReturnValue;
	}
}
