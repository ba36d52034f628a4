package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.model.VersionInfo;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.UserProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;

import java.io.File;

/**
 * The phone app's own update, run inside UpdateService: asks the update server (UserProvider /
 * UrlHelper.SERVER_IP) for the newest version, downloads its apk into the update folder (resuming
 * a partial file) and tells the launcher through mClientMessenger:
 * what 0 = dialog (bundle "type" 1 install, 2 new version, 3 notice, 4 continue on mobile data;
 * "version", "desc", "path"), what 1 = progress (arg1 1 with "showLoading"/"percent", else idle),
 * what 2 = arg1 1 when a newer version is known, what 3 = manual check result (404 error, 206 latest).
 */
public class UpdateManager {

	/** Buttons of the update dialogs (PopDialogManager 55-58). */
	public interface OnShowUpdateListener {
		void onPositive();

		void onNegative();
	}

	private static final int REQUEST_CHECK = 31;
	private static final String PREF_VERSION = "phone_update_versionno";
	private static final String PREF_URL = "phone_update_url";
	private static final String PREF_DESC = "phone_update_desc";
	private static final String APK_PREFIX = "launcher_";

	private static UpdateManager sInstance;

	/** The launcher's messenger, set on each message from it. */
	public Messenger mClientMessenger;
	/** The current check was asked for by the user (about view). */
	public boolean isManual = false;
	/** The user allowed downloading over mobile data. */
	public boolean isMobileDownload = false;
	/** The user put the update off ("later"); no more dialogs until the next start. */
	public boolean isClickAfter = false;
	/** The install dialog was shown in this run. */
	public boolean isShowInstallDialog = false;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean isForeground = false;
	private volatile boolean isDownloading = false;
	private volatile boolean stopDownload = false;
	private boolean isChecking = false;

	private UpdateManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized UpdateManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UpdateManager(context);
		}
		return sInstance;
	}

	public void setIsForeground(boolean foreground) {
		isForeground = foreground;
	}

	public boolean getIsForeground() {
		return isForeground;
	}

	private static int currentVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Whether the last check found a version newer than the installed one. */
	public static boolean getPhoneHasNewVersion(Context context) {
		return MyPreferenceManager.getInstance(context).getInt(PREF_VERSION, 0) > currentVersionCode(context);
	}

	/** Automatic check (start, daily alarm). */
	public void checkUpdate() {
		check();
	}

	/** Check asked for on the about view: answers with what 3 (404 / 206) or a dialog. */
	public void checkUpdateHelpPage() {
		isManual = true;
		isClickAfter = false;
		isShowInstallDialog = false;
		check();
	}

	private void check() {
		if (isChecking) {
			return;
		}
		isChecking = true;
		UserProvider provider = new UserProvider(mContext);
		provider.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onReadResponse(int requestCode, int code) {
			}

			@Override
			public void onProviderResponse(int requestCode, int code, ProviderResult result) {
				isChecking = false;
				if (code != Provider.RESULT_OK || result == null || !(result.getObject() instanceof VersionInfo)) {
					if (isManual) {
						isManual = false;
						sendMessage(3, 404, -1, null);
					}
					return;
				}
				onVersion((VersionInfo) result.getObject());
			}
		});
		provider.checkVersion(REQUEST_CHECK, String.valueOf(currentVersionCode(mContext)));
	}

	private void onVersion(VersionInfo info) {
		MyPreferenceManager pref = MyPreferenceManager.getInstance(mContext);
		boolean hasNew = info.getVersionno() > currentVersionCode(mContext)
				&& info.getUrl() != null && info.getUrl().length() > 0;
		if (!hasNew) {
			pref.commitInt(PREF_VERSION, 0);
			sendMessage(2, 0, -1, null);
			if (isManual) {
				isManual = false;
				sendMessage(3, 206, -1, null);
			}
			return;
		}
		pref.commitInt(PREF_VERSION, info.getVersionno());
		pref.commitString(PREF_URL, info.getUrl());
		pref.commitString(PREF_DESC, info.getVersionInfo());
		sendMessage(2, 1, -1, null);
		File apk = apkFile(info.getVersionno());
		if (apk.exists()) {
			showInstall(apk);
		} else if (isManual || (isForeground && !isClickAfter)) {
			sendDialog(2, null);
		} else if (CommonUtil.getNetWorkType(mContext) == CommonUtil.NETWORK_WIFI) {
			resumeDownload();
		}
		isManual = false;
	}

	private File updateDir() {
		File dir = mContext.getExternalFilesDir("update");
		if (dir == null) {
			dir = new File(mContext.getFilesDir(), "update");
		}
		dir.mkdirs();
		return dir;
	}

	private File apkFile(int versionno) {
		return new File(updateDir(), APK_PREFIX + versionno + ".apk");
	}

	private void showInstall(File apk) {
		if (isForeground && !isShowInstallDialog) {
			isShowInstallDialog = true;
			sendDialog(1, apk.getPath());
		}
	}

	private void sendDialog(int type, String path) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("version", String.valueOf(MyPreferenceManager.getInstance(mContext).getInt(PREF_VERSION, 0)));
		bundle.putString("desc", MyPreferenceManager.getInstance(mContext).getString(PREF_DESC, ""));
		if (path != null) {
			bundle.putString("path", path);
		}
		sendMessage(0, -1, -1, bundle);
	}

	/**
	 * Deletes the apks of the update folder except keepPath; with onlyInstalled, only those not
	 * newer than the installed version (a downloaded newer one stays for its install dialog).
	 */
	public void clearLocalApk(String keepPath, boolean onlyInstalled) {
		File[] files = updateDir().listFiles();
		if (files == null) {
			return;
		}
		int current = currentVersionCode(mContext);
		for (File f : files) {
			String name = f.getName();
			if (!name.startsWith(APK_PREFIX) || f.getPath().equals(keepPath)) {
				continue;
			}
			if (onlyInstalled) {
				int v;
				try {
					v = Integer.parseInt(name.substring(APK_PREFIX.length(), name.indexOf('.')));
				} catch (Exception e) {
					v = 0;
				}
				if (v > current) {
					continue;
				}
			}
			f.delete();
		}
	}

	/** Room for the download: at least 10 MB free in the update folder. */
	public boolean checkStorage() {
		try {
			StatFs fs = new StatFs(updateDir().getPath());
			boolean ok = fs.getAvailableBytes() > 10L * 1024 * 1024;
			if (!ok) {
				CommonUtil.showToast(mContext, "存储空间不足，无法下载更新");
			}
			return ok;
		} catch (Exception e) {
			return true;
		}
	}

	/** A change of network while checks run: Wi-Fi resumes a paused download, mobile data pauses it. */
	public void onNetTypeChange(boolean isWifi) {
		if (MyPreferenceManager.getInstance(mContext).getInt(PREF_VERSION, 0) <= currentVersionCode(mContext)) {
			return;
		}
		if (isWifi) {
			if (!isDownloading && new File(apkFile(MyPreferenceManager.getInstance(mContext)
					.getInt(PREF_VERSION, 0)).getPath() + ".tmp").exists()) {
				resumeDownload();
			}
		} else if (isDownloading && !isMobileDownload) {
			stopDownload = true;
			if (isForeground) {
				sendDialog(4, null);
			}
		}
	}

	/** Downloads (or goes on downloading) the newest apk on a worker thread. */
	public synchronized void resumeDownload() {
		final int versionno = MyPreferenceManager.getInstance(mContext).getInt(PREF_VERSION, 0);
		final String url = MyPreferenceManager.getInstance(mContext).getString(PREF_URL, null);
		if (isDownloading || url == null || versionno <= currentVersionCode(mContext)) {
			return;
		}
		if (CommonUtil.getNetWorkType(mContext) == CommonUtil.NETWORK_MOBILE && !isMobileDownload) {
			if (isForeground) {
				sendDialog(4, null);
			}
			return;
		}
		isDownloading = true;
		stopDownload = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = apkFile(versionno);
				File tmp = new File(apk.getPath() + ".tmp");
				boolean done = false;
				try {
					done = ResumableDownload.fetch(url, tmp, new ResumableDownload.Listener() {
						@Override
						public boolean isStopped() {
							return stopDownload;
						}

						@Override
						public void onProgress(long have, long total, int percent) {
							Bundle b = new Bundle();
							b.putString("showLoading", "正在下载 " + percent + "%");
							b.putInt("percent", percent);
							sendMessage(1, 1, -1, b);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = done && tmp.renameTo(apk);
				isDownloading = false;
				sendMessage(1, 0, -1, null);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							isMobileDownload = false;
							clearLocalApk(apk.getPath(), false);
							showInstall(apk);
						}
					}
				});
			}
		}).start();
	}

	/** Sends to the launcher; dropped while it has not bound yet. */
	public void sendMessage(int what, int arg1, int arg2, Bundle data) {
		Messenger messenger = mClientMessenger;
		if (messenger == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		if (data != null) {
			msg.setData(data);
		}
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
