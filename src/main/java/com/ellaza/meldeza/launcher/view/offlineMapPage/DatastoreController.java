/*
 * Holds a single shared controller that mirrors the datastore list from DatastoreManager and turns
 * user actions into manager calls. start() registers a refresh listener; on each refresh it
 * replaces allDatas, rebuilds downloadingDatas and notifies the DataRefreshListener. Click
 * handlers pass through doingItemWithNetworkNotice, which asks first on a mobile link or posts to
 * the main thread on another link, then check free space with getNeedSpace before starting,
 * resuming or retrying. Several methods read allDatas.get(0) and get(1) as core items, so a
 * refresh with at least two entries must have arrived before they run.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;
import com.ellaza.meldeza.launcher.view.navi.utils.Utils;
import com.ellaza.meldeza.launcher.widget.AOAToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class DatastoreController {
	/**
	 * The instance is created when InstanceHolder is first touched; the private constructor keeps
	 * it the only one.
	 */
	public static class InstanceHolder {
		public static final DatastoreController DATASTORECONTROLLER = new DatastoreController();
	}

	/**
	 * Matched exactly by isBaseData, and the next id by isEye.
	 */
	public static final String DATA_ID_BASE = "cn";
	public static final String DATASOTRE_ITEM_ID_CMR = "cn/cmr";
	private DatastoreManager.DatastoreRefreshListener listener;

	// 默认为10M
	private static final long DEFAULT_MIN_FREE_SPACE = 10 * 1024 * 1024L;
	/**
	 * 600 MiB is the starting cap on the summed extra space in getNeedSpace; a single item needing
	 * more raises the cap.
	 */
	private static final long DEFAULT_MAX_EXPAND_SPACE = 600 * 1024 * 1024L;

	private DataRefreshListener refreshListener;
	/**
	 * Each refresh replaces this reference, so a list obtained earlier from getAllDatas keeps the
	 * old entries.
	 */
	private ArrayList<DatastoreInfo> allDatas = new ArrayList<DatastoreInfo>();
	private ArrayList<DatastoreInfo> downloadDatas = new ArrayList<DatastoreInfo>();
	/**
	 * Cleared and refilled in place, so a reference from getDownloadingDatas sees each rebuild.
	 */
	private ArrayList<DatastoreInfo> downloadingDatas = new ArrayList<DatastoreInfo>();

	private DatastoreController() {
	}

	public ArrayList<DatastoreInfo> getDownloadDatas() {
		return downloadDatas;
	}

	public ArrayList<DatastoreInfo> getDownloadingDatas() {
		return downloadingDatas;
	}

	public ArrayList<DatastoreInfo> getAllDatas() {
		return allDatas;
	}

	public void setRefreshListener(DataRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * A top-level item without children is added when it has a task, needs an update or is
	 * installed. An item with children is never added itself, only its direct cityInfos that pass
	 * the same test, so getCityInfos must be non-null whenever hasSubnodes is true.
	 */
	private void initDownLoadingDatas() {
		this.downloadingDatas.clear();
		for (DatastoreInfo datastoreInfo : allDatas) {
			if ((datastoreInfo.getDataUpdateTask() != null || datastoreInfo.isNeedUpdate() || datastoreInfo.isDownLoadedAndUpdate())
					&& !datastoreInfo.isHasChildren()) {
				downloadingDatas.add(datastoreInfo);
			}
			if (datastoreInfo.isHasChildren()) {
				ArrayList<DatastoreInfo> cityInfoList = datastoreInfo.getCityInfos();
				for (DatastoreInfo cityinfo : cityInfoList) {
					if (cityinfo.getDataUpdateTask() != null || cityinfo.isNeedUpdate() || cityinfo.isDownLoadedAndUpdate()) {
						downloadingDatas.add(cityinfo);
					}
				}
			}
		}
	}

	/**
	 * Items with children are ignored; a leaf first passes the network check, then the storage
	 * check, before the core items and the leaf are queued.
	 */
	public void onCityListItemClick(final DatastoreInfo info) {

		if (!info.isHasChildren()) {
			doingItemWithNetworkNotice(new Runnable() {

				@Override
				public void run() {
					if (isStorageEnough(info)) {
						autoDownloadOrUpgradeCoreData();
						addDownloadOrUpgrade(info);
					} else {
						noticeStorageNotEnough();
					}
				}
			});
		}
	}

	/**
	 * Only one action runs per click, chosen in this order: pause (task state 2 or 4), resume (6),
	 * retry (7), then update. Pausing skips the network check.
	 */
	public void onDownloadingItemClick(final DatastoreInfo info) {
		if (info != null) {
			if (info.canPause()) {
				DatastoreManager.InstanceHolder.datastoreManager.pauseDataItem(info.getItemId());
			} else {
				if (info.canResume()) {
					doingItemWithNetworkNotice(new Runnable() {

						@Override
						public void run() {
							DatastoreManager.InstanceHolder.datastoreManager.resumeItems(info);
						}
					});
				} else if (info.carRetry()) {
					doingItemWithNetworkNotice(new Runnable() {

						@Override
						public void run() {
							if (isStorageEnough(info)) {
								DatastoreManager.InstanceHolder.datastoreManager.retryItems(info);
							} else {
								noticeStorageNotEnough();
							}
						}
					});

				} else if (info.isNeedUpdate()) {
					doingItemWithNetworkNotice(new Runnable() {
						@Override
						public void run() {
							if (isStorageEnough(info)) {
								autoDownloadOrUpgradeCoreData();

								addDownloadOrUpgrade(info);
							} else {
								noticeStorageNotEnough();
							}
						}
					});
				}
			}
		}

	}

	protected void noticeStorageNotEnough() {
		AOAToast.makeText(MainApplication.getInstance(), LayouteUtils.getString(R.string.datastore_nospace), 2000);
	}

	private void addDownloadOrUpgrade(DatastoreInfo info) {
		addDownloadAndUpgrades(info);
	}

	/**
	 * The core items are handled before the requested ones. A null array does nothing, while null
	 * elements are passed on to the manager.
	 */
	public void addDownloadAndUpgrades(DatastoreInfo... infos) {
		autoDownloadOrUpgradeCoreData();
		if (infos != null) {
			for (DatastoreInfo datastoreInfo : infos) {
				DatastoreManager.InstanceHolder.datastoreManager.downloadOrUpgradeItem(datastoreInfo);
			}
		}
	}

	/**
	 * Exact match only; null gives false.
	 */
	public boolean isEye(String key) {
		return key != null && key.equals(DATASOTRE_ITEM_ID_CMR);
	}

	public boolean isBaseData(String key) {
		return key != null && key.equals(DATA_ID_BASE);
	}

	/**
	 * Treats the first two entries of allDatas as core data. Paused (task 6), failed (task 7) and
	 * not downloaded (state 0, no task) exclude each other, so each core item triggers at most one
	 * manager call.
	 */
	private void autoDownloadOrUpgradeCoreData(){
		ArrayList<DatastoreInfo> infos = new ArrayList<DatastoreInfo>();
		infos.add(allDatas.get(0));
		infos.add(allDatas.get(1));
		for (DatastoreInfo info : infos) {
			if (info.isPaused()) {
				DatastoreManager.InstanceHolder.datastoreManager.resumeItems(info);
			}
			if (info.isFailed()) {
				DatastoreManager.InstanceHolder.datastoreManager.retryItems(info);
			}
			if (info.isNotDownLoaded()) {
				DatastoreManager.InstanceHolder.datastoreManager.downloadOrUpgradeItem(info);
			}
		}
	}
	/**
	 * Strictly greater: with 500 bytes free and exactly 500 needed, this returns false.
	 */
	protected boolean isStorageEnough(DatastoreInfo... infos) {
		final long sdcardSize = Utils.getSdcardAvailableSize(Commons.naviPath);
		final long needSize = getNeedSpace(infos);
		return sdcardSize > needSize;
	}

	/**
	 * The storage check covers every entry in downloadingDatas, not only paused ones, but only
	 * paused ones are resumed.
	 */
	public void resumeAllDownloadsClick() {
		if (downloadingDatas == null || downloadingDatas.isEmpty()) {
			return;
		}
		doingItemWithNetworkNotice(new Runnable() {
			@Override
			public void run() {
				ArrayList<DatastoreInfo> infos = copyDownloadingDatas();
				if (isStorageEnough(infos.toArray(new DatastoreInfo[infos.size()]))) {
					for (DatastoreInfo datastoreInfo : infos) {
						if (datastoreInfo.isPaused()) {
							DatastoreManager.InstanceHolder.datastoreManager.resumeItems(datastoreInfo);
						}
					}
				} else {
					noticeStorageNotEnough();
				}
			}
		});
	}

	/**
	 * Shallow copy holding the same DatastoreInfo objects, so a rebuild of downloadingDatas during
	 * a loop does not touch the copy.
	 */
	private ArrayList<DatastoreInfo> copyDownloadingDatas() {
		ArrayList<DatastoreInfo> infos = new ArrayList<DatastoreInfo>();
		Iterator<DatastoreInfo> iterator = downloadingDatas.iterator();
		while (iterator.hasNext()) {
			DatastoreInfo type = iterator.next();
			infos.add(type);
		}
		return infos;

	}
	/**
	 * Sums the missing bytes per item plus an extra reserve. An update item needs its increment
	 * minus loaded bytes and reserves twice the increment plus 10 MiB. A not-downloaded item needs
	 * the full size minus loaded bytes and reserves 10 MiB. The summed reserve is capped at the
	 * larger of 600 MiB and the biggest single reserve. Example: two new 100 MiB items and one 400
	 * MiB update, nothing loaded: 600 needed, reserves 10+10+810=830, cap 810, so the result is
	 * 1410 MiB.
	 */
	protected long getNeedSpace(DatastoreInfo... infoItem) {
		long needSize = 0;

		long needExpandSize = 0;
		long maxExpandSize = DEFAULT_MAX_EXPAND_SPACE;

		ArrayList<DatastoreInfo> baseinfos = new ArrayList<DatastoreInfo>();

		baseinfos.add(allDatas.get(0));
		baseinfos.add(allDatas.get(1));

		// The two core items are always counted, in addition to the requested ones.
		baseinfos.addAll(Arrays.asList(infoItem));

		for (DatastoreInfo info : baseinfos) {
			long tempSize = 0;
			long tempExpandSize = 0;
			if (info.isNeedUpdate()) {
				// 更新
				tempSize = info.getUpdataDataSize() - info.getLoadedSize();
				if (tempSize > 0) {
					tempExpandSize = 2 * info.getUpdataDataSize() + DEFAULT_MIN_FREE_SPACE;
				}
			}
			if (info.isNotDownLoaded()) {
				// 下载
				tempSize = info.getLocalDataSize() - info.getLoadedSize();
				if (tempSize > 0) {
					tempExpandSize = DEFAULT_MIN_FREE_SPACE;
				}
			}

			if (tempExpandSize > maxExpandSize) {
				maxExpandSize = tempExpandSize;
			}
			// A negative value means more is loaded than the target size; it is counted as zero.
			if (tempSize < 0) {
				tempSize = 0;
			}
			needSize += tempSize;
			needExpandSize += tempExpandSize;
		}
		if (needExpandSize > maxExpandSize) {
			needSize += maxExpandSize;
		} else {
			needSize += needExpandSize;
		}
		return needSize;
	}

	/**
	 * A mobile link takes priority and defers to the dialog. On any other link the runnable is
	 * posted and runs later on the main thread. With no link it is dropped without notice.
	 */
	protected void doingItemWithNetworkNotice(@NonNull Runnable runnable) {
		if (NetInfoUtil.getInstance().isMobileLinked()) {// 手机网络
			showNoWifiDialog(runnable);
		} else if (NetInfoUtil.getInstance().isNetLinked()) {// wifi网络
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(runnable);
		}
	}

	/**
	 * The listener must be set before the dialog id is added; OK runs the runnable at once on that
	 * callback, and cancel does nothing.
	 */
	protected void showNoWifiDialog(final Runnable runnable) {
		AOAToast.makeText(MainActivity.getInstance(), "不是WiFi状态", 3500);

		PopDialogManager.getInstance(MainActivity.getInstance()).setNavDialogDialogListener(new OnDialogListener() {
			@Override
			public void onOk() {
				runnable.run();
			}

			@Override
			public void onCancel() {
			}
		}, null);

		PopDialogManager.getInstance(MainActivity.getInstance()).addDialogID(31);
	}

	public boolean hasUpdate() {
		boolean hasUpdate = false;
		for (DatastoreInfo downloadingData : downloadingDatas) {
			if (downloadingData.isNeedUpdate()) {
				hasUpdate = true;
				break;
			}
		}
		return hasUpdate;
	}

	/**
	 * Each update goes through addDownloadAndUpgrades separately, so the core check runs once per
	 * item; this path has no network or storage check.
	 */
	public void upDataDownLoadingDatas() {
		ArrayList<DatastoreInfo> infos = copyDownloadingDatas();
		for (DatastoreInfo info : infos) {
			if (info.isNeedUpdate()) {
				addDownloadAndUpgrades(info);
			}
		}
	}

	/**
	 * Counts only task states 2 and 4; waiting items (9) are not counted here, although pauseDatas
	 * does pause them.
	 */
	public boolean hasDownLoading() {
		boolean hasDownLoading = false;
		for (DatastoreInfo downloadingData : downloadingDatas) {
			if (downloadingData.isRealDownLoading() || downloadingData.isInstalling()) {
				hasDownLoading = true;
				break;
			}
		}
		return hasDownLoading;
	}

	public void pauseDatas() {
		ArrayList<DatastoreInfo> infos = copyDownloadingDatas();
		for (DatastoreInfo downloadingData : infos) {
			if (downloadingData.isRealDownLoading() || downloadingData.isInstalling() || downloadingData.isWaiting()) {
				DatastoreManager.InstanceHolder.datastoreManager.pauseDataItem(downloadingData.getItemId());
			}
		}
	}

	public boolean hasPause() {
		boolean hasPause = false;
		for (DatastoreInfo downloadingData : downloadingDatas) {
			if(downloadingData.isPaused()){
				hasPause = true;
				break;
			}
		}
		return hasPause;
	}
	public void downloadingDatas() {
		resumeAllDownloadsClick();
	}


	/**
	 * Must run before any click handler, since they index allDatas; calling it again registers a
	 * new listener.
	 */
	public void start() {
		listener = new DatastoreManager.DatastoreRefreshListener() {
			@Override
			public void datastoreRefresh() {
				allDatas = DatastoreManager.InstanceHolder.datastoreManager.getDatastoreDatas();
				initDownLoadingDatas();
				if (refreshListener != null) {
					refreshListener.refreshData();
				}

			}
		};
		DatastoreManager.InstanceHolder.datastoreManager.init(listener);
	}
	public interface DataRefreshListener {
		void refreshData();
	}

	/**
	 * No null or network check; info must be non-null.
	 */
	public void deleteDownload(DatastoreInfo info) {
		DatastoreManager.InstanceHolder.datastoreManager.deleteDataItem(info.getItemId());
	}

}
