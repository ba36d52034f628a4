/*
 * Connects the launcher's recorder screens to the Galledor IPC SDK. One shared object owns every
 * SDK command and the firmware updater, registers itself as their callback target, and passes each
 * reply to the screen listener currently stored for that kind of result. A request method first
 * saves the caller's listener in a single field and then issues the SDK command. The answer
 * arrives later through one of the on callbacks and is forwarded to whatever that field holds at
 * that moment. Several callbacks notify two or three listener fields, screens release their field
 * through the clear methods, wifi-disconnect handlers are fired together from a keyed map, and the
 * page methods navigate through the MainActivity passed to getInstance.
 */
package com.ellaza.meldeza.launcher.recorder.models.operation;

import android.content.Context;

import com.galledor.ipcsdk.bean.SDCapacity;
import com.galledor.ipcsdk.bean.VideoConfigState;
import com.galledor.ipcsdk.bean.VideoInfo;
import com.galledor.ipcsdk.command.IPCCaptureCommand;
import com.galledor.ipcsdk.command.IPCConfigCommand;
import com.galledor.ipcsdk.command.IPCConnCommand;
import com.galledor.ipcsdk.command.IPCFileCommand;
import com.galledor.ipcsdk.command.IPCModifyWifiInfoCommand;
import com.galledor.ipcsdk.command.IPCVersionGetCommand;
import com.galledor.ipcsdk.download.IpcDownloadListener;
import com.galledor.ipcsdk.download.IpcDownloaderImpl;
import com.galledor.ipcsdk.listener.IPCCaptureListener;
import com.galledor.ipcsdk.listener.IPCConfigListener;
import com.galledor.ipcsdk.listener.IPCConnListener;
import com.galledor.ipcsdk.listener.IPCModifyWifiInfoListener;
import com.galledor.ipcsdk.listener.IpcConnectStateListener;
import com.galledor.ipcsdk.listener.IpcFileListener;
import com.galledor.ipcsdk.listener.IpcFileQueryListener;
import com.galledor.ipcsdk.listener.IpcFirmwareInstallListener;
import com.galledor.ipcsdk.listener.IpcVersionGetListener;
import com.galledor.ipcsdk.local.LocalVideoQuery;
import com.galledor.ipcsdk.local.OnLocalVideosQueryListener;
import com.galledor.ipcsdk.main.GalledorIPCSdk;
import com.galledor.ipcsdk.upgrade.IpcGerVersionListener;
import com.galledor.ipcsdk.upgrade.IpcUpdater;
import com.galledor.ipcsdk.upgrade.IpcVersionInfo;
import com.galledor.ipcsdk.utils.GalledorUtils;
import com.galledor.ipcsdk.utils.IpcFileQuery;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ICyclicVideoQualityListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IGoodCaptureTypeListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IGoodVideoQualityListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IHomeStatusListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IIntelligentSecurityListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ILocalDownloadVideoListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IRecorderVersionListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IRecorderWiFiListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISDCardCapacityQueryListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISDVideoListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISettingGeneralListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISettingVideoListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.ISettingVoiceListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IUrgencyCollisionListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IVoiceSizeListener;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.WifiDisconnectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Implements every SDK listener interface itself, so each command built in the constructor can
 * take this one object as its callback. Forwarding to a null field does nothing, which is how a
 * reply for a screen that has cleared its listener is dropped.
 */
public class GalledorIPCSdkOperation implements IPCConfigListener,
		IPCModifyWifiInfoListener, IpcFileQueryListener, IpcDownloadListener,
		IPCConnListener, IPCCaptureListener, IpcVersionGetListener,
		IpcConnectStateListener, OnLocalVideosQueryListener,
		IpcGerVersionListener,
		com.galledor.ipcsdk.upgrade.IpcDownloadListener, IpcFirmwareInstallListener {

	/**
	 * Created on the first getInstance call and shared afterwards; its Context is the one given on
	 * that first call.
	 */
	private static GalledorIPCSdkOperation instance;
	/**
	 * Used by the SDK commands and the firmware installer, and cast to MainActivity by the page
	 * methods, so those methods need the first getInstance caller to have passed a MainActivity.
	 */
	private Context mContext;
	/**
	 * Sends the device setting queries and changes; its replies come back through the
	 * IPCConfigListener callbacks below.
	 */
	private IPCConfigCommand mIPCConfigCommand;
	/**
	 * Reads and changes the recorder's wifi name and password; replies arrive in onWifiInfoGet and
	 * onModifyWifiInfoResult.
	 */
	private IPCModifyWifiInfoCommand mIpcModifyWifiInfoCommand;
	/**
	 * Checks for, downloads and installs firmware; unlike the commands, it is handed this object
	 * on each call rather than at construction.
	 */
	private IpcUpdater mIpcUpdater;
	// 录像机状态信息监听器
	private IRecorderWiFiListener iRecorderWiFiListener;
	/**
	 * Each listener field like this one holds one screen at a time. A request from another screen
	 * overwrites the field, so a reply still pending for the earlier screen reaches the new one
	 * instead.
	 */
	private IVoiceSizeListener iVoiceSizeListener;
	private IUrgencyCollisionListener iUrgencyCollisionVideoListener;
	private ISettingVoiceListener iSettingVoiceListener;
	private ISettingVideoListener iSettingVideoListener;
	private IIntelligentSecurityListener iIntelligentSecurityListener;
	private ISettingGeneralListener iSettingGeneralListener;
	private ISDVideoListener isdVideoListener;
	/**
	 * Lists remote videos on the recorder; results arrive in the three VideoListQueryed callbacks,
	 * or in onGetVideoListIsEmpty and onQueryVideoListFailed.
	 */
	private IpcFileQuery ipcFileQuery;
	/**
	 * Deletes remote files; its reply goes to mIpcFileListener rather than to this object.
	 */
	private IPCFileCommand ipcFileCommand;
	/**
	 * Downloads remote files; progress and completion come back through the download callbacks,
	 * which pass them to isdVideoListener.
	 */
	private IpcDownloaderImpl ipcDownloader;

	private ISDCardCapacityQueryListener iSdCardCapacityQueryListener;
	/**
	 * Anonymous listener built in the constructor; it forwards only the remote delete result, and
	 * only to isdVideoListener.
	 */
	private IpcFileListener mIpcFileListener;

	/**
	 * Handlers run by callWifiDisconnected, keyed by a tag the caller chooses; only the first
	 * handler added under a tag is kept.
	 */
	private HashMap<String, WifiDisconnectedListener> wifiDisconnectedListenerMap = new HashMap<String, WifiDisconnectedListener>();

	private ILocalDownloadVideoListener iLocalDownloadVideoListener;
	private IGoodVideoQualityListener iGoodVideoQualityListener;
	private IGoodCaptureTypeListener iGoodCaptureTypeListener;
	private ICyclicVideoQualityListener iCyclicVideoQualityListener;
	private IHomeStatusListener iHomeStatusListener;
	private IPCConnCommand mIPCConnCommand;
	/**
	 * Receives the capture result and the not-connected notice from catchVideo; it is set through
	 * setCaptureListener and no clear method resets it.
	 */
	private CaptureListener captureListener;
	private IPCCaptureCommand mIPCCaptureCommand;
	private IPCVersionGetCommand ipcVersionGetCommand;
	private IRecorderVersionListener iRecorderVersionListener;

	/**
	 * Builds every command with this object, or mIpcFileListener, as its callback, and registers
	 * for connection changes, so replies can start arriving as soon as any command is used.
	 */
	private GalledorIPCSdkOperation(Context context) {
		this.mContext = context;
		mIPCConfigCommand = new IPCConfigCommand(this, this.mContext);
		mIpcModifyWifiInfoCommand = new IPCModifyWifiInfoCommand(this,
				this.mContext);
		mIpcUpdater = new IpcUpdater();

		ipcFileQuery = new IpcFileQuery(this, this.mContext);
		mIpcFileListener = new IpcFileListener() {

			@Override
			public void onRemoteFileDeleted(boolean result) {
				if (isdVideoListener != null) {
					isdVideoListener.onRemoteFileDeleted(result);
				}
			}
		};
		// The file command gets the anonymous listener, so a delete result reaches
		// isdVideoListener through it.
		ipcFileCommand = new IPCFileCommand(mIpcFileListener, this.mContext);
		ipcDownloader = new IpcDownloaderImpl();
		// The downloader gets its listener here, before any download starts; downloadFileList
		// relies on it already being set.
		ipcDownloader.setListener(this);
		mIPCConnCommand = new IPCConnCommand(this, this.mContext);
		mIPCCaptureCommand = new IPCCaptureCommand(this, this.mContext);
		ipcVersionGetCommand = new IPCVersionGetCommand(this, this.mContext);
		// Registers with the SDK's shared instance for connection changes, which
		// onIpcConnectStateChanged passes on to iHomeStatusListener; nothing in this class removes
		// the registration.
		GalledorIPCSdk.getInstance().addIpcConnectStateListener(this);
	}

	/**
	 * Creates the shared instance lazily with double-checked locking; the context argument is used
	 * only on the first call and ignored afterwards.
	 */
	public static GalledorIPCSdkOperation getInstance(Context context) {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// building an instance.
			synchronized (GalledorIPCSdkOperation.class) {
				if (instance == null) {
					instance = new GalledorIPCSdkOperation(context);
				}
			}
		}

		return instance;
	}

	/**
	 * The result of setting the time is not forwarded to any listener.
	 */
	@Override
	public void onDeviceTimeSet(boolean result) {
	}

	/**
	 * Device time reaches only the general settings listener, which getSettingGeneralInfo
	 * registers.
	 */
	@Override
	public void onDeviceTimeGet(long time) {
		if (iSettingGeneralListener != null) {
			iSettingGeneralListener.onDeviceTimeGet(time);
		}
	}

	/**
	 * This callback and the park and fatigue callbacks after it all go to
	 * iIntelligentSecurityListener, registered by getIntelligentSecurityInfo or by the matching
	 * get and set methods.
	 */
	@Override
	public void onParkSleepModeSet(boolean result) {
		if (iIntelligentSecurityListener != null) {
			iIntelligentSecurityListener.onParkSleepModeSet(result);
		}
	}

	@Override
	public void onDriveFatigueSet(boolean result) {
		if (iIntelligentSecurityListener != null) {
			iIntelligentSecurityListener.onDriveFatigueSet(result);
		}
	}

	@Override
	public void onParkSleepModeGet(boolean status) {
		if (iIntelligentSecurityListener != null) {
			iIntelligentSecurityListener.onParkSleepModeGet(status);
		}
	}

	@Override
	public void onDriveFatigueGet(boolean status) {
		if (iIntelligentSecurityListener != null) {
			iIntelligentSecurityListener.onDriveFatigueGet(status);
		}
	}

	@Override
	public void onParkSecurityModeSet(boolean result) {
		if (iIntelligentSecurityListener != null) {
			iIntelligentSecurityListener.onParkSecurityModeSet(result);
		}
	}

	@Override
	public void onParkSecurityModeGet(boolean status) {
		if (iIntelligentSecurityListener != null) {
			iIntelligentSecurityListener.onParkSecurityModeGet(status);
		}
	}

	/**
	 * Record and watermark replies go only to iSettingVideoListener.
	 */
	@Override
	public void onRecordStatusGet(boolean status) {
		if (iSettingVideoListener != null) {
			iSettingVideoListener.onRecordStatusGet(status);
		}
	}

	@Override
	public void onRecordStatusSet(boolean result) {
		if (iSettingVideoListener != null) {
			iSettingVideoListener.onRecordStatusSet(result);
		}
	}

	/**
	 * Sound replies go to iSettingVoiceListener; getVoiceInfo sends four queries whose answers
	 * come back through these callbacks one at a time.
	 */
	@Override
	public void onSoundRecordStatusGet(boolean status) {
		if (iSettingVoiceListener != null) {
			iSettingVoiceListener.onSoundRecordStatusGet(status);
		}
	}

	@Override
	public void onSoundRecordStatusSet(boolean result) {
		if (iSettingVoiceListener != null) {
			iSettingVoiceListener.onSoundRecordStatusSet(result);
		}
	}

	@Override
	public void onWatermarkStatusGet(boolean status) {
		if (iSettingVideoListener != null) {
			iSettingVideoListener.onWatermarkStatusGet(status);
		}
	}

	@Override
	public void onWatermarkStatusSet(boolean result) {
		if (iSettingVideoListener != null) {
			iSettingVideoListener.onWatermarkStatusSet(result);
		}
	}

	@Override
	public void onSoundPowerStatusGet(boolean status) {
		if (iSettingVoiceListener != null) {
			iSettingVoiceListener.onSoundPowerStatusGet(status);
		}
	}

	@Override
	public void onSoundPowerAndCaptureStatusSet(boolean result) {
		if (iSettingVoiceListener != null) {
			iSettingVoiceListener.onSoundPowerAndCaptureStatusSet(result);
		}
	}

	@Override
	public void onSoundCaptureStatusGet(boolean status) {
		if (iSettingVoiceListener != null) {
			iSettingVoiceListener.onSoundCaptureStatusGet(status);
		}
	}

	@Override
	public void onSoundUrgentStatusGet(boolean status) {
		if (iSettingVoiceListener != null) {
			iSettingVoiceListener.onSoundUrgentStatusGet(status);
		}
	}

	@Override
	public void onSoundUrgentStatusSet(boolean result) {
		if (iSettingVoiceListener != null) {
			iSettingVoiceListener.onSoundUrgentStatusSet(result);
		}
	}

	/**
	 * Volume is reported to both the volume screen and the voice settings screen, so a request
	 * from either one also updates the other if it is still registered.
	 */
	@Override
	public void onVolumeValueGet(int value) {
		if (iVoiceSizeListener != null) {
			iVoiceSizeListener.onVolumeValueGet(value);
		}
		if (iSettingVoiceListener != null) {
			iSettingVoiceListener.onVolumeValueGet(value);
		}
	}

	@Override
	public void onVolumeValueSet(boolean result) {
		if (iVoiceSizeListener != null) {
			iVoiceSizeListener.onVolumeValueSet(result);
		}
		if (iSettingVoiceListener != null) {
			iSettingVoiceListener.onVolumeValueSet(result);
		}
	}

	/**
	 * The quality read goes to both the video settings listener and the good-quality listener, but
	 * the set result goes only to the good-quality one.
	 */
	@Override
	public void onCaptureVideoQulityGet(String value) {
		if (iSettingVideoListener != null) {
			iSettingVideoListener.onCaptureVideoQulityGet(value);
		}
		if (iGoodVideoQualityListener != null) {
			iGoodVideoQualityListener.onCaptureVideoQulityGet(value);
		}
	}

	@Override
	public void onCaptureVideoQulitySet(boolean result) {
		if (iGoodVideoQualityListener != null) {
			iGoodVideoQualityListener.onCaptureVideoQulitySet(result);
		}
	}

	/**
	 * Capture type goes to three listeners; getHomeConnectState relies on this to fill the home
	 * screen from the same query the settings screens use.
	 */
	@Override
	public void onCaptureVideoTypeGet(int type) {
		if (iSettingVideoListener != null) {
			iSettingVideoListener.onCaptureVideoTypeGet(type);
		}
		if (iGoodCaptureTypeListener != null) {
			iGoodCaptureTypeListener.onCaptureVideoTypeGet(type);
		}
		if (iHomeStatusListener != null) {
			iHomeStatusListener.onCaptureVideoTypeGet(type);
		}
	}

	@Override
	public void onCaptureVideoTypeSet(boolean result) {
		if (iGoodCaptureTypeListener != null) {
			iGoodCaptureTypeListener.onCaptureVideoTypeSet(result);
		}
	}

	/**
	 * Collision sensitivity reaches both the urgency collision listener and the intelligent
	 * security listener, because getIntelligentSecurityInfo also asks for it.
	 */
	@Override
	public void onCollisionSensityGet(int value) {
		if (iUrgencyCollisionVideoListener != null) {
			iUrgencyCollisionVideoListener.onCollisionSensityGet(value);
		}
		if (iIntelligentSecurityListener != null) {
			iIntelligentSecurityListener.onCollisionSensityGet(value);
		}
	}

	@Override
	public void onCollisionSensitySet(boolean result) {
		if (iUrgencyCollisionVideoListener != null) {
			iUrgencyCollisionVideoListener.onCollisionSensitySet(result);
		}

	}

	/**
	 * Encode config goes to the video settings and cyclic quality listeners; only the cyclic one
	 * receives the set result.
	 */
	@Override
	public void onVideoEncodeConfigGet(VideoConfigState configState) {
		if (iSettingVideoListener != null) {
			iSettingVideoListener.onVideoEncodeConfigGet(configState);
		}
		if (iCyclicVideoQualityListener != null) {
			iCyclicVideoQualityListener.onVideoEncodeConfigGet(configState);
		}

	}

	@Override
	public void onVideoEncodeConfigSet(boolean result) {
		if (iCyclicVideoQualityListener != null) {
			iCyclicVideoQualityListener.onVideoEncodeConfigSet(result);
		}
	}

	/**
	 * Capacity goes to both the general settings and SD card listeners; getSDCapacity has one
	 * overload for each.
	 */
	@Override
	public void onSDCapacityGet(SDCapacity sdCapacity) {
		if (iSettingGeneralListener != null) {
			iSettingGeneralListener.onSDCapacityGet(sdCapacity);
		}
		if (iSdCardCapacityQueryListener != null) {
			iSdCardCapacityQueryListener.onSDCapacityGet(sdCapacity);
		}

	}

	@Override
	public void onFormatSDCardResult(boolean result) {
		if (iSdCardCapacityQueryListener != null) {
			iSdCardCapacityQueryListener.onFormatSDCardResult(result);
		}
	}

	/**
	 * The factory reset result is not forwarded to any listener.
	 */
	@Override
	public void onResetFactoryResult(boolean result) {
	}

	@Override
	public void onModifyWifiInfoResult(boolean result) {
		if (iRecorderWiFiListener != null) {
			iRecorderWiFiListener.onModifyWifiInfoResult(result);
		}
	}

	/**
	 * Wifi name and password go to both the wifi screen and the home status screen.
	 */
	@Override
	public void onWifiInfoGet(String wifiName, String wifiPwd) {
		if (iRecorderWiFiListener != null) {
			iRecorderWiFiListener.onWifiInfoGet(wifiName, wifiPwd);
		}
		if (iHomeStatusListener != null) {
			iHomeStatusListener.onWifiInfoGet(wifiName, wifiPwd);
		}
	}

	/**
	 * Remote list results go to isdVideoListener. The three query methods share that one field, so
	 * only the most recent caller is told.
	 */
	@Override
	public void onNormalVideoListQueryed(ArrayList<VideoInfo> videoList) {
		if (isdVideoListener != null) {
			isdVideoListener.onNormalVideoListQueryed(videoList);
		}
	}

	@Override
	public void onUrgentVideoListQueryed(ArrayList<VideoInfo> videoList) {
		if (isdVideoListener != null) {
			isdVideoListener.onUrgentVideoListQueryed(videoList);
		}
	}

	@Override
	public void onCaptureVideoListQueryed(ArrayList<VideoInfo> videoList) {
		if (isdVideoListener != null) {
			isdVideoListener.onCaptureVideoListQueryed(videoList);
		}
	}

	/**
	 * Empty and failed queries are reported through their own callbacks to the same shared
	 * listener.
	 */
	@Override
	public void onGetVideoListIsEmpty() {
		if (isdVideoListener != null) {
			isdVideoListener.onGetVideoListIsEmpty();
		}
	}

	@Override
	public void onQueryVideoListFailed() {
		if (isdVideoListener != null) {
			isdVideoListener.onQueryVideoListFailed();
		}
	}

	/**
	 * Download progress callbacks pass file counts and per-file progress on to isdVideoListener.
	 */
	@Override
	public void onDownloadCountUpdate(int current, int total) {
		if (isdVideoListener != null) {
			isdVideoListener.onDownloadCountUpdate(current, total);
		}
	}

	@Override
	public void onProgressUpdate(String fileName, int progress) {
		if (isdVideoListener != null) {
			isdVideoListener.onProgressUpdate(fileName, progress);
		}
	}

	/**
	 * Per-file results are not forwarded; callers see only the totals in onDownloadedComplete or
	 * onSDNoEnoughError.
	 */
	@Override
	public void onSingleFileDownloadResult(String fileName, boolean result,
			String errorMsg) {

	}

	@Override
	public void onDownloadedComplete(int successCount, int errorCount,
			int total) {
		if (isdVideoListener != null) {
			isdVideoListener.onDownloadedComplete(successCount, errorCount,
					total);
		}
	}

	/**
	 * The arguments arrive as successCount, total, errorCount, an order different from
	 * onDownloadedComplete, and are passed on in that order.
	 */
	@Override
	public void onSDNoEnoughError(int successCount, int total, int errorCount) {
		if (isdVideoListener != null) {
			isdVideoListener.onSDNoEnoughError(successCount, total, errorCount);
		}
	}

	/**
	 * The connect result from connectIPC or getHomeNoConnectState goes to the home status
	 * listener.
	 */
	@Override
	public void callback_ConnIPC(boolean isConn) {
		if (iHomeStatusListener != null) {
			iHomeStatusListener.callback_ConnIPC(isConn);
		}
	}

	/**
	 * The capture result goes to captureListener, not to iHomeStatusListener, even when
	 * captureVideo stored a home listener.
	 */
	@Override
	public void onCaptureResult(boolean result) {
		if (captureListener != null) {
			captureListener.onCaptureResult(result);
		}
	}

	/**
	 * Not forwarded to any listener.
	 */
	@Override
	public void onCaptureVideoGenerated(boolean result) {

	}

	/**
	 * Version and serial number go to iRecorderVersionListener, which getIpcVersion sets.
	 */
	@Override
	public void onIpcVersionGet(String version) {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onIpcVersionGet(version);
		}
	}

	@Override
	public void onIpcSNGet(String IpcSN) {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onIpcSNGet(IpcSN);
		}
	}

	/**
	 * Fired through the SDK registration made in the constructor rather than by a request, so the
	 * home listener hears every change while it is set.
	 */
	@Override
	public void onIpcConnectStateChanged(boolean isConnected) {
		if (iHomeStatusListener != null) {
			iHomeStatusListener.onIpcConnectStateChanged(isConnected);
		}
	}

	/**
	 * The type argument comes from the local query and is passed on unchanged, so the listener can
	 * tell which kind of query answered.
	 */
	@Override
	public void onLocalVideosQueryed(int type, List<VideoInfo> videoList) {
		if (iLocalDownloadVideoListener != null) {
			iLocalDownloadVideoListener.onLocalVideosQueryed(type, videoList);
		}
	}

	/**
	 * The update check, firmware download and install callbacks from here on all go to
	 * iRecorderVersionListener, so the three firmware steps share one listener.
	 */
	@Override
	public void onGetNewVersion(IpcVersionInfo mIpcVersionInfo) {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onGetNewVersion(mIpcVersionInfo);
		}
	}

	@Override
	public void onVersionIsNewest() {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onVersionIsNewest();
		}
	}

	@Override
	public void onStart() {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onStart();
		}
	}

	/**
	 * The two onProgress overloads come from different SDK listeners; both go to the same
	 * listener, and the one-argument and two-argument forms stay separate.
	 */
	@Override
	public void onProgress(int progress) {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onProgress(progress);
		}
	}

	@Override
	public void onComplete(IpcVersionInfo mIpcVersionInfo, String filePath) {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onComplete(mIpcVersionInfo, filePath);
		}
	}

	@Override
	public void onError() {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onError();
		}
	}

	@Override
	public void onInstallFailed(String errorMsg) {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onInstallFailed(errorMsg);
		}
	}

	@Override
	public void onProgress(int current, int total) {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onProgress(current, total);
		}
	}

	@Override
	public void onInstallComplete() {
		if (iRecorderVersionListener != null) {
			iRecorderVersionListener.onInstallComplete();
		}
	}

	/**
	 * Timelapse callbacks are received but not forwarded.
	 */
	@Override
	public void onTimeslapseConfigSet(boolean result) {
	}

	@Override
	public void onTimeslapseConfigGet(boolean status) {
	}

	@Override
	public void onTimeslapseVideoListQueryed(ArrayList<VideoInfo> videoList) {
	}

	/**
	 * Deletion is done by GalledorUtils on the local files; the result is returned directly and no
	 * listener is involved.
	 */
	public boolean deleteLocalVideos(List<VideoInfo> videoList) {
		return GalledorUtils.deleteLocalVideos(videoList);
	}

	/**
	 * Asks the SDK's shared instance on every call, so the answer reflects the current connection
	 * rather than a cached flag.
	 */
	public boolean getConnectState() {
		return GalledorIPCSdk.getInstance().getConnectState();
	}

	/**
	 * Request methods from here on store the listener before sending the command. The order
	 * matters because a quick reply is forwarded to whatever the field holds when it arrives.
	 */
	public void getIpcWiFiInfo(IRecorderWiFiListener iRecorderWiFiListener) {
		this.iRecorderWiFiListener = iRecorderWiFiListener;
		mIpcModifyWifiInfoCommand.getWifiInfo();
	}

	public void getIpcVolumeValue(IVoiceSizeListener iVoiceSizeListener) {
		this.iVoiceSizeListener = iVoiceSizeListener;
		mIPCConfigCommand.getVolumeValue();
	}

	public void getIpcCollisionSensity(
			IUrgencyCollisionListener iUrgencyCollisionVideoListener) {
		this.iUrgencyCollisionVideoListener = iUrgencyCollisionVideoListener;
		mIPCConfigCommand.getCollisionSensity();
	}

	public void setCollisionSensity(int value,
			IUrgencyCollisionListener iUrgencyCollisionVideoListener) {
		this.iUrgencyCollisionVideoListener = iUrgencyCollisionVideoListener;
		mIPCConfigCommand.setCollisionSensity(value);
	}

	/**
	 * Sends four separate queries; each answer arrives on its own callback, so the listener must
	 * accept them one at a time.
	 */
	public void getVoiceInfo(ISettingVoiceListener iSettingVoiceListener) {
		this.iSettingVoiceListener = iSettingVoiceListener;
		mIPCConfigCommand.getSoundRecordStatus();
		mIPCConfigCommand.getVolumeValue();
		mIPCConfigCommand.getSoundPowerAndCapture();
		mIPCConfigCommand.getSoundUrgent();
	}

	/**
	 * Sends five queries to fill the video settings listener. The capture type and quality answers
	 * also reach any good-quality, capture-type or home listener still stored.
	 */
	public void getVideoInfo(ISettingVideoListener iSettingVideoListener) {
		this.iSettingVideoListener = iSettingVideoListener;
		mIPCConfigCommand.getRecordStatus();
		mIPCConfigCommand.getVideoEncodeConfig();
		mIPCConfigCommand.getCaptureVideoType();
		mIPCConfigCommand.getCaptureVideoQulity();
		mIPCConfigCommand.getWatermarkStatus();
	}

	/**
	 * Creates a new LocalVideoQuery on each call, with this object as its listener, and runs it
	 * with code 4. getUrgentVideo and getNormalVideo differ only in the code they pass: 2 and 1.
	 */
	public void getCaptureVideo(
			ILocalDownloadVideoListener iLocalDownloadVideoListener) {
		this.iLocalDownloadVideoListener = iLocalDownloadVideoListener;
		LocalVideoQuery mLocalVideoQuery = new LocalVideoQuery();
		mLocalVideoQuery.setListener(this);
		mLocalVideoQuery.execute(4);

	}

	public void getUrgentVideo(
			ILocalDownloadVideoListener iLocalDownloadVideoListener) {
		this.iLocalDownloadVideoListener = iLocalDownloadVideoListener;
		LocalVideoQuery mLocalVideoQuery = new LocalVideoQuery();
		mLocalVideoQuery.setListener(this);
		mLocalVideoQuery.execute(2);

	}

	public void getNormalVideo(
			ILocalDownloadVideoListener iLocalDownloadVideoListener) {
		this.iLocalDownloadVideoListener = iLocalDownloadVideoListener;
		LocalVideoQuery mLocalVideoQuery = new LocalVideoQuery();
		mLocalVideoQuery.setListener(this);
		mLocalVideoQuery.execute(1);

	}

	/**
	 * Remote list queries share isdVideoListener with downloads and deletes, so starting one
	 * replaces the listener of any other operation still running.
	 */
	public void queryCaptureVideoList(ISDVideoListener isdVideoListener) {
		this.isdVideoListener = isdVideoListener;
		ipcFileQuery.queryCaptureVideoList();
	}

	public void queryUrgentVideoList(ISDVideoListener isdVideoListener) {
		this.isdVideoListener = isdVideoListener;
		ipcFileQuery.queryUrgentVideoList();
	}

	public void queryNormalVideoList(ISDVideoListener isdVideoListener) {
		this.isdVideoListener = isdVideoListener;
		ipcFileQuery.queryNormalVideoList();
	}

	/**
	 * Adds the names to the downloader and starts it; progress and totals come back through the
	 * download callbacks to isdVideoListener.
	 */
	public void downloadFileList(List<String> selectedFileNameList,
			ISDVideoListener isdVideoListener) {
		this.isdVideoListener = isdVideoListener;
		ipcDownloader.addDownloadFileList(selectedFileNameList);
		ipcDownloader.start();
	}

	/**
	 * Stores the listener before cancelling, so any final download callback goes to this caller.
	 */
	public void cancel(ISDVideoListener isdVideoListener) {
		this.isdVideoListener = isdVideoListener;
		ipcDownloader.cancel();
	}

	/**
	 * The delete result travels through mIpcFileListener, which reads isdVideoListener when the
	 * reply arrives.
	 */
	public void deleteRemoteFiles(List<String> selectedFileNameList,
			ISDVideoListener isdVideoListener) {
		this.isdVideoListener = isdVideoListener;
		ipcFileCommand.deleteRemoteFiles(selectedFileNameList);
	}

	/**
	 * Sends four queries; the collision answer also reaches iUrgencyCollisionVideoListener if it
	 * is still set.
	 */
	public void getIntelligentSecurityInfo(
			IIntelligentSecurityListener iIntelligentSecurityListener) {
		this.iIntelligentSecurityListener = iIntelligentSecurityListener;
		mIPCConfigCommand.getParkSleepMode();
		mIPCConfigCommand.getParkSecurityMode();
		mIPCConfigCommand.getDriveFatigue();
		mIPCConfigCommand.getCollisionSensity();
	}

	/**
	 * Queries capacity and device time; the capacity answer also reaches the SD card listener if
	 * it is set.
	 */
	public void getSettingGeneralInfo(
			ISettingGeneralListener iSettingGeneralListener) {
		this.iSettingGeneralListener = iSettingGeneralListener;
		mIPCConfigCommand.getSDCapacity();
		mIPCConfigCommand.getIpcTime();
	}

	public void resetFactory(ISettingGeneralListener iSettingGeneralListener) {
		this.iSettingGeneralListener = iSettingGeneralListener;
		mIPCConfigCommand.resetFactory();
	}

	public void getGoodVideoQualityInfo(
			IGoodVideoQualityListener iGoodVideoQualityListener) {
		this.iGoodVideoQualityListener = iGoodVideoQualityListener;
		mIPCConfigCommand.getCaptureVideoQulity();
	}

	/**
	 * The result of setting quality arrives in onCaptureVideoQulitySet, which only the
	 * good-quality listener receives.
	 */
	public void setCaptureVideoQulity(String quality,
			IGoodVideoQualityListener iGoodVideoQualityListener) {
		this.iGoodVideoQualityListener = iGoodVideoQualityListener;
		mIPCConfigCommand.setCaptureVideoQulity(quality);
	}

	public void getGoodCaptureTypeInfo(
			IGoodCaptureTypeListener iGoodCaptureTypeListener) {
		this.iGoodCaptureTypeListener = iGoodCaptureTypeListener;
		mIPCConfigCommand.getCaptureVideoType();
	}

	public void getCyclicVideoQualityInfo(
			ICyclicVideoQualityListener iCyclicVideoQualityListener) {
		this.iCyclicVideoQualityListener = iCyclicVideoQualityListener;
		mIPCConfigCommand.getVideoEncodeConfig();
	}

	/**
	 * The result arrives in onVideoEncodeConfigSet, which only the cyclic quality listener
	 * receives.
	 */
	public void setVideoEncodeConfig(VideoConfigState videoConfigState,
			ICyclicVideoQualityListener iCyclicVideoQualityListener) {
		this.iCyclicVideoQualityListener = iCyclicVideoQualityListener;
		mIPCConfigCommand.setVideoEncodeConfig(videoConfigState);
	}

	public void setCaptureVideoType(int type,
			IGoodCaptureTypeListener iGoodCaptureTypeListener) {
		this.iGoodCaptureTypeListener = iGoodCaptureTypeListener;
		mIPCConfigCommand.setCaptureVideoType(type);
	}

	/**
	 * Builds the home status from two queries, capture type and wifi info, each of which reaches
	 * iHomeStatusListener through a callback that notifies several listeners.
	 */
	public void getHomeConnectState(IHomeStatusListener iHomeStatusListener) {
		this.iHomeStatusListener = iHomeStatusListener;
		mIPCConfigCommand.getCaptureVideoType();
		mIpcModifyWifiInfoCommand.getWifiInfo();
	}

	/**
	 * The home listener is stored, but the capture result itself goes to captureListener through
	 * onCaptureResult.
	 */
	public void captureVideo(IHomeStatusListener iHomeStatusListener) {
		this.iHomeStatusListener = iHomeStatusListener;
		mIPCCaptureCommand.captureVideo();
	}

	public void setCaptureListener(CaptureListener captureListener) {
		this.captureListener = captureListener;
	}

	/**
	 * Checks the connection first. When connected, it sends the capture, whose result reaches
	 * captureListener. When not, it tells captureListener at once through onConnected(false) and
	 * sends nothing.
	 */
	public void catchVideo() {
		boolean isConn = GalledorIPCSdk.getInstance().getConnectState();
		if (isConn) {
			mIPCCaptureCommand.captureVideo();
		} else {
			if (captureListener != null) {
				captureListener.onConnected(isConn);
			}
		}
	}

	/**
	 * Connects to the recorder; the outcome arrives in callback_ConnIPC for the home listener.
	 */
	public void getHomeNoConnectState(IHomeStatusListener iHomeStatusListener) {
		this.iHomeStatusListener = iHomeStatusListener;
		mIPCConnCommand.connectIPC();
	}

	/**
	 * This overload and the next one only choose which listener field receives the capacity; both
	 * send the same query, and onSDCapacityGet notifies both fields.
	 */
	public void getSDCapacity(
			ISDCardCapacityQueryListener iSdCardCapacityQueryListener) {
		this.iSdCardCapacityQueryListener = iSdCardCapacityQueryListener;
		mIPCConfigCommand.getSDCapacity();
	}

	public void formatSD(
			ISDCardCapacityQueryListener iSdCardCapacityQueryListener) {
		this.iSdCardCapacityQueryListener = iSdCardCapacityQueryListener;
		mIPCConfigCommand.formatSD();
	}

	public void getSDCapacity(ISettingGeneralListener iSettingGeneralListener) {
		this.iSettingGeneralListener = iSettingGeneralListener;
		mIPCConfigCommand.getSDCapacity();
	}

	public void getRecordStatus(ISettingVideoListener iSettingVideoListener) {
		this.iSettingVideoListener = iSettingVideoListener;
		mIPCConfigCommand.getRecordStatus();
	}

	public void getVideoEncodeConfig(
			ISettingVideoListener iSettingVideoListener) {
		this.iSettingVideoListener = iSettingVideoListener;
		mIPCConfigCommand.getVideoEncodeConfig();
	}

	public void getCaptureVideoQulity(
			ISettingVideoListener iSettingVideoListener) {
		this.iSettingVideoListener = iSettingVideoListener;
		mIPCConfigCommand.getCaptureVideoQulity();
	}

	public void getWatermarkStatus(ISettingVideoListener iSettingVideoListener) {
		this.iSettingVideoListener = iSettingVideoListener;
		mIPCConfigCommand.getWatermarkStatus();
	}

	public void setParkSecurityMode(boolean on,
			IIntelligentSecurityListener iIntelligentSecurityListener) {
		this.iIntelligentSecurityListener = iIntelligentSecurityListener;
		mIPCConfigCommand.setParkSecurityMode(on);
	}

	public void setParkSleepMode(boolean on,
			IIntelligentSecurityListener iIntelligentSecurityListener) {
		this.iIntelligentSecurityListener = iIntelligentSecurityListener;
		mIPCConfigCommand.setParkSleepMode(on);
	}

	public void setDriveFatigue(boolean on,
			IIntelligentSecurityListener iIntelligentSecurityListener) {
		this.iIntelligentSecurityListener = iIntelligentSecurityListener;
		mIPCConfigCommand.setDriveFatigue(on);
	}

	public void getParkSleepMode(
			IIntelligentSecurityListener iIntelligentSecurityListener) {
		this.iIntelligentSecurityListener = iIntelligentSecurityListener;
		mIPCConfigCommand.getParkSleepMode();
	}

	public void getParkSecurityMode(
			IIntelligentSecurityListener iIntelligentSecurityListener) {
		this.iIntelligentSecurityListener = iIntelligentSecurityListener;
		mIPCConfigCommand.getParkSecurityMode();
	}

	public void setWatermarkStatus(boolean on,
			ISettingVideoListener iSettingVideoListener) {
		this.iSettingVideoListener = iSettingVideoListener;
		mIPCConfigCommand.setWatermarkStatus(on);
	}

	public void setRecordStatus(boolean on,
			ISettingVideoListener iSettingVideoListener) {
		this.iSettingVideoListener = iSettingVideoListener;
		mIPCConfigCommand.setRecordStatus(on);
	}

	public void setSoundCaptureStatus(boolean on,
			ISettingVoiceListener iSettingVoiceListener) {
		this.iSettingVoiceListener = iSettingVoiceListener;
		mIPCConfigCommand.setSoundCaptureStatus(on);
	}

	public void setSoundUrgentStatus(boolean on,
			ISettingVoiceListener iSettingVoiceListener) {
		this.iSettingVoiceListener = iSettingVoiceListener;
		mIPCConfigCommand.setSoundUrgentStatus(on);
	}

	public void setSoundPowerStatus(boolean on,
			ISettingVoiceListener iSettingVoiceListener) {
		this.iSettingVoiceListener = iSettingVoiceListener;
		mIPCConfigCommand.setSoundPowerStatus(on);
	}

	public void setSoundRecordStatus(boolean on,
			ISettingVoiceListener iSettingVoiceListener) {
		this.iSettingVoiceListener = iSettingVoiceListener;
		mIPCConfigCommand.setSoundRecordStatus(on);
	}

	public void getSoundRecordStatus(
			ISettingVoiceListener iSettingVoiceListener) {
		this.iSettingVoiceListener = iSettingVoiceListener;
		mIPCConfigCommand.getSoundRecordStatus();
	}

	public void getSoundPowerAndCapture(
			ISettingVoiceListener iSettingVoiceListener) {
		this.iSettingVoiceListener = iSettingVoiceListener;
		mIPCConfigCommand.getSoundPowerAndCapture();
	}

	public void getSoundUrgent(ISettingVoiceListener iSettingVoiceListener) {
		this.iSettingVoiceListener = iSettingVoiceListener;
		mIPCConfigCommand.getSoundUrgent();
	}

	/**
	 * The result of setting the volume reaches both the volume listener and the voice settings
	 * listener.
	 */
	public void setVolumeValue(int value,
			IVoiceSizeListener iVoiceSizeListener) {
		this.iVoiceSizeListener = iVoiceSizeListener;
		mIPCConfigCommand.setVolumeValue(value);
	}

	/**
	 * Sends the new name and password to the wifi command; the outcome arrives in
	 * onModifyWifiInfoResult.
	 */
	public void modifyWifiName(String wifiName, String wifiPwd,
			IRecorderWiFiListener iRecorderWiFiListener) {
		this.iRecorderWiFiListener = iRecorderWiFiListener;
		mIpcModifyWifiInfoCommand.modifyWifiName(wifiName, wifiPwd);
	}

	/**
	 * Connects without changing any listener; the result goes to whatever home listener is stored.
	 */
	public void connectIPC() {
		mIPCConnCommand.connectIPC();
	}

	public void getIpcVersion(IRecorderVersionListener iRecorderVersionListener) {
		this.iRecorderVersionListener = iRecorderVersionListener;
		ipcVersionGetCommand.getIpcVersion();
	}

	/**
	 * Passes the serial number straight to the updater; the answer comes through onGetNewVersion
	 * or onVersionIsNewest.
	 */
	public void requestIpcNewVersion(String SN,
			IRecorderVersionListener iRecorderVersionListener) {
		this.iRecorderVersionListener = iRecorderVersionListener;
		mIpcUpdater.requestIpcNewVersion(SN, this);
	}

	/**
	 * Download progress arrives through onStart and onProgress, and the download ends in
	 * onComplete or onError.
	 */
	public void downloadIpcFirmwareFile(IpcVersionInfo mIpcVersionInfo,
			IRecorderVersionListener iRecorderVersionListener) {
		this.iRecorderVersionListener = iRecorderVersionListener;
		mIpcUpdater.downloadIpcFirmwareFile(mIpcVersionInfo, this);
	}

	/**
	 * Uses the stored context for the install; the outcome arrives through onInstallComplete or
	 * onInstallFailed.
	 */
	public void installIpcFirmware(IpcVersionInfo mIpcVersionInfo,
			IRecorderVersionListener iRecorderVersionListener) {
		this.iRecorderVersionListener = iRecorderVersionListener;
		mIpcUpdater.installIpcFirmware(mContext, mIpcVersionInfo, this);
	}

	// //////////////////清除listener
	public void clearRecorderWiFiListener() {
		// Each clear method nulls one field so replies meant for that screen are dropped; until a
		// screen clears its field, the shared instance keeps a reference to it.
		iRecorderWiFiListener = null;
	}

	public void clearVoiceSizeListener() {
		iVoiceSizeListener = null;
	}

	public void clearUrgencyCollisionVideoListener() {
		iUrgencyCollisionVideoListener = null;
	}

	public void clearSettingVoiceListener() {
		iSettingVoiceListener = null;
	}

	public void clearSettingVideoListener() {
		iSettingVideoListener = null;
	}

	public void clearIntelligentSecurityListener() {
		iIntelligentSecurityListener = null;
	}

	public void clearSettingGeneralListener() {
		iSettingGeneralListener = null;
	}

	public void clearSDVideoListener() {
		isdVideoListener = null;
	}

	public void clearSdCardCapacityQueryListener() {
		iSdCardCapacityQueryListener = null;
	}

	public void clearLocalDownloadVideoListener() {
		iLocalDownloadVideoListener = null;
	}

	public void clearGoodVideoQualityListener() {
		iGoodVideoQualityListener = null;
	}

	public void clearGoodCaptureTypeListener() {
		iGoodCaptureTypeListener = null;
	}

	public void clearCyclicVideoQualityListener() {
		iCyclicVideoQualityListener = null;
	}

	public void clearHomeStatusListener() {
		iHomeStatusListener = null;
	}

	public void clearRecorderVersionListener() {
		iRecorderVersionListener = null;
	}

	/**
	 * Nulls the fourteen fields listed here; iHomeStatusListener, captureListener and the
	 * wifi-disconnect map are left unchanged.
	 */
	public void clearAllListener() {
		iRecorderWiFiListener = null;
		iVoiceSizeListener = null;
		iUrgencyCollisionVideoListener = null;
		iSettingVoiceListener = null;
		iSettingVideoListener = null;
		iIntelligentSecurityListener = null;
		iSettingGeneralListener = null;
		isdVideoListener = null;
		iSdCardCapacityQueryListener = null;
		iLocalDownloadVideoListener = null;
		iGoodVideoQualityListener = null;
		iGoodCaptureTypeListener = null;
		iCyclicVideoQualityListener = null;
		iRecorderVersionListener = null;
	}

	/**
	 * 接口描述：设置与wifi模式断开需要在子接面中做的事情
	 */
	public void addWifiDisconnectedListener(String key,
			WifiDisconnectedListener listener) {
		// A key already present keeps its first listener; adding the same key again does not
		// replace it.
		if (wifiDisconnectedListenerMap != null
				&& !wifiDisconnectedListenerMap.containsKey(key)) {
			wifiDisconnectedListenerMap.put(key, listener);
		}
	}

	/**
	 * 接口描述：移除与wifi模式断开需要在子接面中做的事情
	 */
	public void removeWifiDisconnectedListener(String key) {
		// Removing a key that is not present does nothing.
		if (wifiDisconnectedListenerMap != null
				&& wifiDisconnectedListenerMap.containsKey(key)) {
			wifiDisconnectedListenerMap.remove(key);
		}
	}

	public void callWifiDisconnected() {
		if (wifiDisconnectedListenerMap != null) {
			// Runs every stored handler in HashMap order, which is unspecified. Handlers must not
			// add or remove entries during this loop, because the key set is iterated directly and
			// its iterator throws ConcurrentModificationException on such a change.
			Set<String> keys = wifiDisconnectedListenerMap.keySet();
			if (keys != null && keys.size() > 0) {
				for (String tag : keys) {
					WifiDisconnectedListener listener = wifiDisconnectedListenerMap
							.get(tag);
					// A null stored under a key is skipped.
					if (listener != null) {
						listener.onDisconnected();
					}
				}
			}
		}
	}

	// / 展示主页录像机状态页面
	public void showHomeStatusPage() {
		((MainActivity) this.mContext).showPage(-1, 10100, null);
	}

	// / 展示本地视频页面
	public void showLocalVideoPage() {
		((MainActivity) this.mContext).showPage(-1, 10119, null);
	}

	// / 展示sd卡视频页面
	public void showSDVideoPage(int tag) {
		// The tag reaches the page as the flag of a FilterObj; the other show methods pass no
		// filter.
		FilterObj filter = new FilterObj();
		filter.setFlag(tag);
		((MainActivity) this.mContext).showPage(-1, 10117, filter);
	}

	// / 展示实时视频页面
	public void showRealTimeVideoPage() {
		((MainActivity) this.mContext).showPage(-1, 10115, null);
	}

	public void colseRealTimeVideoPage() {
		// Navigates only when the current page lies in the recorder range checked by
		// isRecorderModule.
		if (isRecorderModule()) {
			((MainActivity) this.mContext).showJumpFirstPage(-1, 10100, null);
		}

	}

	// / 展示设置页面
	public void showSettingPage() {
		((MainActivity) this.mContext).showPage(-1, 10101, null);
	}

	/**
	 * 退出录像机
	 */
	public void exitRecorderPage() {
		// Leaves the recorder only when the current page position is in the recorder range, so
		// calling it from any other page does nothing.
		if (isRecorderModule()) {
			FilterObj obj = new FilterObj();
			obj.setTag(2);
			((MainActivity) this.mContext).showJumpFirstPage(-1, 1, obj);
		}
	}

	/**
	 * The same live query as getConnectState.
	 */
	public boolean isConnect() {
		return GalledorIPCSdk.getInstance().getConnectState();
	}

	/**
	 * Reads the activity's current page position twice and tests it against a fixed range.
	 */
	private boolean isRecorderModule() {
		MainActivity tmpView = (MainActivity) this.mContext;
		// The range is inclusive: a position of 10100 or 10121 gives true, while 10122 or 1 gives
		// false.
		if (tmpView.getCurrentPagePosition() <= 10121
				&& tmpView.getCurrentPagePosition() >= 10100) {
			return true;
		}
		return false;
	}
}
