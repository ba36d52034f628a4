/*
 * Callbacks for the recorder home screen: the capture type flag, highlight clip and capture
 * results, IPC connection changes, and the recorder's Wi-Fi name and password.
 */
package com.ellaza.meldeza.launcher.recorder.views.interfaces;

/**
 * 记录仪首页状态设置
 */
public interface IHomeStatusView {

	void onCaptureVideoTypeGet(int videoTypeFlag);

	//精彩视频
	void onCaptureVideoGenerated(boolean success);
    /**
     * ipc 连接状态
     */
    void onIpcConnectStateChanged( boolean success);

	void callback_ConnIPC(boolean isconn) ;

	void onCaptureResult(boolean success);
	void onWifiInfoGet(String wifiName, String wifiPass);
	
}
