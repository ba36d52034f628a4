/*
 * Wraps a native datastore handle. The constructor allocates the handle with a server URL and a
 * local path. Each instance method forwards to a static native call only while the handle is
 * nonzero, and release frees the handle once and drops all listeners. Native refresh, download and
 * install events reach a single inner EventHandler, which relays each one to every registered
 * listener in the order they were added. Offline-data locking and JSON path building are static
 * and shared by all instances, and one class-wide counter decides whether the native lock or
 * unlock actually runs.
 */
package com.ellaza.mapdal;

import java.util.ArrayList;

/**
 * @ingroup Datastore
 * 数据仓库，它可以存放多区域不同的数据，可以是安全数据图，也可以是离线数据图
 */

public class Datastore {
	
	/**
	 * Native code calls none of these on user listeners directly: each callback comes through the
	 * inner handler below, and the integer errorCode or reason arguments pass through unchanged.
	 */
	public interface EventHandler {

		/**
		 * 刷新成功时的回调函数
		 */
		void onDatastoreRefreshed();

		/**
		 * 没有网络时刷新仓库的回调函数
		 */
		void onDatastoreRefreshedNoNetwork();

		/**
		 * 取消刷新仓库的回调函数
		 */
		void onDatastoreRefreshCanceled();

		/**
		 * 刷新仓库失败时的回调函数
		 */
		void onDatastoreRefreshFailed();

		/**
		 * 检查远程文件列表成功时的回调函数
		 * @param id
		 */
		void onDatastoreDataItemQueryFileListSucceeded(String id);

		/**
		 * 检查远程文件列表失败时的回调函数
		 * @param id
		 * @param errorCode
		 */
		void onDatastoreDataItemQueryFileListFailed(String id, int errorCode);

		/**
		 * 下载文件开始时的回调函数
		 * @param id
		 */
		void onDatastoreDownloadingDataItemBegan(String id);

		/**
		 * 文件下载进度通知回调函数
		 * @param id
		 * @param progress 0~1
		 */
		void onDatastoreDownloadingDataItemProgressUpdated(String id,
				float progress);

		/**
		 * 下载文件完成时的回调函数
		 * @param id
		 */
		void onDatastoreDownloadingDataItemCompleted(String id);

		/**
		 * 下载文件失败时的回调函数
		 * @param id
		 * @param reason
		 */
		void onDatastoreDownloadingDataItemFailed(String id, int reason);

		/**
		 * 安装数据开始时的回调函数
		 * @param id
		 */
		void onDatastoreInstallDataItemBegan(String id);

		/**
		 * 安装数据进度回调函数
		 * @param id
		 * @param progress 0~1
		 */
		void onDatastoreInstallDataItemProgressUpdated(String id, float progress);

		/**
		 * 安装数据完成时回调函数
		 * @param id
		 */
		void onDatastoreInstallDataItemFinished(String id);

		/**
		 * 安装数据失败时的回调函数
		 * @param id
		 * @param reason
		 */
		void onDatastoreInstallDataItemFailed(String id, int reason);

		/**
		 * 数据显示内容发生变化时的回调函数
		 * @param id
		 */
		void onDataItemStateChanged(String id);
	}

	private static final String TAG = "[Datastore]";

	/**
	 * Listeners are kept in registration order. ArrayList allows the same listener twice; it then
	 * receives each event twice, and removeEventHandler drops only one copy.
	 */
	private ArrayList<EventHandler> mEventHandlers;
	/**
	 * Holds the native pointer; 0 means released, and each method checks it before any native
	 * call.
	 */
	private long mDatastoreHandle = 0;
	/**
	 * This counter is static, so it is shared by every Datastore instance, and the lock methods
	 * only ever move it between 0 and 1.
	 */
	private static int mLockOfflineDataReferenceCount = 0;

	/**
	 * Only this one handler is handed to native code, and each callback loops over mEventHandlers.
	 * A listener that adds or removes listeners from inside a callback changes the list mid-loop,
	 * which makes the ArrayList iterator throw ConcurrentModificationException.
	 */
	private EventHandler mInnerDatastoreEventHandler = new EventHandler() {

		@Override
		public void onDatastoreRefreshed() {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreRefreshed();
			}
		}

		@Override
		public void onDatastoreRefreshedNoNetwork() {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreRefreshedNoNetwork();
			}
		}

		@Override
		public void onDatastoreRefreshCanceled() {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreRefreshCanceled();
			}
		}

		@Override
		public void onDatastoreRefreshFailed() {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreRefreshFailed();
			}
		}

		@Override
		public void onDatastoreDataItemQueryFileListSucceeded(String id) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDataItemQueryFileListSucceeded(id);
			}
		}

		@Override
		public void onDatastoreDataItemQueryFileListFailed(String id,
				int reason) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDataItemQueryFileListFailed(id, reason);
			}
		}

		@Override
		public void onDatastoreDownloadingDataItemBegan(String id) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDownloadingDataItemBegan(id);
			}
		}

		@Override
		public void onDatastoreDownloadingDataItemProgressUpdated(String id,
				float progress) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDownloadingDataItemProgressUpdated(id,
						progress);
			}
		}

		@Override
		public void onDatastoreDownloadingDataItemCompleted(String id) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDownloadingDataItemCompleted(id);
			}
		}

		@Override
		public void onDatastoreDownloadingDataItemFailed(String id, int reason) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreDownloadingDataItemFailed(id, reason);
			}
		}

		@Override
		public void onDatastoreInstallDataItemBegan(String id) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreInstallDataItemBegan(id);
			}
		}

		@Override
		public void onDatastoreInstallDataItemProgressUpdated(String id,
				float progress) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreInstallDataItemProgressUpdated(id,
						progress);
			}
		}

		@Override
		public void onDatastoreInstallDataItemFinished(String id) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreInstallDataItemFinished(id);
			}
		}

		@Override
		public void onDatastoreInstallDataItemFailed(String id, int reason) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDatastoreInstallDataItemFailed(id, reason);
			}
		}

		@Override
		public void onDataItemStateChanged(String id) {
			for (EventHandler eventHandler : mEventHandlers) {
				eventHandler.onDataItemStateChanged(id);
			}
		}
	};

	/**
	 * 创建Datastore对象
	 * @param serverUrl 服务器地址
	 * @param localDatastorePath 本地数据保存路径
	 */
	public Datastore(String serverUrl, String localDatastorePath) {
		// Native code holds the inner handler rather than any user listener, so listeners can be
		// added or removed later without touching native state.
		mDatastoreHandle = nativeAlloc(mInnerDatastoreEventHandler, serverUrl,
				localDatastorePath);
		mEventHandlers = new ArrayList<Datastore.EventHandler>();
	}

	/**
	 * 释放Datastore对象
	 */
	public void release() {
		if (mDatastoreHandle != 0) {
			// The field is zeroed before the native destroy, so every later call, including a
			// second release, sees 0 and skips native work.
			long handle = mDatastoreHandle;
			mDatastoreHandle = 0;
			nativeDestory(handle);
			// After clearing, any event native code still delivers reaches no listener.
			mEventHandlers.clear();
		}
	}

	/**
	 * 为Datastore对象添加事件监听器
	 * @param eventHandler 事件监听器对象
	 */
	public void addEventHandler(EventHandler eventHandler) {
		mEventHandlers.add(eventHandler);
	}

	/**
	 * 移除Datastore对象添加的事件监听器
	 * @param eventHandler 事件监听器对象
	 */
	public void removeEventHandler(EventHandler eventHandler) {
		mEventHandlers.remove(eventHandler);
	}

	/**
	 * 设置服务版本号
	 * @param version 服务版本号
	 */
	public void setServerVersion(int version) {
		if (mDatastoreHandle != 0)
			nativeSetServerVersion(mDatastoreHandle, version);
	}

	/**
	 * 获取当前服务的版本号
	 * @return 返回当前服务的版本号
	 */
	public int getCurrentServerVersion() {
		if (mDatastoreHandle != 0) {
			return nativeGetCurrentServerVersion(mDatastoreHandle);
		}
		// Once released, each method falls back like this: numbers return 0, objects null,
		// booleans false, and void calls do nothing.
		return 0;
	}

	/**
	 * 获取服务的服务器地址
	 * @return 服务地址
	 */
	public String getServerUrl() {
		if (mDatastoreHandle != 0) {
			return nativeGetServerUrl(mDatastoreHandle);
		}
		return null;
	}

	/**
	 * 获取Datastore对象根节点
	 * @return 根节点对象引用
	 */
	public DatastoreItem getRoot() {
		if (mDatastoreHandle != 0) {
			return nativeGetRoot(mDatastoreHandle);
		}
		return null;
	}

	/**
	 * 获取本地数据的存储路径
	 * @return 本地数据路径地址
	 */
	public String getLocalDataPath() {
		if (mDatastoreHandle != 0) {
			return nativeGetLocalDataPath(mDatastoreHandle);
		}
		return null;
	}

	/**
	 * 通过数据项id获取下载任务
	 * @param id dataitem id
	 * @return 下载任务对象引用
	 */
	public DataUpdateTask getDataUpdateTaskWithId(String id) {
		if (mDatastoreHandle != 0) {
			return nativeGetDataUpdateTaskWithId(mDatastoreHandle, id);
		}
		return null;
	}

	/**
	 * 设置当前仓库需要更新标识
	 */
	public void setNeedsRefresh() {
		if (mDatastoreHandle != 0) {
			nativeSetNeedsRefresh(mDatastoreHandle);
		}
	}

	/**
	 * 取消刷新当前仓库中的数据
	 */
	public void cancelRefreshing() {
		if (mDatastoreHandle != 0) {
			nativeCancelRefreshing(mDatastoreHandle);
		}
	}

	/**
	 * 通过数据项ID找到Datastore树中节点的引用
	 * @param id 数据项ID
	 * @return 节点的引用
	 */
	public DatastoreItem getDatastoreItemById(String id) {
		if (mDatastoreHandle != 0) {
			return nativeGetItemWithId(mDatastoreHandle, id);
		}
		return null;
	}

	/**
	 * 根据数据项ID创建下载任务，并开始下载数据
	 * @param id 数据项ID
	 * @return 创建成功返回true，失败返回false
	 */
	public boolean createUpdateTaskForItem(String id) {
		// The native boolean is returned as is; false also comes back after release, without any
		// native call being made.
		if (mDatastoreHandle != 0) {
			return nativeCreateUpdateTaskForItem(mDatastoreHandle, id);
		}
		return false;
	}

	/**
	 * 通过数据项ID恢复下载
	 * @param id 数据项ID
	 * @return 回复成功返回true，失败返回false
	 */
	public boolean resumeDataItem(String id) {
		if (mDatastoreHandle != 0) {
			return nativeResumeDataItem(mDatastoreHandle, id);
		}
		return false;
	}

	/**
	 * 通过数据项ID暂停下载
	 * @param id 数据项ID
	 * @return 暂停成功返回true，失败返回false
	 */
	public boolean pauseDataItem(String id) {
		if (mDatastoreHandle != 0) {
			return nativePauseDataItem(mDatastoreHandle, id);
		}
		return false;
	}

	/**
	 * 通过数据项ID取消下载
	 * @param id 数据项ID
	 * @return 取消下载成功返回true，失败返回false
	 */
	public boolean cancelDataItem(String id) {
		if (mDatastoreHandle != 0) {
			return nativeCancelDataItem(mDatastoreHandle, id);
		}
		return false;
	}

	/**
	 * 通过数据项ID删除本地数据
	 * @param id
	 */
	public void deleteDataItem(String id) {
		if (mDatastoreHandle != 0)
			nativeDeleteDataItem(mDatastoreHandle, id);
	}

	/**
	 * 通过数据项ID重新下载本地数据
	 * @param id
	 */
	public void retryDataItem(String id) {
		if (mDatastoreHandle != 0)
			nativeRetryDataItem(mDatastoreHandle, id);
	}

	/**
	 * 获取处于下载中(包括暂停了的)任务列表
	 * @return  处于下载中的任务列表
	 */
	public DataUpdateTask[] getDownloadTaskList() {
		if (mDatastoreHandle != 0) {
			return nativeGetDownloadTaskList(mDatastoreHandle);
		}
		return null;
	}

	/**
	 * 根据关键字过滤数据仓库数据信息，可以根据地市名，数据文件标识进行关键字过滤
	 * @param keyword 过滤的关键词  例：	filterWord传"湖北"返回湖北省对应的所有节点
	 * @return 返回处于过滤状态的节点
	 */
	public DatastoreItem[] filterNodesWithKeyword(String keyword) {
		if (mDatastoreHandle != 0) {
			return nativeFilterNodesWithKeyword(mDatastoreHandle, keyword);
		}
		return null;
	}

	/**
	 * 开发商可以得到离线数据图所有相关的Json文件的路径地址
	 * @param jsonType Json文件的类型 0 - DatastoreItem Json文件 1 - Datastore Json文件 2 - LocalData Json文件
	 * @note 路径地址如下：\n
	 * 1.DatastoreItem Json文件：/userdata/datastore/006000000/config/datastore_item.json\n
	 * 2.Datastore Json文件：/userdata/datastore/006000000/config/datastore.json\n
	 * 3.LocalData Json文件：/userdata/datastore/006000000/config/local_data.json
	 * @return 返回Datastore Json文件对应文件的路径地址
	 */
	public static String getJsonPath(int jsonType) {
		StringBuilder builder = new StringBuilder();
		String username = "userdata";
		String appId = "006000000";
		String jsonFolder = "config";

		builder.append("/").append(username).append("/datastore/")
				.append(appId);
		builder.append("/").append(jsonFolder).append("/");
		// The prefix is built first, and the file name is then picked by jsonType. An unknown
		// value such as 5 hits default and returns just the config folder path ending in a slash.
		switch (jsonType) {
		case JsonType.datastoreItem:
			builder.append("datastore_item.json");
			break;
		case JsonType.datastore:
			builder.append("datastore.json");
			break;
		case JsonType.localData:
			builder.append("local_data.json");
			break;
		default:
			break;
		}
		return builder.toString();
	}

	/**
	 * 开始读取本地离线数据，若要读取离线数据，必须先调用本接口。
	 */
	public static void lockForReadingOfflineData(String localDataPath) {
		// Only a call that finds the count at 0 raises it and takes the native lock. A second lock
		// before an unlock is ignored, so native lock and unlock calls strictly alternate, and the
		// path given to an ignored call is never used.
		if (mLockOfflineDataReferenceCount == 0) {
			mLockOfflineDataReferenceCount++;
			nativeLockForReadingOfflineData(localDataPath);
		}
	}

	/**
	 * 释放读取离线数据锁
	 */
	public static void unlockForReadingOfflineData(String localDataPath) {
		// This mirrors the lock: the native unlock runs only when the count is 1, and an unlock
		// without a prior lock does nothing.
		if (mLockOfflineDataReferenceCount == 1) {
			mLockOfflineDataReferenceCount--;
			nativeUnlockForReadingOfflineData(localDataPath);
		}
	}
	
	/**
	 * Goes straight to native with no handle or counter check, so it runs even after release and
	 * whatever the lock state is.
	 */
	public static void retainLockDescriptions() {
		nativeRetainLockDescriptions();
	}

	/**
	 * 开发商读取离线数据进度由存储在本地的json文件中，所以要保存最新为读取到的进度，这就需要调用json文件
	 * 三个重要的json文件：
	 * /userdata/datastore/006000000/config/datastore.json
	 * /userdata/datastore/006000000/config/datastore_item.json
	 * /userdata/datastore/006000000/config/local_data.json
	 */
	public void saveLocalDataToJson() {
		if (mDatastoreHandle != 0) {
			nativeSaveLocalDataToJson(mDatastoreHandle);
		}
	}

	/**
	 * 仓库获取失败的原因
	 */
	public static final class ErrorCode {
		public static final int downloadFailed = 0; /** < 下载失败 */
		public static final int createDirFailed = 1; /**< 创建目录失败 */
		public static final int notEnoughDiskSpace = 2; /**< 内部空间不足 */
		public static final int installFailed = 3; /**< 安装失败 */
	}

	/**
	 * Json表述格式的类型
	 */
	public final class JsonType {
		/**
		 * These values are the case labels in getJsonPath, so changing one changes which file name
		 * a caller's integer selects.
		 */
		public static final int datastoreItem = 0; /**< DatastoreItem Json文件 */
		public static final int datastore = 1; /**< Datastore Json文件 */
		public static final int localData = 2; /**< LocalData Json文件 */
	}

	private static native long nativeAlloc(EventHandler eventHandler,
			String serverUrl, String localDatastorePath);

	private static native void nativeDestory(long datastore);

	private static native int nativeGetCurrentServerVersion(long datastore);

	private static native String nativeGetServerUrl(long datastore);

	private static native void nativeSetServerVersion(long datastore,
			int version);

	private static native DatastoreItem nativeGetRoot(long datastore);

	private static native String nativeGetLocalDataPath(long datastore);

	private static native DataUpdateTask nativeGetDataUpdateTaskWithId(
			long datastore, String dataitemId);

	private static native void nativeSetNeedsRefresh(long datastore);

	private static native void nativeCancelRefreshing(long datastore);

	private static native DatastoreItem nativeGetItemWithId(long datastore,
			String dataitemId);

	private static native boolean nativeCreateUpdateTaskForItem(
			long datastore, String dataitemId);

	private static native boolean nativeResumeDataItem(long datastore,
			String dataitemId);

	private static native boolean nativePauseDataItem(long datastore,
			String dataitemId);

	private static native boolean nativeCancelDataItem(long datastore,
			String dataitemId);

	private static native void nativeDeleteDataItem(long datastore,
			String dataitemId);

	private static native void nativeRetryDataItem(long datastore,
			String dataitemId);

	private static native DataUpdateTask[] nativeGetDownloadTaskList(
			long datastore);

	/**
	 * Unlike the other natives that take a handle, this one is public, so a direct call skips the
	 * nonzero-handle check done in filterNodesWithKeyword.
	 */
	public static native DatastoreItem[] nativeFilterNodesWithKeyword(
			long datastore, String filterWord);

	public static native void nativeLockForReadingOfflineData(
			String localDataPath);

	public static native void nativeUnlockForReadingOfflineData(
			String localDataPath);
	
	public static native void nativeRetainLockDescriptions();

	public static native void nativeSaveLocalDataToJson(long datastore);
}
