/*
 * Java side of a native TI updater: the single instance creates the native object when first
 * requested, and each TiListener registers a native counterpart in its constructor. That
 * counterpart's handle is what addListener and removeListener pass down, and update outcomes
 * arrive at onTiUpdate as TiEvent codes.
 */
package com.ellaza.mapdal;

public class TiUpdater {
	private static final String TAG = "[TiUpdater]";

	public static final class TiEvent {
		/**
		 * 更新ti成功。
		 */
		public static final int update = 0;
		/**
		 * 更新ti失败。
		 */
		public static final int undateFailed = 1;
		/**
		 * 本地ti存在且过期。
		 */
		public static final int Obsolete = 2;
	}

	public abstract static class TiListener {
		private long pointer = 0;

		public TiListener() {
			// Native code receives this object and returns a handle that identifies it in later
			// add and remove calls.
			this.pointer = nativeCreateListener(this);
		}

		protected long getPointer() {
			return pointer;
		}

		/**
		 * TI更新时通知。
		 * 
		 * @param event
		 *            事件。
		 */
		public abstract void onTiUpdate(int event);
	}

	/**
	 * 返回TiUpdater对象。
	 * 
	 * @return TiUpdater对象。
	 */
	public static TiUpdater getInstance() {
		// Holder idiom: the instance, and with it nativeCreate, is built on the first call, and
		// class initialization runs it once even with concurrent callers.
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		public static final TiUpdater instance = new TiUpdater();
	}

	/**
	 * 构造函数。
	 */
	private TiUpdater() {
		nativeCreate();
	}

	/**
	 * 设置TI的监听器。
	 * 
	 * @param TiListener
	 *            ti事件接收者。
	 */
	public void addListener(TiListener TiListener) {
		// Registration is by native handle, so the same listener object must later be passed to
		// removeListener.
		nativeAddListener(TiListener.getPointer());
	}

	/**
	 * 移除TI的监听器。
	 * 
	 * @param TiListener
	 *            ti事件接收者。
	 */
	public void removeListener(TiListener TiListener) {
		nativeRemoveListener(TiListener.getPointer());
	}

	public void setUrlHost(String host) {
		nativeSetUrlHost(host);
	}

	/**
	 * 获得时间戳
	 * @return 时间戳
	 */
	public long getTimestamp() {
		long time = nativeGetTimestamp();
		return time;
	}

	private static native void nativeCreate();

	private static native long nativeCreateListener(TiListener TiListener);

	private static native void nativeAddListener(long pointer);

	private static native void nativeRemoveListener(long pointer);

	private static native void nativeSetUrlHost(String host);

	private static native long nativeGetTimestamp();
}
