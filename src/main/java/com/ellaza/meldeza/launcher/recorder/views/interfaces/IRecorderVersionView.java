/*
 * Callbacks for the recorder version screen. They cover the serial number and version reads, the
 * update check and download from start through progress to completion or error, and the result of
 * installing the update.
 */
package com.ellaza.meldeza.launcher.recorder.views.interfaces;

import com.galledor.ipcsdk.upgrade.IpcVersionInfo;

public interface IRecorderVersionView {
	void onIpcSNGet(String sn) ;

	void onIpcVersionGet(String versionNew) ;

	// 获取更新信息
	void onStart();

	void onProgress(int baifenbi, int progress);

	void onProgress(int versionType);

	void onComplete(IpcVersionInfo versionInfo,
							   String strPath);

	void onError();

	void onVersionIsNewest();

	void onGetNewVersion(IpcVersionInfo versionInfo);
	
	
	//升级
	void onInstallComplete();
	void onInstallFailed(String strPath);
}
