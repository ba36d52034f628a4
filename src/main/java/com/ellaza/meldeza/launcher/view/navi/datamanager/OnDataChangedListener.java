/*
 * Callbacks for the data list: a new or refreshed list, a failed check, and one data's progress.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import com.ellaza.meldeza.launcher.view.navi.bean.MData;

import java.util.List;

public interface OnDataChangedListener {

	public void onDataChanged(List<MData> datas, boolean isRefresh);
	public void onDataCheckFailed();
	public void onProgressChanged(MData data);
	
}
