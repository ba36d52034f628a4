// Stand-in for the map engine SDK (com.ellaza.mapdal): the engine's nested "message loop". Here
// the caller waits until quitLoop() (or the timeout); messages keep flowing through the looper.
package com.ellaza.mapdal;

class LoopRunnerManager {
	private static final LoopRunnerManager sInstance = new LoopRunnerManager();
	private boolean mQuit;

	static LoopRunnerManager getInstance() {
		return sInstance;
	}

	synchronized void runLoop() {
		mQuit = false;
		while (!mQuit) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Returns true if quitLoop ended the wait, false on timeout. */
	synchronized boolean runLoopTimeout(int timeoutMs) {
		mQuit = false;
		long end = System.currentTimeMillis() + timeoutMs;
		while (!mQuit) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	synchronized void quitLoop() {
		mQuit = true;
		notifyAll();
	}
}
