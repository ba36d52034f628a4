/*
 * Wraps one DatastoreItem and an optional DataUpdateTask, and derives the download states the UI
 * and controller test. With no task, state comes from the item's state (0, 1, 2); with a task, the
 * task-state predicates apply and the item-state ones all become false. A parent item also carries
 * its children as cityInfos.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.DatastoreItem;

import java.util.ArrayList;

public class DatastoreInfo {
	/**
	 * Read by the controller when hasSubnodes is true; set through setCityInfos.
	 */
	private ArrayList<DatastoreInfo> cityInfos;
	private DatastoreItem datastoreItem;
	/**
	 * Null means no active task; this switches every predicate between the item-state group and
	 * the task-state group.
	 */
	private DataUpdateTask dataUpdateTask;
	private DatastoreItem[] cityItems;
	private boolean hasChildren;

	public DatastoreInfo(DatastoreItem datastoreItem) {
		this.datastoreItem = datastoreItem;
	}

	public void setDataUpdateTask(DataUpdateTask dataUpdateTask) {
		this.dataUpdateTask = dataUpdateTask;
	}

	public DataUpdateTask getDataUpdateTask() {
		return this.dataUpdateTask;
	}

	public void setCityItems(DatastoreItem[] cityItems) {
		this.cityItems = cityItems;
	}

	public void setCityInfos(ArrayList<DatastoreInfo> cityInfos) {
		this.cityInfos = cityInfos;
	}

	public ArrayList<DatastoreInfo> getCityInfos() {
		return cityInfos;
	}

	public int getDataStoreState() {
		return this.datastoreItem.state;
	}

	// 无任务时为0
	public int getDataUpdateTaskState() {
		return this.dataUpdateTask == null ? 0 : this.dataUpdateTask.state;
	}
	public String getItemId() {
		return this.datastoreItem.id;
	}

	public String getItemName() {
		return this.datastoreItem.name;
	}
	public String getDescription() {
		return this.datastoreItem.description;
	}

	public boolean isHasChildren() {
		return this.datastoreItem.hasSubnodes;
	}

	public DatastoreItem getDatastoreItem() {
		return datastoreItem;
	}

	// 全量更新的大小（byte）
	public int getLocalDataSize() {
		return this.datastoreItem.fullUpdateDataSize;
	}

	// 增量更新的大小（byte）
	public int getUpdataDataSize() {
		return this.datastoreItem.incrementUpdateDataSize;
	}

	/**
	 * These three item-state predicates require no task, so once a task exists all three are false
	 * whatever the item's state.
	 */
	public boolean isNeedUpdate() {
		// 更新
		return this.datastoreItem.state == 1 && (this.dataUpdateTask == null);
	}

	public boolean isDownLoadedAndUpdate() {
		// 安装完成
		return this.datastoreItem.state == 2 && (this.dataUpdateTask == null);
	}

	public boolean isNotDownLoaded() {
		// 未下载
		return this.datastoreItem.state == 0 && (this.dataUpdateTask == null);
	}

	/**
	 * Same test as carRetry; isInstalling and isApplying, and isPaused and canResume, are likewise
	 * identical pairs.
	 */
	public boolean isFailed() {
		// 失败
		return this.dataUpdateTask != null && this.dataUpdateTask.state == 7;
	}



	public boolean isInstalling() {
		// 安装
		return this.dataUpdateTask != null && this.dataUpdateTask.state == 4;
	}

	public boolean isPaused() {
		// 暂停
		return this.dataUpdateTask != null && this.dataUpdateTask.state == 6;
	}

	/**
	 * With no task, returns the item's localDataSize. With a task, treats downloadProgress as a
	 * fraction of the full size, truncated to int: 0.25 of 40,000,000 gives 10,000,000.
	 */
	public int  getLoadedSize() {
		return dataUpdateTask == null ? datastoreItem.localDataSize : (int) (this.dataUpdateTask.downloadProgress * datastoreItem.fullUpdateDataSize);
	}

	/**
	 * True for any positive task state, so it also covers failed, paused, installing and waiting;
	 * callers test those first.
	 */
	public boolean isDownLoading() {
		// 下载
		return this.dataUpdateTask != null && this.dataUpdateTask.state > 0;
	}
	public boolean isApplying() {
		// 安装
		return this.dataUpdateTask != null && this.dataUpdateTask.state == 4;
	}


	public boolean isRealDownLoading() {
		// 下载
		return this.dataUpdateTask != null && this.dataUpdateTask.state == 2;
	}

	public boolean isWaiting() {
		// 等待
		return this.dataUpdateTask != null && this.dataUpdateTask.state == 9;
	}

	/**
	 * Reads the task without a check, so call this and the next getter only when
	 * getDataUpdateTask() is non-null.
	 */
	public float getInstallProgress() {
		return this.dataUpdateTask.installProgress;
	}
	public float getDownLoadProgress() {
		return this.dataUpdateTask.downloadProgress;
	}

	/**
	 * Pausable while downloading (2) or installing (4), the same states hasDownLoading counts.
	 */
	public boolean canPause(){
		return this.dataUpdateTask != null && (this.dataUpdateTask.state == 2 || this.dataUpdateTask.state == 4);
	}

	public boolean canResume() {
		return this.dataUpdateTask != null && this.dataUpdateTask.state == 6;
	}

	public boolean carRetry() {
		return this.dataUpdateTask != null && this.dataUpdateTask.state == 7;
	}

}
