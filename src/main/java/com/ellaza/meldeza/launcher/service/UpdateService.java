/*
 * A bound and started service that takes commands from a client through a Messenger and drives two
 * singletons: UpdateManager for update checks and dialog results, and CarUpdateManager for
 * downloads while the client is in the background. A connectivity receiver forwards each network
 * change to whichever manager is active, as gated by the isStart and isBackGround flags that the
 * message handler sets. Each start command arms a one-shot alarm for 24 hours later. AlarmReceiver
 * answers that alarm, and BootReceiver answers its own broadcast, by restarting the service with
 * isMain false, which runs a check unless the client is in the foreground.
 */
package com.ellaza.meldeza.launcher.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import com.ellaza.meldeza.launcher.download.DownloadInfo;
import com.ellaza.meldeza.launcher.manager.CarUpdateManager;
import com.ellaza.meldeza.launcher.manager.UpdateManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;

public class UpdateService extends Service {
	private UpdateService mContext;
	/**
	 * Set by messages 1 and 4; while true, network changes are forwarded to CarUpdateManager.
	 */
	private boolean isBackGround = false;
	/**
	 * Set by message 0 or by a scheduled check and never cleared, so once set, every later network
	 * change reaches UpdateManager.
	 */
	private boolean isStart = false;
	private UpdateManager updateManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// Obtained before any receiver or handler callback can run, since both dereference it
		// without a null check.
		updateManager = UpdateManager.getInstance(mContext);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A type of 1 passes true and 2 passes false; any other value leaves both managers
			// untouched.
			int type = CommonUtil.getNetWorkType(context);
			if (isStart) {
				if (type == 1) {
					updateManager.onNetTypeChange(true);
				} else if (type == 2) {
					updateManager.onNetTypeChange(false);
				}
			}
			if (isBackGround) {
				if (type == 1) {
					CarUpdateManager.getInstance(mContext).checkDownload(true);
				} else if (type == 2) {
					CarUpdateManager.getInstance(mContext).checkDownload(false);
				}
			}

		}
	};
	private Messenger messenger = new Messenger(new IncomingHandler());

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	private class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply target is overwritten on every message, so UpdateManager answers whichever
			// client sent last, or none if replyTo was null.
			updateManager.mClientMessenger = msg.replyTo;
			switch (msg.what) {
			case 0:
				// Local packages are cleared before the new check starts.
				updateManager.clearLocalApk(null, true);
				updateManager.setIsForeground(true);
				updateManager.checkUpdate();
				isStart = true;
				break;
			case 1:
				updateManager.setIsForeground(false);
				// 回到Home重置以下五个变量
				updateManager.isManual = false;
				updateManager.isMobileDownload = false;
				updateManager.isClickAfter = false;
				updateManager.isShowInstallDialog = false;
				isBackGround = true;
				// 设置后台下载任务信息
				Bundle bundleInfo = msg.getData();
				if (bundleInfo != null) {
					if (!bundleInfo.isEmpty()) {
						DownloadInfo downloadInfo = new DownloadInfo();
						downloadInfo.setId(bundleInfo.getLong("id"));
						downloadInfo.setDownloadUrl(bundleInfo
								.getString("downloadUrl"));
						downloadInfo.setFileName(bundleInfo
								.getString("fileName"));
						downloadInfo.setFileSavePath(bundleInfo
								.getString("fileSavePath"));
						downloadInfo.setProgress(bundleInfo.getLong("progress"));
						downloadInfo.setFileLength(bundleInfo
								.getLong("fileLength"));
						downloadInfo.setAutoResume(bundleInfo
								.getBoolean("autoResume"));
						downloadInfo.setAutoRename(bundleInfo
								.getBoolean("autoRename"));
						CarUpdateManager.getInstance(mContext).setDownloadInfo(
								downloadInfo);
					}
				}
				// Resumes the background download for the network present now, not waiting for the
				// next connectivity change.
				int netType = CommonUtil.getNetWorkType(mContext);
				if (netType == 1) {
					CarUpdateManager.getInstance(mContext).checkDownload(true);
				} else if (netType == 2) {
					CarUpdateManager.getInstance(mContext).checkDownload(false);
				}
				break;
			case 4:
				// arg1: 0 回到前台, 1 进入后台
				switch (msg.arg1) {
				case 0:
					isBackGround = false;
					// Passing false before release stops the background download path when the
					// client returns to the front.
					CarUpdateManager.getInstance(mContext).checkDownload(false);
					CarUpdateManager.getInstance(mContext).release();
					break;
				case 1:
					isBackGround = true;
					int backgroundNetType = CommonUtil.getNetWorkType(mContext);
					if (backgroundNetType == 1) {
						CarUpdateManager.getInstance(mContext).checkDownload(true);
					} else if (backgroundNetType == 2) {
						CarUpdateManager.getInstance(mContext).checkDownload(false);
					}
					break;
				}
				break;
			case 5:
				boolean hasPhoneUpdate = UpdateManager.getPhoneHasNewVersion(mContext);
				// Replies with what 2, arg1 1 if a new phone version exists and 0 otherwise, and
				// arg2 -1.
				updateManager.sendMessage(2, hasPhoneUpdate ? 1 : 0, -1, null);
				break;
			case 3:
				updateManager.checkUpdateHelpPage();
				break;
			case 2:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String path = bundle.getString("path");
					// A missing type or btn reads as 0, which matches no case, so the message does
					// nothing.
					int type = bundle.getInt("type");
					int btn = bundle.getInt("btn");
					switch (type) {
					case 1:
						if (btn == 1) {
							updateManager.clearLocalApk(path, false);
						}
						break;
					case 2:
						if (btn == 1) {
							// Type 2 resumes only if checkStorage passes; declining marks the
							// dialog answered and drops manual mode, while type 4 resumes without
							// the storage check.
							if (updateManager.checkStorage()) {
								updateManager.isMobileDownload = true;
								updateManager.resumeDownload();
							}
						} else {
							updateManager.isClickAfter = true;
							updateManager.isManual = false;
						}
						break;
					case 4:
						if (btn == 1) {
							updateManager.isMobileDownload = true;
							updateManager.resumeDownload();
						} else {
							updateManager.isClickAfter = true;
						}
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Only an intent that explicitly carries isMain false triggers a check, and only while
			// the client is not in the foreground; a null intent or a plain start just re-arms the
			// alarm.
			if (intent.hasExtra("isMain")
					&& !intent.getBooleanExtra("isMain", false)
					&& !updateManager.getIsForeground()) {
				// 开启定时检查更新
				updateManager.checkUpdate();
				isStart = true;
			}
		}
		// 设置定时轮询
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int.
		int anHour = 24 * 60 * 60 * 1000;// 24小时的毫秒数
		long triggerAtTime = SystemClock.elapsedRealtime() + anHour;
		Intent i = new Intent(this, AlarmReceiver.class);
		// The same request code and target give the same PendingIntent each time, so each call
		// replaces the pending alarm instead of adding another.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, 0);
		// Elapsed-realtime time keeps counting while the device sleeps, and the wakeup type wakes
		// it to deliver the alarm.
		manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
		return super.onStartCommand(intent, flags, startId);
	}

	public static class AlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent i = new Intent(context, UpdateService.class);
			i.putExtra("isMain", false);
			context.startService(i);
		}
	}

	public static class BootReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent i = new Intent(context, UpdateService.class);
			i.putExtra("isMain", false);
			context.startService(i);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
	}
}
