/*
 * Shows the recorder's serial number and firmware version and drives firmware upgrade. The
 * constructor asks RecorderVersionPresenter for the version info, which returns through
 * IRecorderVersionView callbacks. The current version and serial fill the text views, and a newer
 * version is stored in mIpcVersionInfo and offered in a dialog. The download and install callbacks
 * each show a PopDialogManager dialog with a status code from integer resources. The update button
 * goes straight to the install prompt when the stored version's firmware file already exists, and
 * otherwise asks for the newest version. Installing first connects to the recorder through the IPC
 * SDK when it is not connected, and goBack clears and drops the presenter.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.command.IPCConnCommand;
import com.galledor.ipcsdk.listener.IPCConnListener;
import com.galledor.ipcsdk.main.GalledorIPCSdk;
import com.galledor.ipcsdk.upgrade.IpcUpdater;
import com.galledor.ipcsdk.upgrade.IpcVersionInfo;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.RecorderVersionPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IRecorderVersionView;
import com.ellaza.meldeza.launcher.widget.AOAToast;

public class RecorderVersionPage extends BasePage implements View.OnClickListener, IRecorderVersionView {
    private RecorderVersionPresenter recorderVersionPresenter;
    private ScaleTextView tv_device_id;
    private ScaleTextView tv_firmware_version;
    private View view;
    private ActivityInterface mAif;
    private Context mContext;
    /**
     * Last non-empty version from onIpcVersionGet, sent as the current version when asking for a
     * newer one; null until that callback delivers a value.
     */
    private String mIpcCurrentVersion;
    /**
     * Set once install() has run for the current installNewFirmware attempt; the connect callback
     * checks it so a repeated success callback does not send a second install.
     */
    private boolean mInstallCmdSend = false;
    /**
     * Version offered by onGetNewVersion and used for the existing-file check, the download and
     * the install; null until a newer version has been reported.
     */
    private IpcVersionInfo mIpcVersionInfo;

    public RecorderVersionPage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        this.mContext = context;
        this.view = view;
        this.mAif = activityInterface;
        // initView runs first so the text views exist when the presenter's callbacks fill them.
        initView();
        recorderVersionPresenter = new RecorderVersionPresenter(mContext, this);
        recorderVersionPresenter.getVersionInfo();
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_device_id = (ScaleTextView) view.findViewById(R.id.tv_device_id);
        tv_firmware_version = (ScaleTextView) view.findViewById(R.id.tv_firmware_version);
        view.findViewById(R.id.tv_update_version).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    public void viewWillAppear(int parameter) {
        super.viewWillAppear(parameter);
    }

    @Override
    public void goBack() {
        if (recorderVersionPresenter != null) {
            recorderVersionPresenter.clearRecorderVersionListener();
            recorderVersionPresenter = null;
        }
        mAif.showPrevious(null);
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Version", false, System.currentTimeMillis());
    }

    @Override
    public void viewDidAppear(int flag) {
        super.viewDidAppear(flag);
        ((MainActivity) mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        return 10116;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceiveData(int action, int pos, Object extras) {
        super.onReceiveData(action, pos, extras);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.tv_update_version:
                // With a known newer version whose firmware file is already on disk, the install
                // prompt is shown and the method returns, skipping the network check and the
                // version request.
                if (mIpcVersionInfo != null) {
                    //固件文件已存在,直接弹出安装框开始安装;否则走检查更新和下载流程
                    IpcUpdater ipcUpdater = new IpcUpdater();
                    if (ipcUpdater.isIpcFirewareFileExist(mIpcVersionInfo)) {
                        PopDialogManager.getInstance(mContext).showRecorderVersionDialog(mContext.getResources().getInteger(R.integer.recorder_integer_down_succeed), mContext.getResources().getString(R.string.recorder_dialog_recorder_install_remind), new OnDialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onOk() {
                                installNewFirmware();
                            }
                        });
                        return;
                    }
                }
                // Otherwise the newest version is requested only when the activity reports a
                // network connection; with no connection the click does nothing.
                if (mAif.checkNetworkState()) {
                    getIpcNewVersionInfo();
                }
                break;
        }
    }

    @Override
    public void onIpcVersionGet(String version) {
        // Null or empty versions are ignored, so the shown text and mIpcCurrentVersion keep their
        // earlier values.
        if (version != null && !version.isEmpty()) {
            this.mIpcCurrentVersion = version;
            tv_firmware_version.setText(mContext.getResources().getString(R.string.recorder_firmware_version) + version);
        }
    }

    @Override
    public void onIpcSNGet(String sNum) {
        // Null or empty serial numbers leave the device id text unchanged.
        if (sNum != null && !sNum.isEmpty()) {
            tv_device_id.setText(mContext.getResources().getString(R.string.recorder_device_id) + sNum);
        }
    }

    @Override
    public void onVersionIsNewest() {
        // Reports that no newer firmware is available, as a toast with duration argument 2000.
        AOAToast.makeText(mContext, mContext.getResources().getString(R.string.recorder_new_version), 2000).show();
    }

    @Override
    public void onGetNewVersion(IpcVersionInfo newIpcVersionInfo) {
        // A null result is ignored; otherwise the version is stored before the dialog opens,
        // because the OK button's download reads mIpcVersionInfo.
        if (newIpcVersionInfo != null) {
            mIpcVersionInfo = newIpcVersionInfo;
            PopDialogManager.getInstance(mContext).showRecorderVersionDialog(mContext.getResources().getInteger(R.integer.recorder_integer_update_version), mContext.getResources().getString(R.string.recorder_dialog_recorder_update_version), new OnDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    downloadNewFirmware();
                }
            });
        }
    }

    @Override
    public void onInstallComplete() {
        // Install success dialog; both buttons only close it.
        PopDialogManager.getInstance(mContext).showRecorderVersionDialog(mContext.getResources().getInteger(R.integer.recorder_integer_install_succeed), mContext.getResources().getString(R.string.recorder_dialog_recorder_update_succeed), new OnDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });
    }

    @Override
    public void onProgress(int step, int per) {
    }

    @Override
    public void onInstallFailed(String msg) {
        // Install failure dialog; msg is not shown, only the fixed failure string.
        PopDialogManager.getInstance(mContext).showRecorderVersionDialog(mContext.getResources().getInteger(R.integer.recorder_integer_install_failed), mContext.getResources().getString(R.string.recorder_dialog_recorder_install_failed), new OnDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });
    }

    @Override
    public void onError() {
        // Download failure dialog, using the down_failed status code.
        PopDialogManager.getInstance(mContext).showRecorderVersionDialog(mContext.getResources().getInteger(R.integer.recorder_integer_down_failed), mContext.getResources().getString(R.string.recorder_dialog_recorder_down_failed), new OnDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });
    }

    @Override
    public void onComplete(IpcVersionInfo newIpcVersionInfo, String savepath) {
        // Download finished: shows the same install prompt as onClick's existing-file path, with
        // OK leading to installNewFirmware.
        PopDialogManager.getInstance(mContext).showRecorderVersionDialog(mContext.getResources().getInteger(R.integer.recorder_integer_down_succeed), mContext.getResources().getString(R.string.recorder_dialog_recorder_install_remind), new OnDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                installNewFirmware();
            }
        });
    }

    @Override
    public void onProgress(int per) {
    }

    @Override
    public void onStart() {
        // Download started: shows the downloading dialog with the down_loading status code.
        PopDialogManager.getInstance(mContext).showRecorderVersionDialog(mContext.getResources().getInteger(R.integer.recorder_integer_down_loading), mContext.getResources().getString(R.string.recorder_dialog_recorder_downloading), new OnDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });
    }

    /**
     * 判断网络是否连接
     */
    private boolean isNetworkOnline() {
        boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null with no active network, leaving status false.
        if (cm.getActiveNetworkInfo() != null) {
            status = cm.getActiveNetworkInfo().isAvailable();
        }

        if (status) {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // Removes the recorder_wifi_check text from the SSID when present, then reports
                // offline when the result starts with recorder_wifi_start, even though the network
                // itself is available.
                if (!TextUtils.isEmpty(ssid) && ssid.contains(mContext.getResources().getString(R.string.recorder_wifi_check))) {
                    ssid = ssid.replace(mContext.getResources().getString(R.string.recorder_wifi_check), "");
                }
                if (ssid.startsWith(mContext.getString(R.string.recorder_wifi_start))) {
                    status = false;
                }
            }

        }
        return status;
    }

    /**
     * 获取记录仪最新版本信息
     */
    private void getIpcNewVersionInfo() {
        // Sends mIpcCurrentVersion, which is still null if onIpcVersionGet has not yet delivered a
        // version.
        recorderVersionPresenter.requestIpcNewVersion(mIpcCurrentVersion);
    }

    /**
     * 下载新的固件文件
     */
    private void downloadNewFirmware() {
        // Reached from the new-version dialog's OK, after onGetNewVersion has set mIpcVersionInfo.
        recorderVersionPresenter.downloadIpcFirmwareFile(mIpcVersionInfo);

    }

    /**
     * 安装新的固件
     */
    private void installNewFirmware() {
        // The flag is reset so each call to installNewFirmware can send one install command.
        mInstallCmdSend = false;
        // When the SDK reports a connection, the install is sent at once; otherwise an
        // IPCConnCommand connects first and the install is sent from its callback.
        if (GalledorIPCSdk.getInstance().getConnectState()) {
            if (!mInstallCmdSend) {
                //已连接上,直接发安装指令
                install();
                mInstallCmdSend = true;
            }
        } else {
            //未连接上,先连接,连接成功后发安装指令
            IPCConnCommand ipcConnCommand = new IPCConnCommand(new IPCConnListener() {

                @Override
                public void callback_ConnIPC(boolean blSuccess) {
                    // Installs only on a successful connection and only while the presenter still
                    // exists, so a connect result that arrives after goBack has nulled it sends
                    // nothing.
                    if (blSuccess && recorderVersionPresenter != null) {
                        if (!mInstallCmdSend) {
                            install();
                            mInstallCmdSend = true;
                        }
                    }
                }
            }, mContext);
            ipcConnCommand.connectIPC();
        }
    }

    /**
     * 安装新固件文件
     */
    private void install() {
        // Sends the install command for mIpcVersionInfo, then shows the installing dialog with the
        // install_loading status code.
        recorderVersionPresenter.installIpcFirmware(mIpcVersionInfo);
        PopDialogManager.getInstance(mContext).showRecorderVersionDialog(mContext.getResources().getInteger(R.integer.recorder_integer_install_loading), mContext.getResources().getString(R.string.recorder_dialog_recorder_update_loading), new OnDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {

            }
        });

    }

}
