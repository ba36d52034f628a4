/*
 * Main page of the recorder module. Each time it is about to appear it asks for fine location
 * permission; only when that is granted does initData create the presenter and pick the connected
 * or disconnected layout from the SDK's connect state, and a denial leaves the page through
 * goBack. After that, presenter callbacks switch layouts and fill in the capture type and Wi-Fi
 * name. The isInit flag is shared by connectStatePage and noConnectStatePage so that connected
 * setup runs once per connection. goBack clears the presenter listeners, returns to the previous
 * page, logs the module time and resets Configs.isRecorderModule, which the constructor sets.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.main.GalledorIPCSdk;
import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PermissionLimitViewManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.recorder.presenters.HomeStatusPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IHomeStatusView;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;

/**
 * 监控主页面
 * 
 */
public class RecorderHomeStatusPage extends BasePage implements
		OnClickListener, IHomeStatusView {
	private Context mContext;
	private View view;
	/**
	 * Created only in initData, once permission has been granted; it is null before that and again
	 * after goBack.
	 */
	private HomeStatusPresenter homeStatusPresenter;
	private ScaleLinearLayout lnlyt_link_layout;
	private ScaleLinearLayout lnlyt_no_link_layout;
	private ScaleLinearLayout lnlyt_no_buy_layout;
	private ScaleTextView tv_download_video;
	private ScaleTextView tv_wifi_name;
	private ScaleTextView tv_capture_type;
	private ActivityInterface mAif;
	/**
	 * True once connectStatePage has shown the connected layout and requested its state;
	 * noConnectStatePage resets it so the next connection does that setup again.
	 */
	private boolean isInit = false;
	private ScaleImageView imv_recorder_setting;

	public RecorderHomeStatusPage(Context context, View view,
			ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		this.view = view;
		mAif = aif;
		initView();
		// Marks the recorder module as active; goBack clears the flag again.
		Configs.isRecorderModule = true;
	}

	private void initView() {
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.lnlyt_photograph).setOnClickListener(this);
		view.findViewById(R.id.lnlyt_real_time_video).setOnClickListener(this);
		view.findViewById(R.id.lnlyt_sd_card_album).setOnClickListener(this);
		view.findViewById(R.id.lnlyt_cache_video).setOnClickListener(this);
		view.findViewById(R.id.tv_wifi_setting).setOnClickListener(this);
		view.findViewById(R.id.tv_call).setOnClickListener(this);
		view.findViewById(R.id.tv_phone_call).setOnClickListener(this);
		view.findViewById(R.id.tv_now_buy).setOnClickListener(this);
		view.findViewById(R.id.cb_already_buy).setOnClickListener(this);
		lnlyt_link_layout = (ScaleLinearLayout) view
				.findViewById(R.id.lnlyt_link_layout);
		lnlyt_no_link_layout = (ScaleLinearLayout) view
				.findViewById(R.id.lnlyt_no_link_layout);
		lnlyt_no_buy_layout = (ScaleLinearLayout) view
				.findViewById(R.id.lnlyt_no_buy_layout);
		imv_recorder_setting = (ScaleImageView) view
				.findViewById(R.id.imv_recorder_setting);
		tv_download_video = (ScaleTextView) view
				.findViewById(R.id.tv_download_video);
		tv_wifi_name = (ScaleTextView) view.findViewById(R.id.tv_wifi_name);
		tv_capture_type = (ScaleTextView) view
				.findViewById(R.id.tv_capture_type);
		tv_download_video.setOnClickListener(this);
		imv_recorder_setting.setOnClickListener(this);

	}

	/**
	 * Returns true for every key, so this page consumes all key events; only the back key triggers
	 * goBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}

	@Override
	public void viewWillAppear(int viewId) {
		super.viewWillAppear(viewId);
		// Data loading is not started here but from the permission grant callback, so this page
		// stays empty until permission is granted.
		requestLocationPermission();
	}

	/**
	 * Builds a new presenter before anything else, because connectStatePage calls it. A connected
	 * SDK goes straight to the connected layout; otherwise the page shows the disconnected layout
	 * and asks the presenter for the disconnected-state data.
	 */
	private void initData() {
		homeStatusPresenter = new HomeStatusPresenter(mContext, this);
		if (GalledorIPCSdk.getInstance().getConnectState()) {
			connectStatePage();
		} else {
			noConnectStatePage();
			homeStatusPresenter.getHomeNoConnectState();
		}
	}
	
	@Override
	public void goBack() {
		// Listeners are cleared before the reference is dropped, so presenter callbacks stop
		// reaching this page once it is gone.
		if (homeStatusPresenter != null) {
			homeStatusPresenter.clearHomeStatusListener();
			homeStatusPresenter = null;
		}
		mAif.showPrevious(null);
		// The false flag ends the module timing, while the page-opening clicks in onClick log with
		// true.
		StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Time", false, System.currentTimeMillis());
		Configs.isRecorderModule = false;
		VoiceBroadcast.getInstance(mContext).showLocationIfExist();
	}

	@Override
	public void viewDidAppear(int viewId) {
		super.viewDidAppear(viewId);
		((MainActivity) mContext)
				.sendMuChannelByViewPos(10005);
	}

	@Override
	public int getMyViewPosition() {
		// This value is also passed as the first argument of every showPage call in onClick and as
		// both arguments of showJumpPrevious.
		return 10100;
	}

	@Override
	public void onReceiveData(int from, int to, Object data) {
		super.onReceiveData(from, to, data);
	}

	@Override
	public void onClick(View view) {
		// Each case that opens a sub-page logs an open event and starts a module timer before
		// calling showPage with this page's position and the target position.
		switch (view.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.imv_recorder_setting:
			StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Setting");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Time", true, System.currentTimeMillis());
			mAif.showPage(10100,
					10101, null, false,
					null, null);
			break;
		// Opens the same target with the same timer name as lnlyt_cache_video, but logs a
		// different open event name.
		case R.id.tv_download_video:
			StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Download_Video");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Download_Video", true, System.currentTimeMillis());
			mAif.showPage(10100,
					10119, null, false,
					null, null);
			break;
		case R.id.lnlyt_photograph:
			homeStatusPresenter.captureVideo();
			break;
		case R.id.lnlyt_real_time_video:
			StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Real_Video");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Real_Video", true, System.currentTimeMillis());
			mAif.showPage(10100,
					10115, null,
					false, null, null);
			break;
		case R.id.lnlyt_sd_card_album:
			StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_SD_Video");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_SD_Video", true, System.currentTimeMillis());
			mAif.showPage(10100,
					10117, null, false,
					null, null);
			break;
		case R.id.lnlyt_cache_video:
			StatisticsManager.onEvent_ModuleOpen(mContext, "Recorder_Download_Video");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Download_Video", true, System.currentTimeMillis());
			mAif.showPage(10100,
					10119, null, false,
					null, null);
			break;
		case R.id.tv_wifi_setting:
			mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		case R.id.tv_call:
		// Both call buttons share one confirmation dialog; only OK dials the number read from
		// string resources, and cancel does nothing.
		case R.id.tv_phone_call:
			PopDialogManager
					.getInstance(mContext)
					.showRecorderOperationDialog(
							mContext.getResources()
									.getString(
											R.string.recorder_dialog_phone_number_msg),
							new OnDialogListener() {
								@Override
								public void onCancel() {

								}

								@Override
								public void onOk() {
									CommonUtil
											.makeCall(
													mContext,
													mContext.getResources()
															.getString(
																	R.string.recorder_dialog_phone_number));
								}
							});
			break;
		case R.id.tv_now_buy:
			// Copies the purchase link to the clipboard first, then adds dialog id 66 through
			// PopDialogManager.
			onClickCopy(getString(R.string.recorder_buy_link));
			PopDialogManager.getInstance(mContext).addDialogID(66);
			break;
		case R.id.cb_already_buy:
			// Saves the purchase flag, then reruns noConnectStatePage so the no-link layout
			// replaces the purchase layout.
			MyPreferenceManager.getInstance(mContext).commitBoolean(
					"isBuyRecorder", true);
			noConnectStatePage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void callback_ConnIPC(boolean bConn) {
		if (bConn) {
			connectStatePage();
		} else {
			noConnectStatePage();
		}
	}

	@Override
	public void onCaptureResult(boolean isSuccess) {
		
	}

	@Override
	public void onCaptureVideoGenerated(boolean isSuccess) {
		
	}

	@Override
	public void onIpcConnectStateChanged(boolean isConnect) {
		// Unlike callback_ConnIPC, a disconnect here also clears all presenter listeners and shows
		// a break dialog.
		if (isConnect) {
			connectStatePage();
		} else {
			noConnectStatePage();
			homeStatusPresenter.clearAllListener();
			PopDialogManager.getInstance(mContext).showIpcConnectBreakDialog(
					new OnDialogListener() {
						@Override
						public void onCancel() {

						}

						@Override
						public void onOk() {
							// OK jumps with this page's position as both arguments; cancel leaves
							// the page as it is.
							mAif.showJumpPrevious(
									10100,
									10100,
									null);
						}
					});
		}
	}

	@Override
	public void onCaptureVideoTypeGet(int type) {
		// Compares the type against two integer resources; any other type leaves the previous text
		// unchanged.
		if (mContext.getResources().getInteger(R.integer.recorder_good_capture_type_30) == type) {
			tv_capture_type.setText(mContext.getResources().getString(
					R.string.recorder_picture_info_30));
		} else if (mContext.getResources().getInteger(R.integer.recorder_good_capture_type_6) == type) {
			tv_capture_type.setText(mContext.getResources().getString(
					R.string.recorder_picture_info_6));
		}
	}

	@Override
	public void onWifiInfoGet(String wifiName, String wifiPwd) {
		// A null or empty name keeps the current text; the password is not used.
		if (wifiName != null && !wifiName.isEmpty()) {
			tv_wifi_name.setText(wifiName);
		}
	}

	private void connectStatePage() {
		// The guard stops repeated connected notifications from issuing getHomeConnectState again.
		// For example, callback_ConnIPC(true) followed by onIpcConnectStateChanged(true) sets up
		// the layout only once.
		if (!isInit) {
			isInit = true;
			homeStatusPresenter.getHomeConnectState();
			lnlyt_link_layout.setVisibility(View.VISIBLE);
			imv_recorder_setting.setVisibility(View.VISIBLE);
			lnlyt_no_link_layout.setVisibility(View.GONE);
			lnlyt_no_buy_layout.setVisibility(View.GONE);
			tv_download_video.setVisibility(View.GONE);
		}
	}

	private void noConnectStatePage() {
		isInit = false;
		// The saved purchase flag chooses between the no-link and purchase layouts; it defaults to
		// false, so a user who never confirmed a purchase sees the purchase layout.
		if (MyPreferenceManager.getInstance(mContext).getBoolean(
				"isBuyRecorder", false)) {
			lnlyt_no_link_layout.setVisibility(View.VISIBLE);
			lnlyt_no_buy_layout.setVisibility(View.GONE);
		} else {
			lnlyt_no_link_layout.setVisibility(View.GONE);
			lnlyt_no_buy_layout.setVisibility(View.VISIBLE);
		}
		// In both cases the connected controls are hidden and the download entry is shown, the
		// reverse of connectStatePage.
		lnlyt_link_layout.setVisibility(View.GONE);
		imv_recorder_setting.setVisibility(View.GONE);
		tv_download_video.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示退出监控视频
	 */
	private void showQuitRecorder() {
		// OK leaves through goBack; cancel does nothing.
		PopDialogManager.getInstance(mContext).showRecorderQuitDialog(
				new OnDialogListener() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onOk() {
						goBack();
					}
				});
	}

	/**
	 * 请求位置权限
	 */
	private void requestLocationPermission() {
		// Request code 105 comes back in onShowTips. Tips are shown only while
		// Configs.isConnectCar is true, but they are dismissed whenever isShow is false.
		XPermissionManager.getInstance((AppActivity) mContext).requestPermissions(
				105,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new XPermissionManager.OnPermissionListener() {

					@Override
					public void onShowTips(int requestCode, boolean isShow) {
						if (isShow) {
							if (Configs.isConnectCar) {
								PermissionLimitViewManager.getInstance(
										(AppActivity) mContext).showPermissonTips(requestCode);
							}
						} else {
							PermissionLimitViewManager.getInstance(
									(AppActivity) mContext).dismissPermissionTips();
						}
					}

					@Override
					public void onPermissionGranted() {
						initData();
					}

					@Override
					public void onPermissionDenied(String[] permissions, boolean isAlwaysDenied,
							String permissionNames) {
						// A denial leaves the page, so the presenter is never created.
						goBack();
					}

				});
	}

	public void onClickCopy(String getText) {

		// Puts the text on the clipboard as a plain-text clip with a null label; if the clipboard
		// service is null, nothing happens.
		ClipboardManager cmb = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cmb != null) {
			ClipData clip = ClipData.newPlainText(null, getText);
			cmb.setPrimaryClip(clip);
		}
	}
}
