package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.android.provider.Provider;
import com.ellaza.android.provider.UrlHelper;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.download.DownloadInfo;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.userpage.help.SettingPageAboutView;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The head unit's update: asks the update server (UrlHelper.SERVER_IP + "update/car") for a
 * package newer than the linked head unit's version, downloads it on the phone (resumable, also
 * while the launcher is in the background, see UpdateService), then hands it to the head unit
 * in chunks over the link. Progress goes to the about view (CheckUpdateListener) and the red dot
 * of the settings list (OnRedDotListener); Configs.UPDATE_STATUS keeps the phase.
 */
public class CarUpdateManager {

	/** Progress of the head unit update, shown on the about view. */
	public interface CheckUpdateListener {
		void onDownloading(double total, double current, int percent);

		void onDownloadError();

		void onTransporting(int percent);

		void onTransportError();

		void onTransportSucceed();
	}

	/** Whether the settings list shows the "new version" dot. */
	public interface OnRedDotListener {
		void onHaveUpdate();

		void onNoUpdate();
	}

	/** Receives what the head unit answers during a package transfer. */
	public interface TransDataToHuListener {
		void onTransData(byte[] data, int length);
	}

	/** Linked to a head unit (set by MainActivity on link state 2 / 7). */
	public static boolean isConnect = false;

	private static final String PREF_TASK = "car_update_task";
	private static final String PREF_TASK_TIME = "car_update_task_time";
	private static final String PREF_HAS_NEW = "car_update_has_new";
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int CHUNK = 16 * 1024;

	private static CarUpdateManager sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private CheckUpdateListener mCheckUpdateListener;
	private OnRedDotListener mOnRedDotListener;
	private DownloadInfo mDownloadInfo;
	private volatile boolean isDownloading = false;
	private volatile boolean stopDownload = false;
	private volatile boolean stopTransport = false;
	private volatile boolean isTransporting = false;

	private CarUpdateManager(Context context) {
		// The application context: the manager outlives the activity and the service.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mDownloadInfo = loadTask();
	}

	public static synchronized CarUpdateManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CarUpdateManager(context);
		}
		return sInstance;
	}

	/** True when no download task was started within the last 24 hours. */
	public static boolean isOver24h(Context context) {
		String time = MyPreferenceManager.getInstance(context).getString(PREF_TASK_TIME, null);
		if (TextUtils.isEmpty(time)) {
			return true;
		}
		try {
			return System.currentTimeMillis() - Long.parseLong(time) > DAY;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	public void setCheckUpdateListener(CheckUpdateListener listener) {
		mCheckUpdateListener = listener;
	}

	public void setOnRedDotListener(OnRedDotListener listener) {
		mOnRedDotListener = listener;
	}

	public boolean getCarHasNewVersion() {
		return MyPreferenceManager.getInstance(mContext).getBoolean(PREF_HAS_NEW, false);
	}

	public DownloadInfo getDownloadInfo() {
		return mDownloadInfo;
	}

	/** The task handed back by UpdateService (or restored): kept and stored. */
	public void setDownloadInfo(DownloadInfo info) {
		mDownloadInfo = info;
		saveTask();
	}

	/** Asks the server whether the linked head unit has a newer package; downloads it when so. */
	public void checkUpdateHelpPage() {
		if (!isConnect) {
			return;
		}
		String huVersion = WLMuManager.getInstance(mContext).getHuVersion();
		String sn = WLMuManager.getInstance(mContext).getHuSnCode();
		final String version = huVersion == null ? "" : huVersion;
		String url;
		try {
			url = UrlHelper.SERVER_IP + "update/car?version=" + URLEncoder.encode(version, "UTF-8")
					+ "&sn=" + URLEncoder.encode(sn == null ? "" : sn, "UTF-8");
		} catch (Exception e) {
			return;
		}
		SearchProvider provider = new SearchProvider(mContext);
		provider.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onReadResponse(int requestCode, int code) {
			}

			@Override
			public void onProviderResponse(int requestCode, int code, ProviderResult result) {
				if (code != Provider.RESULT_OK || result == null) {
					CommonUtil.showToast(mContext, "检查更新失败");
					return;
				}
				try {
					JSONObject whole = new JSONObject(result.getResponseStr());
					JSONObject info = whole.optJSONObject("info");
					boolean ok = whole.getJSONObject("result").optInt("code") == 1 && info != null;
					String fileUrl = ok ? info.optString("url") : "";
					String newVersion = ok ? info.optString("version") : "";
					if (TextUtils.isEmpty(fileUrl) || version.equals(newVersion)) {
						setHasNew(false);
						CommonUtil.showToast(mContext, "车机已是最新版本");
						return;
					}
					setHasNew(true);
					startTask(fileUrl, "car_" + newVersion.replaceAll("[^0-9A-Za-z._-]", "_") + ".bin");
				} catch (Exception e) {
					CommonUtil.showToast(mContext, "检查更新失败");
				}
			}
		});
		provider.search(url);
	}

	private void setHasNew(boolean hasNew) {
		MyPreferenceManager.getInstance(mContext).commitBoolean(PREF_HAS_NEW, hasNew);
		if (mOnRedDotListener != null) {
			if (hasNew) {
				mOnRedDotListener.onHaveUpdate();
			} else {
				mOnRedDotListener.onNoUpdate();
			}
		}
	}

	private void startTask(String url, String fileName) {
		if (mDownloadInfo == null || !url.equals(mDownloadInfo.getDownloadUrl())) {
			File dir = new File(mContext.getFilesDir(), "carupdate");
			dir.mkdirs();
			DownloadInfo info = new DownloadInfo();
			info.setId(System.currentTimeMillis());
			info.setDownloadUrl(url);
			info.setFileName(fileName);
			info.setFileSavePath(new File(dir, fileName).getPath());
			info.setAutoResume(true);
			info.setAutoRename(false);
			mDownloadInfo = info;
			MyPreferenceManager.getInstance(mContext).commitString(PREF_TASK_TIME,
					String.valueOf(System.currentTimeMillis()));
			saveTask();
		}
		download();
	}

	/**
	 * Background download rule (UpdateService): on Wi-Fi an unfinished task goes on, otherwise a
	 * running download stops (it resumes later from where it is).
	 */
	public void checkDownload(boolean isWifi) {
		if (isWifi) {
			if (mDownloadInfo != null && !isFinished(mDownloadInfo)) {
				download();
			}
		} else {
			stopDownload = true;
		}
	}

	/** Back in the foreground: the background download stops and its task is stored. */
	public void release() {
		stopDownload = true;
		saveTask();
	}

	/** The head unit went away: a transfer under way fails and the package waits for the next tap. */
	public void onDisConnect() {
		stopTransport = true;
		if (Configs.UPDATE_STATUS == SettingPageAboutView.CarUpdateStatus.TRANSPORTING) {
			Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
		}
	}

	/** The launcher closes: the task is stored for UpdateService, the download stops. */
	public void onDestroy() {
		stopDownload = true;
		stopTransport = true;
		saveTask();
	}

	private static boolean isFinished(DownloadInfo info) {
		return info.getFileLength() > 0 && info.getProgress() >= info.getFileLength();
	}

	private synchronized void download() {
		final DownloadInfo info = mDownloadInfo;
		if (info == null || isDownloading) {
			return;
		}
		if (isFinished(info) && new File(info.getFileSavePath()).length() == info.getFileLength()) {
			onDownloaded(info);
			return;
		}
		isDownloading = true;
		stopDownload = false;
		Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.DOWNLOADING;
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					ok = ResumableDownload.fetch(info.getDownloadUrl(), new File(info.getFileSavePath()),
							new ResumableDownload.Listener() {
								@Override
								public boolean isStopped() {
									return stopDownload;
								}

								@Override
								public void onProgress(final long have, final long total, final int percent) {
									info.setFileLength(total);
									info.setProgress(have);
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if (mCheckUpdateListener != null) {
												mCheckUpdateListener.onDownloading(total / 1048576.0, have / 1048576.0, percent);
											}
										}
									});
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				isDownloading = false;
				saveTask();
				final boolean done = ok;
				final boolean stopped = stopDownload;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							onDownloaded(info);
						} else {
							Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
							if (!stopped && mCheckUpdateListener != null) {
								mCheckUpdateListener.onDownloadError();
							}
						}
					}
				});
			}
		}).start();
	}

	/** Without a linked car the package is kept and the about view stays idle (VERIFIED shows it installing). */
	private void onDownloaded(DownloadInfo info) {
		if (isConnect) {
			transport(info);
		} else {
			Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
		}
	}

	/** Sends the package to the head unit in chunks over the link. */
	private void transport(final DownloadInfo info) {
		synchronized (this) {
			if (isTransporting) {
				return;
			}
			isTransporting = true;
		}
		stopTransport = false;
		Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.TRANSPORTING;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(info.getFileSavePath());
				long total = file.length();
				long sent = 0;
				boolean ok = false;
				try {
					FileInputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[CHUNK];
						int n;
						int last = -1;
						while (!stopTransport && (n = in.read(buf)) != -1) {
							byte[] chunk = new byte[n];
							System.arraycopy(buf, 0, chunk, 0, n);
							WLMuManager.getInstance(mContext).sendCarDataToHu(chunk);
							sent += n;
							final int percent = total > 0 ? (int) (sent * 100 / total) : 100;
							if (percent != last) {
								last = percent;
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (mCheckUpdateListener != null) {
											mCheckUpdateListener.onTransporting(percent);
										}
									}
								});
							}
						}
					} finally {
						in.close();
					}
					ok = !stopTransport && sent == total;
				} catch (Exception e) {
					e.printStackTrace();
				}
				isTransporting = false;
				final boolean done = ok;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
							new File(info.getFileSavePath()).delete();
							mDownloadInfo = null;
							saveTask();
							setHasNew(false);
							if (mCheckUpdateListener != null) {
								mCheckUpdateListener.onTransportSucceed();
							}
						} else {
							Configs.UPDATE_STATUS = SettingPageAboutView.CarUpdateStatus.NORMAL;
							if (mCheckUpdateListener != null) {
								mCheckUpdateListener.onTransportError();
							}
						}
					}
				});
			}
		}).start();
	}

	private void saveTask() {
		DownloadInfo info = mDownloadInfo;
		String value = "";
		if (info != null) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("id", info.getId());
				jo.put("downloadUrl", info.getDownloadUrl());
				jo.put("fileName", info.getFileName());
				jo.put("fileSavePath", info.getFileSavePath());
				jo.put("progress", info.getProgress());
				jo.put("fileLength", info.getFileLength());
				jo.put("autoResume", info.isAutoResume());
				jo.put("autoRename", info.isAutoRename());
				value = jo.toString();
			} catch (Exception e) {
				value = "";
			}
		}
		MyPreferenceManager.getInstance(mContext).commitString(PREF_TASK, value);
	}

	private DownloadInfo loadTask() {
		String value = MyPreferenceManager.getInstance(mContext).getString(PREF_TASK, "");
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(value);
			DownloadInfo info = new DownloadInfo();
			info.setId(jo.optLong("id"));
			info.setDownloadUrl(jo.optString("downloadUrl"));
			info.setFileName(jo.optString("fileName"));
			info.setFileSavePath(jo.optString("fileSavePath"));
			info.setProgress(jo.optLong("progress"));
			info.setFileLength(jo.optLong("fileLength"));
			info.setAutoResume(jo.optBoolean("autoResume"));
			info.setAutoRename(jo.optBoolean("autoRename"));
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
