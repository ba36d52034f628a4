/*
 * Keeps one queue of map data entries (mDownloadData) and downloads them one file item at a time
 * through a DownloadThread, then installs each finished entry through NaviDataManager. Requests
 * enter through execute, which runs start, pause, stop or delete on a new thread holding
 * DownloadThread.lock. The worker's callbacks and the install result take the same lock before
 * they touch the queue. After each change, autoDownloads either starts the head entry's next
 * missing item or hands a finished head to checkAndApplyData. Entries whose download fails are
 * kept in mPauseData and restarted when the network comes back.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.content.Context;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.mapdal.NaviDataEntity;
import com.ellaza.mapdal.NaviDataManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

	/**
	 * Shared instance, created on the first call to getDownloadManager.
	 */
	private static DownloadManager mDownloadManager;
	/**
	 * Download queue. Index 0 is the entry being downloaded or installed, and later entries wait
	 * their turn. Entries are matched by getDataId, not by object identity.
	 */
	private List<MData> mDownloadData = new ArrayList<MData>();

	/**
	 * Current worker, or null when idle. Callers set it to null before calling autoDownloads, so
	 * that a new worker can start.
	 */
	private DownloadThread mDownloadThread;
	/**
	 * While true, checkStartDownload asks for confirmation when the device is on a mobile network.
	 * A FLAG_DOWNLOAD_START that passes its check sets it back to true.
	 */
	public boolean isShowMobileNetDialog = true;
	/**
	 * checkStartDownload reads this and then sets it back to true, so clearing it skips the
	 * "update all" prompt for one start only.
	 */
	public boolean isShowUpdateDialog = true;

	public static DownloadManager getDownloadManager() {
		if (mDownloadManager == null) {
			mDownloadManager = new DownloadManager();
		}
		return mDownloadManager;
	}

	/**
	 * FLAG values select the branch in execute. PROMPT and ALERT values are passed to DataMessage
	 * to choose the dialog or alert it shows.
	 */
	protected class Action {
		// 操作标志定义
		/** 开始、更新下载 */
		public static final int FLAG_DOWNLOAD_START = 0;
		/** 暂停下载 */
		public static final int FLAG_DOWNLOAD_PAUSE = 1;
		/** 停止下载 */
		public static final int FLAG_DOWNLOAD_STOP = 2;
		/** 不检查直接开始下载 */
		public static final int FLAG_DOWNLOAD_START_NOCHECK = 3;
		/** 检查后开始下载，不弹提示 */
		public static final int FLAG_DOWNLOAD_START_NODIALOG = 4;
		/** 删除 */
		public static final int FLAG_DOWNLOAD_DELETE = 5;
		/** 直接删除 */
		public static final int FLAG_DOWNLOAD_DELETE_NOCHECK = 6;

		// 提示定义
		/** 提示是否用移动网下载 */
		public static final int PROMPT_DOWNLOAD_MOBILE_NET = 0;
		/** 提示更新或下载多个数据 */
		public static final int PROMPT_DOWNLOAD_MORE_UPDATE = 1;

		// Alert定义
		/** 表示启动下载时联网失败 */
		public static final int ALERT_DOWNLOAD_NETCONNECT_FAILED = 0;
		/** 表示下载空间不足 */
		public static final int ALERT_DOWNLOAD_SPACE_NOTENOUGH = 1;
		/** 表示下载暂停 */
		public static final int ALERT_DOWNLOAD_PAUSE = 2;
		/** 表示下载断点 */
		public static final int ALERT_DOWNLOAD_RESUME = 3;
		/** 表示应用数据失败 */
		public static final int ALERT_DOWNLOAD_APPLYERROR = 4;
		/** 显示数据更新标志 */
		public static final int ALERT_DOWNLOAD_DATA_UPDATED = 5;
		/** 基础数据与cmr数据必须同时下载 */
		public static final int ALERT_DOWNLOAD_DATA_BASECMR = 6;
		/** 必须安装基础数据 */
		public static final int ALERT_DOWNLOAD_DATA_BASE = 7;
		/** 必须安装cmr数据 */
		public static final int ALERT_DOWNLOAD_DATA_CMR = 8;
		/** 下载失败 */
		public static final int ALERT_DOWNLOAD_DATA_FAIL = 9;
	}

	/**
	 * Runs the action off the caller's thread, and the lock makes actions and download callbacks
	 * run one at a time. The check methods may add entries to datas, so the caller's list can
	 * grow. An unknown action code does nothing.
	 */
	protected void execute(final int action, final List<MData> datas) {
		new Thread() {
			public void run() {
				synchronized (DownloadThread.lock) {
					switch (action) {
					case Action.FLAG_DOWNLOAD_START:
						// Checks with dialogs enabled. Only a passing check re-arms the mobile
						// prompt and queues the entries.
						if (checkStartDownload(datas, true)) {
							isShowMobileNetDialog = true;
							startDownloads(datas);
						}
						break;
					case Action.FLAG_DOWNLOAD_PAUSE:
						// Pause and stop first widen datas to take in dependent queued entries.
						// Stop also clears progress and deletes the temp files.
						checkStopDownload(datas);
						stopDownloads(datas, false);
						break;
					case Action.FLAG_DOWNLOAD_STOP:
						checkStopDownload(datas);
						stopDownloads(datas, true);
						break;
					case Action.FLAG_DOWNLOAD_START_NOCHECK:
						startDownloads(datas);
						break;
					case Action.FLAG_DOWNLOAD_START_NODIALOG:
						if (checkStartDownload(datas, false)) {
							startDownloads(datas);
						}
						break;
					case Action.FLAG_DOWNLOAD_DELETE:
						checkStopDownload(datas);
						deleteDownloads(datas);
						break;
					case Action.FLAG_DOWNLOAD_DELETE_NOCHECK:
						deleteDownloads(datas);
						break;
					}
				}
			};
		}.start();
	}

	/**
	 * @Title: checkStopDownload
	 * @Description: 停止下载时判断是否需要连带数据也停止下载
	 */
	private void checkStopDownload(List<MData> datas) {
		// If datas holds the queued base entry, every queued entry is added. Otherwise, if it
		// holds the queued cmr entry, every queued entry except base is added. Example: queue
		// [base, cmr, cityA] and datas [base] gives datas [base, cmr, cityA].
		MData baseData = DataManager.getDataManager().getNeedUpdateBaseData();

		if (baseData != null && getDataIndex(datas, baseData) != -1
				&& isInDownloads(baseData)) {
			for (MData data : mDownloadData) {
				if (!datas.contains(data))
					datas.add(data);
			}
		} else {
			MData cmrData = DataManager.getDataManager().getNeedUpdateCmr();
			if (cmrData != null && getDataIndex(datas, cmrData) != -1
					&& isInDownloads(cmrData)) {
				for (MData data : mDownloadData) {
					if (baseData == null
							|| !data.getDataId().equals(baseData.getDataId())) {
						if (!datas.contains(data))
							datas.add(data);
					}
				}
			}
		}
	}

	/**
	 * @Title: checkStartDownload
	 * @Description: 开始下载前检查
	 */
	private boolean checkStartDownload(List<MData> datas, boolean isShowDialog) {
		// Insert position: base goes to 0, and cmr goes to 1 when base was inserted, otherwise to
		// 0.
		int index = 0;
		boolean isShowMoreUpdateDialog = false;
		List<MData> updateDatas = new ArrayList<MData>();

		if (isShowUpdateDialog) {
			List<MData> udatas = DataManager.getDataManager().getUpdateMData();
			// The "update all" prompt fires only when more than one update exists and the caller
			// asked for fewer than two entries.
			if (udatas != null && udatas.size() > 1 && datas.size() < 2) {
				isShowMoreUpdateDialog = true;
				updateDatas.addAll(udatas);
			}
		}
		// 重置提示状态
		isShowUpdateDialog = true;

		boolean isShowNetAlert = false;
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			isShowNetAlert = true;
		}

		boolean isShowMobileDialog = false;
		if (isShowMobileNetDialog && NetInfoUtil.getInstance().isMobileLinked()) {
			isShowMobileDialog = true;
		}

		boolean isBaseDataNeedUpdate = false;
		MData baseData = DataManager.getDataManager().getNeedUpdateBaseData();
		// A base entry that needs updating and is not queued is put in front, unless it already
		// sits at index 0.
		if (baseData != null && !isInDownloads(baseData)) {
			isBaseDataNeedUpdate = true;
			if (getDataIndex(datas, baseData) != index) {
				datas.add(index, baseData);
			}
		}

		MData cmrData = DataManager.getDataManager().getNeedUpdateCmr();
		if (cmrData != null && !isInDownloads(cmrData)) {
			if (isBaseDataNeedUpdate)
				index = 1;
			// Example: datas [cityA] with base and cmr both pending becomes [base, cmr, cityA].
			if (getDataIndex(datas, cmrData) != index) {
				datas.add(index, cmrData);
			}
		}

		// One-shot request: the flag is cleared here, and the current-area entry is appended only
		// if it is neither queued nor already listed.
		if (DataManager.getDataManager().isDownloadCurData()) {
			// 重置检测状态
			DataManager.getDataManager().setDownloadCurData(false);
			MData currData = DataManager.getDataManager()
					.getNeedUpdateCurrData();
			if (currData != null && !isInDownloads(currData)
					&& getDataIndex(datas, currData) == -1) {
				datas.add(currData);
			}
		}

		boolean isShowNeedSizeAlert = false;
		String msg = "";
		// The required size includes the queued entries and the fixed 100 MB margin added by
		// getNeedDownloadSize.
		long dataSize = getNeedDownloadSize(datas);
		long sdcardSize = DataHelper.getSdcardAvailableSize(DataManager
				.getDataManager().getDataPath());
		long space = dataSize - sdcardSize;
		if (space > 0) {
			msg = Utils.formatDataSize(space);
			// Drops the decimals of megabyte values, for example "150.37M" becomes "150M". Values
			// starting with "0" keep their decimals.
			if (msg.contains(".") && msg.endsWith("M") && !msg.startsWith("0")) {
				msg = msg.substring(0, msg.indexOf(".")) + "M";
			}
			isShowNeedSizeAlert = true;
		}

		// 显示检测结果
		if (isShowDialog) {
			if (isShowMoreUpdateDialog) {
				DataMessage.showDialog(updateDatas,
						Action.PROMPT_DOWNLOAD_MORE_UPDATE);
				return false;
			}
			if (isShowNetAlert) {
				DataMessage.showAlert(null,
						Action.ALERT_DOWNLOAD_NETCONNECT_FAILED);
				return false;
			}
			if (isShowMobileDialog) {
				DataMessage.showDialog(datas,
						Action.PROMPT_DOWNLOAD_MOBILE_NET);
				return false;
			}
			if (isShowNeedSizeAlert) {
				DataMessage.showAlertMsg(msg,
						Action.ALERT_DOWNLOAD_SPACE_NOTENOUGH);
				return false;
			}
		}
		return true;
	}

	/**
	 * @Title: checkDownloadNeedSpace
	 * @Description: 检查下载需要空间
	 */
	private boolean checkDownloadNeedSpace(List<MData> datas) {
		// Same space calculation as checkStartDownload, but the alert is shown at once. Returns
		// true only when the space is enough.
		boolean result = false;
		long dataSize = getNeedDownloadSize(datas);
		long sdcardSize = DataHelper.getSdcardAvailableSize(DataManager
				.getDataManager().getDataPath());
		long space = dataSize - sdcardSize;
		if (space > 0) {
			String msg = Utils.formatDataSize(space);
			if (msg.contains(".") && msg.endsWith("M") && !msg.startsWith("0")) {
				msg = msg.substring(0, msg.indexOf(".")) + "M";
			}
			DataMessage.showAlertMsg(msg,
					Action.ALERT_DOWNLOAD_SPACE_NOTENOUGH);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns the index of the first entry with the same data id, or -1.
	 */
	private int getDataIndex(List<MData> datas, MData data) {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getDataId().equals(data.getDataId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @Title: startDownloads
	 * @Description: 开始下载
	 */
	private void startDownloads(List<MData> datas) {
		for (MData data : datas) {
			// Entries are skipped when canUpdate is false or they are already queued. An entry
			// joining a non-empty queue is marked waiting (32) because another entry is already
			// ahead of it.
			if (data.canUpdate() && !isInDownloads(data)) {
				// 下载待下载
				if (!mDownloadData.isEmpty()) {
					DataManager.getDataManager().updateDataState(data, 32);
				}
				mDownloadData.add(data);
			}
		}
		// 创建文件
		createFiles(new ArrayList<MData>(mDownloadData));
		autoDownloads();
	}

	/**
	 * @Title: stopDownloads
	 * @Description: 暂停下载
	 */
	private void stopDownloads(List<MData> datas, boolean isDeleteTmpFile) {
		// Walks backwards so the dependent entries appended by checkStopDownload are stopped
		// first.
		for (int i = datas.size() - 1; i >= 0; i--) {// 先添加的且连带的在后面
			MData data = datas.get(i);
			if (data.canStop()) {
				// The worker is killed only when it is downloading this very entry. Other entries
				// are just taken out of the queue.
				if (isCurrentDownload(data)) {
					// 终止下载
					mDownloadThread.kill();
					mDownloadThread = null;
				}
				removeDownloads(data);
				removePauseData(data);

				// Stop clears the stored progress and recomputes the entry's state. Pause keeps
				// the progress and sets state 16.
				if (isDeleteTmpFile) {
					resetState(data);
					DataManager.getDataManager().updateDataState(data,
							DataManager.getDataManager().getDataStateByMData(data));
				} else {
					// 暂停状态
					DataManager.getDataManager().updateDataState(data, 16);
				}
			}
		}
		// 删除文件
		if (isDeleteTmpFile)
			deleteFiles(datas);

		// Lets the next queued entry continue after the stopped ones have left the queue.
		autoDownloads();
	}

	/**
	 * @Title: deleteDownloads
	 * @Description: delete下载
	 */
	private void deleteDownloads(List<MData> datas) {
		// Like stopDownloads, but every deletable entry ends in state 1. Afterwards its temp files
		// and installed data are removed and its item list is rebuilt.
		for (int i = datas.size() - 1; i >= 0; i--) {// 先添加的且连带的在后面
			MData data = datas.get(i);
			if (data.canDelete()) {
				if (isCurrentDownload(data)) {
					// 终止下载
					mDownloadThread.kill();
					mDownloadThread = null;
				}
				removeDownloads(data);
				removePauseData(data);

				resetState(data);
				// 未安装状态
				DataManager.getDataManager().updateDataState(data, 1);
			}
		}
		// 删除文件
		deleteFiles(datas);
		// 删除数据
		deleteLocalData(datas);
		//刷新数据
		refreshDatas(datas);

		autoDownloads();
	}
	
	/**
     * 从下载队列移除数据并重置其状态
     * 
     * @param data
     */
    public void removeDownData(MData data) {
        // Stops and resets a single entry without deleting files or restarting the queue. Unlike
        // execute, it does not take DownloadThread.lock itself.
        if (isCurrentDownload(data)) {
            // 终止下载
            mDownloadThread.kill();
            mDownloadThread = null;
        }
        removeDownloads(data);
        removePauseData(data);
        resetState(data);
        DataManager.getDataManager().updateDataState(data,
            DataManager.getDataManager().getDataStateByMData(data));

    }
	
    /** 刷新已经删除的数据 
     * @param deleteDatas */
	private void refreshDatas(List<MData> deleteDatas) {
		// For each deleted id, the matching MData in MDataManager has every item marked as not
		// downloaded. If it has no items, they are rebuilt from the entity's download list.
		for (MData delData : deleteDatas) {
			NaviDataEntity entity = DataManager.getDataManager()
					.getNaviDataManager()
					.getEntityByDataId(delData.getDataId());
			List<MData> mDatas = MDataManager.getDataManager().getDatas();
			for (MData mData : mDatas) {
				if (delData.getDataId().equals(mData.getDataId())) {
					List<MDataItem> dataItems = mData.getData();
					if(dataItems != null && dataItems.size()>0){
						for (int i=0 ; i<dataItems.size();i++) {
							dataItems.get(i).setDownloaded(false);
						}
						continue;
					}
					dataItems = new ArrayList<MDataItem>();
					for (int j=0 ; j<entity.downloads.length;j++) {
						NaviDataEntity.NaviDataDownload download = entity.downloads[j];
						MDataItem dataItem = new MDataItem();
						dataItem.setSize(download.size);
						File file = new File(download.url);
						// fileDir keeps the parent folder and the file name of the url, for
						// example "a/b/c.dat" becomes "b/c.dat".
						String dir = file.getParentFile().getName();
						dataItem.setFileDir(dir+"/"+file.getName());
						dataItem.setTempPath(download.tempPath);
						dataItem.setUrl(download.url);
						dataItem.setDownloaded(false);
						dataItems.add(dataItem);
					}
					mData.setData(dataItems);
				}
			}
		}
	}

	/**
	 * @Title: autoNextDownloads
	 * @Description: 下载完成或异常后的处理
	 */
	private void autoNextDownloads(MDataItem mDataItem, boolean isSuccess) {
		// Called when the worker finishes one item. On success the item is marked downloaded, and
		// the head entry stays queued while any of its items is still missing.
		if (mDownloadData.isEmpty()) {
			mDownloadThread = null;
		} else {
			boolean isNeedUpdate = false;
			if (isSuccess) {
				DataManager.getDataManager().updateDataDownloaded(mDataItem,
						true);
				List<MDataItem> dataItems = mDownloadData.get(0).getData();
				for (MDataItem item : dataItems) {
					if (item.getTempPath().equals(mDataItem.getTempPath())) {
						item.setDownloaded(true);
					}
					if (!item.isDownloaded()) {
						isNeedUpdate = true;
					}
				}
			}
			if (isNeedUpdate) {
				mDownloadThread = null;
				autoDownloads();
			} else {
				// The head leaves the queue on a failure, or once all its items are done. A
				// finished head is installed after a 500 ms delay.
				MData data = mDownloadData.remove(0);
				if (!isSuccess) {
					downloadResult(data, isSuccess, false);
				} else {
					// 检查应用数据
					checkAndApplyData(data, 500);
				}
			}
		}
	}

	/**
	 * @Title: writeSdFail
	 * @Description: sdcard写入失败
	 */
	private void writeSdFail() {
		// On a storage write failure the head entry is removed, the space alert is shown and the
		// entry is marked paused (16). Every known entry is then paused through execute, which
		// runs after this lock is released.
		if (mDownloadData.isEmpty()) {
			mDownloadThread = null;
		} else {
			MData data = mDownloadData.remove(0);
			if (data != null) {
				// 更新状态
				List<MData> datas = new ArrayList<MData>();
				datas.add(data);
				checkDownloadNeedSpace(datas);
				DataManager.getDataManager().updateDataState(data, 16);
				// 暂停下载
				List<MData> mDatas = MDataManager.getDataManager().getDatas();
				if (mDatas != null) {
					execute(Action.FLAG_DOWNLOAD_PAUSE, mDatas);
				}
			}
		}
	}

	/**
	 * @Title: checkAndApplyData
	 * @Description: 检查是否可以应用数据，可以则延时应用
	 */
	private void checkAndApplyData(final MData data, int time) {
		// An entry that cannot be installed is reported as downloaded only (state 8). Otherwise
		// installation is posted to DataManager's handler after time ms.
		if (!DataManager.getDataManager().canApplyData(data)) {
			downloadResult(data, true, false);
		} else {
			DataManager.getDataManager().getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					applyDataWithMoveFile(data);
				}
			}, time);
		}
	}

	/**
	 * @Title: applyDataWithMoveFile
	 * @Description: 应用数据,拷贝文件
	 */
	private void applyDataWithMoveFile(final MData data) {
		// The listener is registered before the install starts, so its result event cannot be
		// missed. Event 6 counts as success, 7 as failure, and any other event is ignored.
		DataManager.getDataManager().setNaviDataManagerListener(
				new NaviDataManager.Listener() {
					@Override
					public void onNaviDataManagerEvent(final int eventType,
							Object eventData) {
						if (eventType == 6 || eventType == 7) {
							DataManager.getDataManager()
									.setNaviDataManagerListener(null);
							// The result is handled on a new thread under the lock, because the
							// event arrives on a thread this class does not control.
							new Thread() {
								public void run() {
									synchronized (DownloadThread.lock) {
										applyDataResult(data, eventType == 6);
									}
								}
							}.start();
						}
					};
				});
		NaviDataEntity naviData = DataManager.getDataManager()
				.getNaviDataManager().getEntityByDataId(data.getDataId());
		DataManager.getDataManager().getNaviDataManager()
				.applyDataWithMoveFile(naviData);
	}

	/**
	 * @Title: applyDataResult
	 * @Description: 应用数据结果
	 */
	private void applyDataResult(MData data, boolean isSuccess) {
		// A failed install clears the progress and temp files, so the next attempt downloads from
		// scratch.
		if (!isSuccess) {
			resetState(data);
			deleteFile(data);
		}
		downloadResult(data, isSuccess, true);
	}

	/**
	 * @Title: downloadResult
	 * @Description: 下载、安装结果
	 */
	private void downloadResult(final MData data, boolean isSuccess,
			boolean isApplyData) {
		// Success with install sets state 2 and shows the "updated" alert, and success without
		// install sets state 8. A failure sets state 128 and shows the matching alert. Every path
		// clears the worker and restarts the queue.
		if (isSuccess) {
			if (isApplyData) {
				DataManager.getDataManager().updateDataState(data, 2);
				DataMessage.showAlert(data, Action.ALERT_DOWNLOAD_DATA_UPDATED);
			} else {
				DataManager.getDataManager().updateDataState(data, 8);
			}
		} else {
			// 失败状态
			DataManager.getDataManager().updateDataState(data, 128);
			if (isApplyData) {
				DataMessage.showAlert(data, Action.ALERT_DOWNLOAD_APPLYERROR);
			} else {
				DataMessage.showAlert(data, Action.ALERT_DOWNLOAD_DATA_FAIL);
				// 下载失败保存在等待列表
				addPauseData(data);
			}
			checkDownloadFail(data);
		}
		mDownloadThread = null;
		autoDownloads();
	}

	/**
	 * A failed base entry pauses every other entry, and a failed cmr entry pauses every entry
	 * except base and cmr. A failure of any other entry pauses nothing.
	 */
	private void checkDownloadFail(MData data) {
		if (data != null) {
			List<MData> mDatas = MDataManager.getDataManager().getDatas();
			if (mDatas != null) {
				List<MData> datas = new ArrayList<MData>();
				if (data.getDataId().equals("cn.base")) {
					for (MData mData : mDatas) {
						if (!mData.getDataId().equals("cn.base")) {
							datas.add(mData);
						}
					}
				} else if (data.getDataId().equals("cn.cmr")) {
					for (MData mData : mDatas) {
						if (!mData.getDataId().equals("cn.base")
								&& !mData.getDataId().equals("cn.cmr")) {
							datas.add(mData);
						}
					}
				}
				if (datas.size() > 0) {
					execute(Action.FLAG_DOWNLOAD_PAUSE, datas);
				}
			}
		}
	}

	private void removeDownloads(MData mData) {
		// Removes only the last matching entry.
		for (int i = mDownloadData.size() - 1; i >= 0; i--) {
			if (mDownloadData.get(i).getDataId().equals(mData.getDataId())) {
				mDownloadData.remove(i);
				break;
			}
		}
	}

	private boolean isInDownloads(MData mData) {
		for (MData data : mDownloadData) {
			if (data.getDataId().equals(mData.getDataId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @Title: autoDownloads
	 * @Description: 开始下载任务
	 */
	private void autoDownloads() {
		// Does nothing while a worker runs or the queue is empty. Otherwise it starts the first
		// missing item of the head and sets state 64 (downloading), or installs a head that is
		// already downloaded.
		if (!isThreadRunning() && mDownloadData.size() != 0) {
			if (!mDownloadData.get(0).isDownloaded()) {
				List<MDataItem> dataItems = mDownloadData.get(0).getData();
				for (MDataItem item : dataItems) {
					if (!item.isDownloaded()) {
						// 下载中
						DataManager.getDataManager().updateDataState(
								mDownloadData.get(0), 64);
						mDownloadThread = new DownloadThread(item,
								mDownloadChangedListener);
						mDownloadThread.start();
						return;
					}
				}
			} else {
				MData data = mDownloadData.remove(0);
				checkAndApplyData(data, 0);
			}
		}
	}

	private boolean isThreadRunning() {
		// A finished worker that has not been cleared yet counts as not running.
		return mDownloadThread != null && mDownloadThread.isRunning();
	}

	private boolean isCurrentDownload(MData mData) {
		if (isThreadRunning() && mDownloadThread.isCurrentThread(mData)) {
			return true;
		}
		return false;
	}

	/**
	 * Sums the remaining bytes (size minus local size) of the requested and the queued entries and
	 * adds a 100 MB margin. Example: one 300 MB entry with 120 MB done and an empty queue gives
	 * 180 + 100 = 280 MB.
	 */
	private long getNeedDownloadSize(List<MData> datas) {
		long size = 0;
		for (MData data : datas) {
			size += (data.getDataSize() - data.getLocalSize());
		}

		for (MData data : mDownloadData) {
			size += (data.getDataSize() - data.getLocalSize());
		}

		return 100 * 1024 * 1024 + size;
	}
	
	/**
	 * Runs under the lock, so the files are created only after the calling action has finished.
	 */
	private void createFiles(final List<MData> datas) {
		new Thread() {
			public void run() {
				synchronized (DownloadThread.lock) {
					for (MData data : datas) {
						createFile(data);
					}
				}
			}
		}.start();
	}
	
	private void deleteFiles(final List<MData> datas) {
		new Thread() {
			public void run() {
				synchronized (DownloadThread.lock) {
					for (MData data : datas) {
						deleteFile(data);
					}
				}
			}
		}.start();
	}
	
	/**
	 * Ids with no NaviDataEntity are skipped.
	 */
	private void deleteLocalData(List<MData> datas){
		for (MData data : datas) {
			NaviDataEntity entity = DataManager.getDataManager()
					.getNaviDataManager()
					.getEntityByDataId(data.getDataId());
			if(entity != null){
				DataManager.getDataManager().getNaviDataManager().deleteLocalData(entity);
			}
		}
	}

	/**
	 * Creates the missing parent folders and temp files. The loop stops after the first file it
	 * newly creates, skips items whose file already exists and moves past files it fails to
	 * create.
	 */
	private void createFile(MData data) {
		List<MDataItem> dataItems = data.getData();
		for (MDataItem item : dataItems) {
			File mDownFile = new File(item.getTmpFilePath());
			File filePath = mDownFile.getParentFile();
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			if (!mDownFile.exists()) {
				try {
					mDownFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					continue;
				}
				break;
			}
		}
	}

	private void deleteFile(MData data) {
		List<MDataItem> dataItems = data.getData();
		for (MDataItem item : dataItems) {
			File mDownFile = new File(item.getTmpFilePath());
			if (mDownFile.exists()) {
				mDownFile.delete();
			}
		}
	}

	/**
	 * Sets the local size to zero and the downloaded flag to false for every item of the entry.
	 */
	private void resetState(MData data) {
		List<MDataItem> dataItems = data.getData();
		for (MDataItem item : dataItems) {
			DataManager.getDataManager().updateLocalSize(item, 0);
			DataManager.getDataManager().updateDataDownloaded(item, false);
		}
	}

	/**
	 * Receives the worker's events. Completion and write failure take the lock because they change
	 * the queue, while size updates do not.
	 */
	private OnDownloadChangedListener mDownloadChangedListener = new OnDownloadChangedListener() {
		@Override
		public void onCompeletedDownLoad(MDataItem mDataItem, boolean isSuccess) {
			synchronized (DownloadThread.lock) {
				autoNextDownloads(mDataItem, isSuccess);
			}
		}

		@Override
		public void onUpdateLocalSize(MDataItem mDataItem, long localSize) {
			DataManager.getDataManager().updateLocalSize(mDataItem, localSize);
		}

		@Override
		public void onWriteSdFail() {
			synchronized (DownloadThread.lock) {
				writeSdFail();
			}
		}
	};

	/**
	 * Entries whose download failed, waiting for a network change to be retried.
	 */
	private List<MData> mPauseData = new ArrayList<MData>();
	/**
	 * Set by the first addPauseData and removed once a retry is triggered, so a later failure
	 * registers a new one.
	 */
	private NetInfoUtil.OnNetstateChangedListener mNetChangedListener;

	private void removeNetChangedListener() {
		NetInfoUtil.getInstance().removeListener(mNetChangedListener);
		mNetChangedListener = null;
	}

	/**
	 * When the network comes back on mobile, the listener is dropped and dialog 31 is shown: OK
	 * restarts the kept entries without checks, and both buttons clear the list. On WiFi the
	 * entries restart at once.
	 */
	private void addPauseData(MData data) {
		mPauseData.add(data);
		if (mNetChangedListener == null) {
			mNetChangedListener = new NetInfoUtil.OnNetstateChangedListener() {
				@Override
				public void onNetstateChanged(NetInfoUtil netInfo) {
					if (netInfo.isNetLinked() && mPauseData.size() > 0) {
						if (netInfo.isMobileLinked()) {
							removeNetChangedListener();
							Context context = DataManager.getDataManager()
									.getContext();
							PopDialogManager.getInstance(context)
									.setNavDialogDialogListener(
											new OnDialogListener() {
												@Override
												public void onOk() {
													DataManager.getDataManager()
															.startDownDataNoCheck(
																	mPauseData);
													mPauseData.clear();
												}

												@Override
												public void onCancel() {
													mPauseData.clear();
												}
											}, null);
							PopDialogManager.getInstance(context)
									.addDialogID(31);
						} else if (netInfo.isWifiLinked()) {
							removeNetChangedListener();
							DataManager.getDataManager().startDownDataNoCheck(
									mPauseData);
							mPauseData.clear();
						}
					}
				}
			};
			NetInfoUtil.getInstance().addListener(mNetChangedListener);
		}
	}

	/**
	 * Removes only the last entry with the same data id.
	 */
	private void removePauseData(MData mData) {
		for (int i = mPauseData.size() - 1; i >= 0; i--) {
			if (mPauseData.get(i).getDataId().equals(mData.getDataId())) {
				mPauseData.remove(i);
				break;
			}
		}
	}
}
