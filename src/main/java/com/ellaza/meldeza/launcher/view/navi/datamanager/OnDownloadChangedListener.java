/*
 * Callbacks from DownloadThread: running byte count, per-item final success, and a write failure
 * caused by a full device.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;

public interface OnDownloadChangedListener {
	public void onUpdateLocalSize(MDataItem dataItem, long loadedFileSize);
	public void onCompeletedDownLoad(MDataItem dataItem, boolean isSucess);
	public void onWriteSdFail();
}
