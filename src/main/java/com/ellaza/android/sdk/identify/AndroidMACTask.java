/*
 * Runs the background MAC work once per process and reports MAC changes through a static listener.
 * checkDeviceMac takes isOk, whether a MAC is already available, and starts at most one of two
 * one-shot AsyncTasks. With no MAC it starts mInitMacTask, which polls the device through
 * AndroidUtil. With a MAC read from the preference cache it starts mReaderMacFromDeviceTask, which
 * reads the device again and saves the result. Both tasks read mMACChangeListener from the
 * background thread, so it should be set before checkDeviceMac is called.
 */
package com.ellaza.android.sdk.identify;

import android.content.Context;
import android.os.AsyncTask;

public class AndroidMACTask {
	
	public static void setMACChangeListener(MACChangeListener mChangeListener) {
		mMACChangeListener = mChangeListener;
	}
	
	public static void checkDeviceMac(boolean isOk,Context context) {
		if (DebugManager.bDebug) {
			DebugManager.writeDebug("----checkDeviceMac-------");
		}
		// mInit is set before anything else, so every later call does nothing, even when this call
		// started no task (isOk true with a MAC that did not come from the cache).
		if (!mInit) {
			mInit = true;
			if (!isOk) {
				// An AsyncTask can be executed only once and throws if started again, so only a
				// task that is neither running nor finished is executed.
				if (mInitMacTask != null && mInitMacTask.getStatus() != AsyncTask.Status.RUNNING && mInitMacTask.getStatus() != AsyncTask.Status.FINISHED) {
					mInitMacTask.execute();
				}
			} else {
				// mac来自缓存时，再从设备中读取一次
				if (AndroidUtil.isReaderMACCache()) {
					if (mReaderMacFromDeviceTask != null && mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.RUNNING && mReaderMacFromDeviceTask.getStatus() != AsyncTask.Status.FINISHED) {
						mReaderMacFromDeviceTask.execute();
					}
				} 
			}
		}
	
	}
	
	private static boolean mInit = false;
	
	private static MACChangeListener mMACChangeListener = null;

	
	private static AsyncTask<Void, Void, Void> mInitMacTask = new AsyncTask<Void, Void, Void>() {

		@Override
		protected Void doInBackground(Void... params) {
			if (DebugManager.bDebug) {
				DebugManager.writeDebug("----mInitMacTask-------");
			}
			// This path polls the device up to 100 times, 100 ms apart, without looking at the
			// cache first.
			boolean isOk = AndroidUtil.initMACdoInBackground();
			if (isOk) {
				// 以mac作为标识时，回调mac变更接口
				if (AndroidUtil.isReaderMac()) {
					if (mMACChangeListener != null) {
						if (DebugManager.bDebug) {
							DebugManager
									.writeDebug("----onMACChanged62-------");
						}
						mMACChangeListener.onMACChanged(false,
								AndroidUtil.getMAC());
					}
				}
			}

			return null;
		}
	};
	
	// 从设备中读取mac
	private static AsyncTask<Void, Void, Void> mReaderMacFromDeviceTask = new AsyncTask<Void, Void, Void>() {

		@Override
		protected Void doInBackground(Void... params) {
			if (DebugManager.bDebug) {
				DebugManager.writeDebug("----mReaderMacFromDeviceTask-------");
			}
			// Waits up to about 9.9 s. The result may be null, in which case the cached MAC is
			// kept.
			String mac = AndroidUtil.getMacFromDeviceInBackground();
			if (mac == null) {
				return null;
			}
			// 未以mac作为标识
			if (!AndroidUtil.isReaderMac()) {
				if (DebugManager.bDebug) {
					DebugManager.writeDebug("----Line85saveMacInfo-------");
				}
				// 保存设备中读取的mac
				AndroidUtil.saveMacInfo(mac, false);

			} else {
				// 以mac作为标识，与当前mac比较
				if (AndroidUtil.getMAC().equals(mac)) {
					if (DebugManager.bDebug) {
						DebugManager.writeDebug("----Line92saveMacInfo-------");
					}
					AndroidUtil.saveMacInfo(mac, false);
				} else {
					// 如果与缓存mac不一样，则保存然后回调
					AndroidUtil.saveMacInfo(mac, false);
					if (mMACChangeListener != null) {
						if (DebugManager.bDebug) {
							DebugManager
									.writeDebug("----Line103onMACChanged-------");
						}
						mMACChangeListener.onMACChanged(true, mac);
					}
				}

			}
			return null;
		}
	};
	
	public interface MACInitedListener {
		/**
		 * MAC初始化完成，调用此函数
		 * 
		 * @param mac
		 */
		void onMacInited(boolean thread, String mac);
	}

	public interface MACChangeListener {

		/**
		 * MAC发生变化时，调用此函数
		 * 
		 * @param mac
		 */
		void onMACChanged(boolean thread, String mac);
	}

}
