/*
 * Holds one shared list of MData built from the NaviDataManager entities, each with one MDataItem
 * per download, and answers lookups by data id or temp path. The list stays empty until
 * refreshData() runs. Each entity's state comes from getDataStateByMData, which combines versions
 * with the temp files found on disk.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import com.ellaza.mapdal.NaviDataEntity;
import com.ellaza.mapdal.NaviDataManager;
import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MDataManager {
	
	private static MDataManager mDataManager;
	private List<MData> mDatas = new ArrayList<MData>();
	
	/**
	 * Lazily creates the single instance on first call.
	 */
	protected static MDataManager getDataManager() {
		if (mDataManager == null)
			mDataManager = new MDataManager();
		return mDataManager;
	}
	
	/**
	 * Replaces the whole list, so MData objects handed out earlier no longer reflect later
	 * refreshes.
	 */
	protected void refreshData() {
		mDatas = changeData();
	}
	
	protected List<MData> getDatas() {
		return mDatas;
	}
	
	/**
	 * Returns the first data with an equal id, or null.
	 */
	protected MData getDataByDataId(String dataId) {
		for (MData data : mDatas)
			if (data.getDataId().equals(dataId))
				return data;
		return null;
	}
	
	/**
	 * Scans every item of every data and returns the owner of the first item whose temp path
	 * matches, or null.
	 */
	protected MData getDataByTempPath(String tempPath) {
		for (MData data : mDatas)
			for (MDataItem dataItem : data.getData())
				if (dataItem.getTempPath().equals(tempPath))
					return data;
		return null;
	}
	
	protected MDataItem getDataItemByTempPath(String tempPath) {
		for (MData data : mDatas)
			for (MDataItem dataItem : data.getData())
				if (dataItem.getTempPath().equals(tempPath))
					return dataItem;
		return null;
	}
	
	/**
	 * fileDir keeps only the URL's last directory and file name, e.g. ".../maps/city.dat" becomes
	 * "maps/city.dat". Entities without an update get state 2; the others are checked against
	 * their temp files.
	 */
	private List<MData> changeData() {
		NaviDataManager mNaviDataManager = DataManager.getDataManager().getNaviDataManager();
		boolean isUpdateByNet = DataManager.getDataManager().isUpdateByNet();
		List<MData> datas = new ArrayList<MData>();
		for (int i = 0; i < mNaviDataManager.getEntityNumber(); i++) {
			NaviDataEntity naviData = mNaviDataManager.getEntityByIndex(i);
			MData data = new MData(); 
			data.setName(naviData.name);
			data.setDataId(naviData.dataId);
			data.setVersion(naviData.version);
			data.setSize(naviData.size);
			data.setNewVersion(naviData.newVersion);
			data.setNewDescription(naviData.newDescription);
			data.setHasUpdate(naviData.hasUpdate);
			List<MDataItem> dataItems = new ArrayList<MDataItem>();
			for (int j = 0; j < naviData.downloads.length; j++) {
				NaviDataEntity.NaviDataDownload download = naviData.downloads[j];
				MDataItem dataItem = new MDataItem(); 
				dataItem.setSize(download.size);
				File file = new File(download.url);
				String dir = file.getParentFile().getName();
				dataItem.setFileDir(dir + "/" + file.getName());
				dataItem.setTempPath(download.tempPath);
				dataItem.setFromNet(isUpdateByNet);
				dataItem.setUrl(download.url);
				dataItems.add(dataItem);
			}
			data.setData(dataItems);
			if (naviData.hasUpdate)
				data.setDataState(getDataStateByMData(data, true)); 
			else
				data.setDataState(2);
			datas.add(data);
		}
		return datas;
	}
	
	/**
	 * Priority is 16 > 8 > 4 > 1. A version upgrade (0 < cur < new) or a positive size adds 4. Per
	 * item, a temp file at least the item size gives 8 and marks it downloaded, a shorter one
	 * gives 16, and a missing one adds 4 if DataManager holds temp data for the new version. For
	 * example, one complete item and one partial item yield 16. Without the file check, each item
	 * adds 1.
	 */
	protected int getDataStateByMData(MData mData, boolean isCheckTmpFile) {
		int dataState = 1;
		List<Integer> dataStates = new ArrayList<Integer>();
		int curVer = mData.getVersion();
		int newVer = mData.getNewVersion();
		if (curVer > 0 && curVer < newVer || mData.getSize() > 0)
			dataStates.add(4);
		for (MDataItem mItem : mData.getData()) {
			dataState = 1;
			// 判断本地临时文件存储或下载后文件是否存在
			if (isCheckTmpFile) {
				File mDownFile = new File(mItem.getTmpFilePath());
				// 本地临时文件存在
				if (mDownFile.exists()) {
					// 校验本地临时文件是否已下载完成
					if (mDownFile.length() >= mItem.getSize()) {
						dataState = 8;
						mItem.setDownloaded(true);
					} else
						dataState = 16;
					// Records the file length whether it is partial or complete.
					mItem.setLocalSize(mDownFile.length());
				} else {
					// 临时文件不存在时，检查本地是否有对应新版本的临时数据
					boolean hasTempLocalFile = DataManager.getDataManager().checkTempLocalFile(mItem.getTempPath(), newVer);
					if (hasTempLocalFile)
						dataStates.add(4);
				}
			}
			dataStates.add(dataState);
		}
		if (dataStates.contains(16))
			dataState = 16;
		else if (dataStates.contains(8))
			dataState = 8;
		else if (dataStates.contains(4))
			dataState = 4;
		else 
			dataState = 1;
		return dataState;
	}
	
}
