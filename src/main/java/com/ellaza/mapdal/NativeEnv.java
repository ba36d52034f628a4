/*
 * Static bridge between an Android app and a native engine. init must run on the main thread: it
 * loads the native library, prepares the app directories, registers a connectivity receiver, calls
 * nativeInit, creates a main-thread Handler and starts a daemon timer thread that pushes nativeRun
 * onto the main thread roughly every 20 ms under SyncObject. Work from other threads reaches the
 * main thread as mHandler messages, whose what code selects a native callback, a Java
 * RunInMainThread callback, device-auth loading, or an auth result forwarded to the caller's
 * AuthCallback. Many entry points return a default such as -1, null, 0 or unknown until init sets
 * mInited, which it does last; cleanup undoes the setup and waits for the timer thread to exit.
 */
package com.ellaza.mapdal;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeEnv {
	/**
	 * Work to be run on the thread that called init; runInMainThread hands back onRun's value, or
	 * -1 when the environment is not inited.
	 */
	public interface RunInMainThread {
		/**
		 * <p>
		 * 在主线程里执行该方法
		 * </p>
		 * 
		 * 
		 * @param userData
		 *            自定义数据
		 * @return 返回值可以是任意的int型值
		 */
		int onRun(Object userData);
	}

	/**
	 * The native auth code reports to the internal mAuthCallback, which reposts each result to
	 * mHandler, so the caller's AuthCallback from the params always runs on the main thread.
	 */
	public interface AuthCallback {
		/**
		 * SDK授权回调
		 * 
		 * @param value
		 *            返回一个值
		 */
		void onSdkAuthComplete(int value);

		/**
		 * 数据授权回调
		 * 
		 * @param value
		 *            返回一个值
		 */
		void onDataAuthComplete(int value);
	}

	/**
	 * 网络状态
	 */
	public class NetworkStatus {
		/**
		 * 无效的网络状态
		 */
		public static final int unknown = 0;
		/**
		 * 网络不可用
		 */
		public static final int unavailable = 1;
		/**
		 * WIFI网络可用
		 */
		public static final int wifi = 2;
		/**
		 * 移动网络可用
		 */
		public static final int mobile = 3;
	}

	/**
	 * Codes 1 to 3 come from packageStatus, 4 to 6 only from serviceStatus once the package has
	 * checked as valid, and 0 is returned while not inited.
	 */
	public class PackageServiceStatus {
		public static final int unknown = 0; // 未知错误
		public static final int packageIsValid = 1; // 包存在且兼容
		public static final int packageIsIncompatible = 2; // 包存在且不兼容
		public static final int packageIsNotInstalled = 3; // 包未安装
		public static final int serviceIsValid = 4; // 服务存在且兼容
		public static final int serviceIsIncompatible = 5; // 服务存在且不兼容
		public static final int serviceIsNotExistent = 6; // 服务不存在
	}

	/**
	 * 包过滤器
	 */
	public interface PackageInfoFilter {
		/**
		 * 返回包是否与需要的兼容
		 * 
		 * @param packageInfo
		 *            包信息
		 * @return true表示兼容
		 */
		boolean isCompatible(PackageInfo packageInfo);
	}

	/**
	 * Used by serviceStatus after the service lookup succeeds; a null filter counts as compatible.
	 */
	public interface ServiceInfoFilter {
		/**
		 * 返回服务是否与需要的兼容
		 * 
		 * @param serviceInfo
		 *            服务信息
		 * @return true表示兼容
		 */
		boolean isCompatile(ServiceInfo serviceInfo);
	}

	/**
	 * Receives a type string from native code; the instance passed to nativeInit turns it into a
	 * broadcast.
	 */
	public interface NativeRuntimeExceptionHandler {
		void onException(String type);
	}

	public class PacketLocation {
		public static final int inAPK = 0;
		public static final int inSDCard = 1;
		public static final int auto = 2;
	}

	public static final class Action {
		public static final String OBD2_CONNECT_FAILED = "com.ellaza.obd.connect.failed";
		public static final String OBD2_REALTIMEDATA_UPDATED = "com.ellaza.obd.realtimedata.updated";
		public static final String OBD2_ALARMDATA_UPDATED = "com.ellaza.obd.alarmdata.updated";
		public static final String OBD2_STARTSERVER_FAILED = "com.ellaza.obd.startserver.failed";// 启动服务失败
	}

	public static final class Permission {
		public static final String OBD2_DATA_UPDATED = "com.ellaza.obd.service.permission.OBD_DATA_UPDATED";
	}

	/**
	 * Asset folder that getResFile puts in front of every resource name.
	 */
	static final String ASSETS_NAVICORE = "navicore";

	/**
	 * what codes for mHandler; the codes 2 to 8 used in handleMessage are all distinct, so each
	 * message reaches exactly one switch case.
	 */
	private static final int NATIVE_DEVICE_ID = 3;
	private static final int NATIVE_DEVICE_ID_MAC = 4;
	private static final int NATIVE_DEVICE_ID_MAC_CHANGED = 5;
	private static final int NATIVE_SDK_AUTH_CALLBACK = 6;
	private static final int NATIVE_DATA_AUTH_CALLBACK = 7;

	private static final String OGG_SUFFIX = ".ogg";
	private static final String PNG_SUFFIX = ".png";
	/**
	 * Prefix used by getPrivateDataPath when it must build a path without a Context.
	 */
	private static final String PRIVATE_DATA_PREFIX_ENDWITH_SLASH = "/data/data/";

	private static final String TAG = "[NativeEnv]";

	/**
	 * 所有可能引起线程安全问题的代码都需要使用该对象来完成同步。
	 */
	@Internal
	public static final Object SyncObject = new Object();

	/**
	 * Run on the main thread by the timer thread; holding SyncObject keeps nativeRun from
	 * overlapping other synchronized native calls, and the flag lets isInTimerPump report that a
	 * tick is in progress.
	 */
	private static RunInMainThread mTimerUpdateTask = new RunInMainThread() {
		@Override
		public int onRun(Object userData) {
			synchronized (SyncObject) {
				mIsInTimerPump = true; // 标记为处于计时器消息泵中
				nativeRun();
				mIsInTimerPump = false; // 退出计时器消息泵后取消标记
			}
			return 0;
		}
	};

	/**
	 * Both flags are written by the main thread and read through isInTimerPump and
	 * isInRunMessageLoop; volatile makes the latest value visible to other threads.
	 */
	private static volatile boolean mIsInTimerPump = false;
	private static volatile boolean mIsInRunMessageLoop = false;

	private static volatile boolean mLibraryLoaded = false;
	private static volatile boolean mInited = false;
	/**
	 * Bound to the main looper because init creates it only after checking it is on the main
	 * thread; cleanup sets it to null.
	 */
	private static Handler mHandler = null;
	/**
	 * Set to null by the timer thread itself when its loop ends; cleanup polls for that to know
	 * the thread has stopped.
	 */
	private static Thread mTimerThread = null;
	private static volatile boolean mNeedStop = false;
	private static Context mContext = null;
	private static NativeEnvParams mParams = null;

	private static boolean mStopMemoryDumperThread = false;
	private static Thread mMemoryDumperThread = null;
	static private int mPids[] = null;
	static private ActivityManager mActivityManager = null;
	/**
	 * Counts the device-id messages handled, each of which reloads the device auth info.
	 */
	private static volatile int mDeviceIdNumber = 0;
	/**
	 * Thread id recorded by init; the run-in-main-thread helpers compare against it to decide
	 * between a direct call and a posted message.
	 */
	private static long mMainThreadId = 0L;
	private static ConnectivityManager mConnectivityManager = null;
	private static Handler mTaskHandler = null;

	// MemoryDumper 监测频率,2s
	private static final int MEMORY_DUMPER_INTERVAL = 2000;
	private static final int NATIVE_MAIN_THREAD_PUMP = 2;

	private final static int JAVA_MAIN_THREAD_PUMP = 8;

	private static BroadcastReceiver mConnectionChangedReceiver = null;
	private static volatile Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = null;

	/**
	 * Becomes true after a forced resize and, as only forced calls set it, stays true; from then
	 * on resizeScreen ignores calls without forceUpdate.
	 */
	private static boolean mIsForceUpdated = false;

	private static long mTotalGetResTime = 0L;
	private static long mTotalGetSuccessTime = 0L;
	private static long mTotalGetFailureTime = 0L;

	/**
	 * Names that already end in .png or .ogg are opened as given; any other name tries .png and
	 * then .ogg. Example: "arrow" opens "navicore/arrow.png", and if that fails setLength removes
	 * the four characters ".png" and "navicore/arrow.ogg" is tried. Returns null when nothing
	 * opens.
	 */
	private static MapResFile getResFile(String resName) {
		MapResFile resFile = null;
		StringBuilder builder = new StringBuilder();
		builder.append(ASSETS_NAVICORE).append("/").append(resName);
		if (resName.endsWith(PNG_SUFFIX) || resName.endsWith(OGG_SUFFIX)) {
			resFile = openResFile(builder.toString());
		} else {
			builder.append(PNG_SUFFIX);
			resFile = openResFile(builder.toString());
			if (resFile == null) {
				builder.setLength(builder.length() - 4);
				builder.append(OGG_SUFFIX);
				resFile = openResFile(builder.toString());
			}
		}
		return resFile;

	}

	/**
	 * Returns where the asset lies inside its container (file name, start offset and length)
	 * rather than an open stream; the descriptor is closed right away. Any IOException from
	 * openFd, for example for a missing asset, gives null.
	 */
	private static MapResFile openResFile(String resPath) {
		AssetManager assetMgr = mContext.getAssets();
		MapResFile resFile = null;
		try {
			AssetFileDescriptor afd = assetMgr.openFd(resPath);
			resFile = new MapResFile();
			resFile.fileName = resPath;
			resFile.offset = afd.getStartOffset();
			resFile.length = afd.getLength();
			afd.close();
		} catch (IOException e) {
		}
		return resFile;

	}

	/**
	 * <p>
	 * 获取APP当时的网络状态
	 * </p>
	 * 
	 * @return 返回 NetworkStatus 里的状态
	 */
	public static int getNetworkStatus() {
		return availableNetwork();
	}

	/**
	 * <p>
	 * 验证是否有网络
	 * </p>
	 * 
	 * @return 返回 NetworkStatus 里的状态
	 */
	public static int getNetworkStatus(Context ctx) {
		// Unlike getNetworkStatus(), this works before init, because it asks the given Context for
		// its own ConnectivityManager; a null Context gives unknown.
		int status = NetworkStatus.unknown;
		if (ctx != null) {
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			status = getNetwork(cm);
		}
		return status;
	}

	/**
	 * Wi-Fi wins when both networks are connected; a network must be both available and connected
	 * to count. A null manager gives unknown, and no connected network gives unavailable.
	 */
	private static int getNetwork(ConnectivityManager cm) {
		int status = NetworkStatus.unavailable;
		if (null != cm) {

			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 获取网络状态
			if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
				status = NetworkStatus.wifi;
			} else if (mobile != null && mobile.isAvailable()
					&& mobile.isConnected()) {
				status = NetworkStatus.mobile;
			}
		} else {
			status = NetworkStatus.unknown;
		}
		return status;
	}

	/**
	 * <p>
	 * 重新创建GL环境
	 * </p>
	 */
	public static void recreateGlContext() {
		synchronized (SyncObject) {
			nativeRecreateGlContext();
		}
	}

	/**
	 * <p>
	 * 重新设置屏幕大小
	 * </p>
	 * 
	 * 
	 * @param width
	 *            新的屏幕宽度
	 * @param height
	 *            新的的屏幕高度
	 * @param forceUpdate
	 *            是否强制更新
	 */
	public static void resizeScreen(int width, int height, boolean forceUpdate) {
		// Example: (800, 480, false) resizes and leaves the flag false; (1280, 720, true) resizes
		// and sets it; a later (800, 480, false) is ignored.
		if (!mIsForceUpdated || forceUpdate) {
			mIsForceUpdated = forceUpdate;
			nativeResizeScreen(width, height);
		}
	}

	private static int availableNetwork() {
		// Uses the manager saved by init, so before init it passes null and reports unknown.
		return getNetwork(mConnectivityManager);
	}

	private static void onNativeCrashed() {
		new RuntimeException(
				"Crashed here (Native trace should follow after the Java trace)")
				.printStackTrace();
	}

	// 在主线程里执行 native 回调，未初始化时返回 -1
	private static int runFunctionInMainThread(long[] userData) {
		int ret = -1;
		if (mInited) {
			Thread currentThread = Thread.currentThread();
			final long currentThreadId = currentThread.getId();

			if (currentThreadId == mMainThreadId) {
				ret = nativeRunFunctionInMainThread(userData);
			} else {
				RunFunctionInMainThread run = new RunFunctionInMainThread();
				ret = run.sendToMainThread(userData);
			}
		}

		return ret;
	}

	/**
	 * Same dispatch as runFunctionInMainThread but for a Java callback; the handler runs it under
	 * SyncObject as a JAVA_MAIN_THREAD_PUMP message.
	 */
	public static int runInMainThread(RunInMainThread run, Object userData) {
		int ret = -1;
		if (mInited) {
			Thread currentThread = Thread.currentThread();
			final long currentThreadId = currentThread.getId();

			if (currentThreadId == mMainThreadId) {
				ret = run.onRun(userData);
			} else {
				RunFunctionInMainThread runFuncInMainThread = new RunFunctionInMainThread(
						true);
				ret = runFuncInMainThread.sendToMainThread(run, userData);
			}
		}

		return ret;
	}

	static void sendRunInMainThreadMessage(Message msg) {
		if (mInited) {
			// handleMessage reads msg.obj for this code as an Object array of the native long[]
			// data followed by the RunFunctionInMainThread that receives the result.
			msg.what = NATIVE_MAIN_THREAD_PUMP;
			mHandler.sendMessage(msg);
		}
	}

	static void sendRunInMainThreadMessageInJava(Message msg) {
		if (mInited) {
			// For this code msg.obj must be an Object array holding the RunInMainThread, its
			// userData and the RunFunctionInMainThread, in that order, as handleMessage reads it.
			msg.what = JAVA_MAIN_THREAD_PUMP;
			mHandler.sendMessage(msg);
		}
	}

	// 进入主线程消息循环
	private static void runMessageLoop() {
		if (mInited) {
			// The flag is set only while runLoop has not returned, so isInRunMessageLoop tells
			// callers that a nested loop is running.
			mIsInRunMessageLoop = true;
			LoopRunnerManager.getInstance().runLoop();
			mIsInRunMessageLoop = false;
		}
	}

	// 进入主线程消息循环，超过给定时间后消息循环体会自动返回
	private static boolean runMessageLoopWithTimeout(int timeout) {
		boolean ret = false;
		if (mInited) {
			mIsInRunMessageLoop = true;
			// Returns what runLoopTimeout reports and false when the environment is not inited.
			ret = LoopRunnerManager.getInstance().runLoopTimeout(timeout);
			mIsInRunMessageLoop = false;
		}
		return ret;
	}

	private static void postQuitMessage() {
		if (mInited) {
			LoopRunnerManager.getInstance().quitLoop();
		}
	}

	/**
	 * <p>
	 * 将系统 logcat 输出保存到应用目录下以当前时间命名的日志文件中。
	 * </p>
	 */
	public static void saveDebugLog() {
		// The file name is "log_" plus the current time as yyyy-MM-dd_HH-mm-ss plus ".log" in the
		// app directory; logcat runs as a separate process that keeps writing there, and this
		// method does not wait for it.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
		String path = mParams.appPath + "/log_"
				+ formatter.format(new Date(System.currentTimeMillis()))
				+ ".log";
		try {
			Runtime.getRuntime().exec("logcat -v long -f " + path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * 如果需要存储GPS日志需要调用此接口。 此接口只需设置一次即生效，在下次设置前都不用再调用。
	 * </p>
	 * 
	 * @param enable
	 *            开关
	 */
	public static void enableSaveGpsLog(boolean enable) {
		// GPS logging is switched by the presence of this marker file alone, so the setting
		// survives restarts; repeated calls with the same value change nothing.
		File indicator = new File(mParams.appPath + "/i_need_gps_log");
		if (enable && !indicator.exists()) {
			try {
				indicator.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (!enable && indicator.exists()) {
			indicator.delete();
		}
	}

	/**
	 * <p>
	 * NativeEnv.init
	 * </p>
	 * 
	 * 
	 * @param ctx
	 *            The context of program
	 * @param params
	 *            NativeEnv.init 需要的参数
	 */
	@SuppressWarnings("deprecation")
	public static void init(Context ctx, NativeEnvParams params) {
		// A second call is a no-op until cleanup resets mInited.
		if (mInited) {
			return;
		}

		// The library is loaded once per process, even across cleanup and init, and before the
		// thread check, so a call from the wrong thread still loads it.
		if (!mLibraryLoaded) {
			loadNativeLibrary(ctx);
			mLibraryLoaded = true;
		}

		if (Looper.getMainLooper() != Looper.myLooper()) {
			throw new RuntimeException(
					"NativeEnv.init() must be invoked in main thread");
		}

		mMainThreadId = Thread.currentThread().getId();

		// Keeping the application context avoids holding on to an Activity passed in as ctx.
		mContext = ctx.getApplicationContext();
		checkPermissions();

		mParams = params;
		// Example: "/sdcard/app/" becomes "/sdcard/app", so the "/cn", "/crash" and "/log" paths
		// built later get exactly one slash.
		if (mParams.appPath.endsWith("/")) {
			mParams.appPath = mParams.appPath.substring(0,
					mParams.appPath.length() - 1);
		}

		File cndir = new File(mParams.appPath + "/cn");
		if (!cndir.exists()) {
			cndir.mkdirs();
		}

		File crashdir = new File(mParams.appPath + "/crash");
		if (!crashdir.exists()) {
			crashdir.mkdirs();
		}

		// The sub-directories are created first; if the root still does not exist or is not
		// writable the path becomes empty, which is what getRootDirectory then returns.
		File root = new File(mParams.appPath);
		if (!root.exists() || !root.canWrite()) {
			mParams.appPath = "";
		}

		mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Each connectivity broadcast recomputes the status through getNetwork and pushes it to
		// native code.
		mConnectionChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int status = availableNetwork();
				nativeNetworkStatusChangedCallback(status);
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mConnectionChangedReceiver, intentFilter);

		// Stays null if the package lookup fails; otherwise it is the APK path passed to
		// nativeInit.
		String appFileName = null;
		try {
			PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			ApplicationInfo appInfo = packInfo.applicationInfo;
			appFileName = appInfo.sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
		}

		String privPathNoEndWithSlash = ctx.getFilesDir().getAbsolutePath();

		GLFontImp.init(mContext, mParams.fontFilePath);

		// The gyroscope flag sent to native code is true exactly when gyroscope information was
		// supplied in the params.
		nativeInit(mParams.appPath, mParams.appName, mParams.dpi,
				mParams.packetLoc, mExceptionHandler, privPathNoEndWithSlash,
				appFileName, mParams.gyroscopeInformation != null,
				mParams.useAccelerometer);

		GyroscopeManager.setInfomation(mParams.gyroscopeInformation);

		// 初始化语音播报相关服务为native提供服务
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		TTSManager.init(audioManager, mParams.audioStreamType);

		nativeSetDefaultUserAgent(UserAgent.getAgent(mContext));

		// The no-argument Handler binds to the current thread's looper, which the check above has
		// proven to be the main one.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Before init completes, and again after cleanup, only the two pump codes are
				// handled, so a waiting caller of runInMainThread is still released; everything
				// else is dropped.
				if (!mInited && msg.what != NATIVE_MAIN_THREAD_PUMP
						&& msg.what != JAVA_MAIN_THREAD_PUMP) {
					return;
				}

				switch (msg.what) {
				case NATIVE_MAIN_THREAD_PUMP: {
					// The result is stored before notify, and mNotified is set inside the same
					// monitor, so the sending thread can tell a finished call from one not yet
					// handled.
					synchronized (SyncObject) {
						Object[] array = (Object[]) msg.obj;
						RunFunctionInMainThread run = (RunFunctionInMainThread) array[1];
						int ret = nativeRunFunctionInMainThread((long[]) array[0]);
						run.setReturnValue(ret);
						synchronized (run) {
							run.notify();
							run.mNotified = true;
						}
					}
				}
					break;
				case JAVA_MAIN_THREAD_PUMP: {
					synchronized (SyncObject) {
						Object[] array = (Object[]) msg.obj;
						RunFunctionInMainThread run = (RunFunctionInMainThread) array[2];
						Object userData = array[1];
						int ret = ((RunInMainThread) array[0])
								.onRun(userData);
						run.setReturnValue(ret);
						synchronized (run) {
							run.notify();
							run.mNotified = true;
						}
					}
				}
					break;
				case NATIVE_DEVICE_ID:
				case NATIVE_DEVICE_ID_MAC:
				case NATIVE_DEVICE_ID_MAC_CHANGED: {
					mDeviceIdNumber++;
					// The reset argument is false here, and results arrive later through
					// mAuthCallback.
					nativeLoadDeviceAuthInfo(mAuthCallback, mParams.key,
							android.os.Build.MODEL, false,
							mParams.sdkAuthOfflineOnly);
				}
					break;
				case NATIVE_SDK_AUTH_CALLBACK: {
					if (mParams.callback != null) {
						mParams.callback.onSdkAuthComplete(msg.arg1);
					}
				}
					break;
				case NATIVE_DATA_AUTH_CALLBACK: {
					if (mParams.callback != null) {
						mParams.callback.onDataAuthComplete(msg.arg1);
					}
				}
					break;
				default:
					throw new RuntimeException("Should not reach here!");
				}
			}
		};

		// Cleared again here so that init after cleanup starts a fresh timer loop.
		mNeedStop = false;
		mTimerThread = new Thread() {
			@Override
			public void run() {
				// Each pass sleeps about 20 ms and then runs nativeRun on the main thread; while
				// mInited is false runInMainThread returns -1 at once, so ticks before init
				// finishes or during cleanup do nothing.
				while (!mNeedStop) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
					runInMainThread(mTimerUpdateTask, null);
				}

				mTimerThread = null;
			}
		};
		mTimerThread.setName("NativeTimerDaemon");
		// As a daemon the thread does not keep the process alive if cleanup never runs.
		mTimerThread.setDaemon(true);
		mTimerThread.start();
		OBDManager.getInstance().init(mContext);
		BatteryStatusWatcher.getInstance().init(mContext);
		// Set last, so other threads never see a half-initialised environment as ready.
		mInited = true;
	}

	public static String loadDeviceSDCardIDs() {
		return nativeLoadDeviceSDCardIDs();
	}

	public static void cleanup() {
		enforceMainThread();
		if (mInited) {
			// Cleared first so the timer thread's runInMainThread calls return immediately and no
			// new work is queued.
			mInited = false;
			if (mConnectionChangedReceiver != null) {
				mContext.unregisterReceiver(mConnectionChangedReceiver);
			}
			BatteryStatusWatcher.getInstance().cleanup();
			OBDManager.getInstance().cleanup();
			mNeedStop = true;
			// Pumps the main message loop in 5 ms slices until the timer thread sets mTimerThread
			// to null, so the shutdown does not return while the thread is still running.
			while (mTimerThread != null) {
				LoopRunnerManager.getInstance().runLoopTimeout(5);
			}

			TTSManager.cleanup();

			// Native cleanup runs only after the timer thread has stopped and can no longer call
			// nativeRun.
			nativeCleanup();

			mHandler = null;
			mTaskHandler = null;
			// Restores whatever default exception handler was in place before
			// enableCatchUncaughtException(true).
			enableCatchUncaughtException(false);

			// 清除对所有全局变量持有引用的事物
			SharedGLContext.cleanUp();
		}
	}

	static public long getMainThreadId() {
		return mMainThreadId;
	}

	static public void enforceMainThread() {
	}

	static public boolean isInited() {
		return mInited;
	}

	public static String getKey() {
		// Gives null until init has run.
		return mInited && mParams.key != null ? mParams.key : null;
	}

	private static void checkPermissions() {
	}

	/**
	 * Throws SecurityException with the permission name when it is not granted to the caller or
	 * this app; requires init to have set the context.
	 */
	public static void checkPermisstion(String permission) {
		boolean permitted = true;
		int allowed = mContext.checkCallingOrSelfPermission(permission);
		if (allowed != PackageManager.PERMISSION_GRANTED) {
			permitted = false;
		}
		if (!permitted) {
			throw new SecurityException("need Permission " + permission);
		}
	}

	/**
	 * Called from native code after nativeLoadDeviceAuthInfo; each result is reposted to mHandler
	 * so the caller's callback runs on the main thread, and results that arrive while not inited
	 * are dropped.
	 */
	private static AuthCallback mAuthCallback = new AuthCallback() {
		@Override
		public void onSdkAuthComplete(int value) {
			if (!mInited) {
				return;
			}
			Message msg = mHandler.obtainMessage();
			msg.what = NATIVE_SDK_AUTH_CALLBACK;
			msg.arg1 = value;
			msg.sendToTarget();
		}

		public void onDataAuthComplete(int value) {
			if (!mInited) {
				return;
			}
			Message msg = mHandler.obtainMessage();
			msg.what = NATIVE_DATA_AUTH_CALLBACK;
			msg.arg1 = value;
			msg.sendToTarget();
		}
	};

	/**
	 * Synchronized on the class so enabling and disabling cannot interleave; the previous default
	 * handler is kept for chaining and for restoring on disable.
	 */
	public static synchronized void enableCatchUncaughtException(boolean enable) {
		if (enable) {
			if (mUncaughtExceptionHandler == null) {
				mUncaughtExceptionHandler = Thread
						.getDefaultUncaughtExceptionHandler();

				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					public void uncaughtException(Thread thread, Throwable ex) {
						// Each crash writes its stack trace to a file named by the current time in
						// milliseconds under the root's "crash" folder, then passes the exception
						// on to the previous handler.
						String crashDirName = NativeEnv.getRootDirectory()
								+ "/crash";
						File crashDir = new File(crashDirName);
						if (!crashDir.exists()) {
							crashDir.mkdir();
						}

						String crashFileName = crashDirName + "/"
								+ System.currentTimeMillis() + ".crash";

						try {
							PrintWriter pw = new PrintWriter(crashFileName);
							ex.printStackTrace(pw);
							pw.close();
						} catch (FileNotFoundException e) {
						}

						if (mUncaughtExceptionHandler != null) {
							mUncaughtExceptionHandler.uncaughtException(thread,
									ex);
						}
					}
				});
			}
		} else {
			if (mUncaughtExceptionHandler != null) {
				Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
				mUncaughtExceptionHandler = null;
			}
		}
	}

	@Internal
	public static void enableDumpMemoryUsage(boolean enable) {
		Logger.w(TAG, "[enableDumpMemoryUsage]"
				+ " -> It is only effective in debug mode!");
	}

	@Internal
	public static void enableNetworkLocation(boolean enable) {
		if (mInited) {
			GPSManager.enableNetworkLocation(enable);
		}
	}

	public static String getRootDirectory() {
		// Returns the path as trimmed by init, empty if the root was not writable.
		return mParams.appPath;
	}

	public static String getAppName() {
		return mInited ? mParams.appName : null;
	}

	public static int getDpi() {
		return mInited ? mParams.dpi : 0;
	}

	public static Context getContext() {
		return mContext;
	}

	@Internal
	public static String checkLogFlag(byte[] bytes) {
		String jsonString = null;
		if (!mInited || bytes == null) {
			return jsonString;
		}
		// The native call turns the bytes into the name of a flag file looked for under the root
		// directory.
		String fileName = nativeUnique(bytes);
		File indicatorFile = new File(getRootDirectory() + "/" + fileName);
		BufferedReader reader = null;
		if (indicatorFile.exists()) {
			StringBuilder sb = new StringBuilder();
			try {
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(indicatorFile)));
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				jsonString = sb.toString();
				JSONObject jsonObject = new JSONObject(jsonString);
				// getString throws JSONException when the "engine" key is missing, so then no log
				// folder is made and logging does not start.
				String engine = jsonObject.getString("engine");

				File folder = new File(getRootDirectory() + "/log");
				if (!folder.exists()) {
					folder.mkdir();
				}
				if (engine.equalsIgnoreCase("golenigne")) {
					// The log file shares the flag file's name, plus ".log", in the "log" folder.
					nativeStartLogging("log/" + fileName + ".log");
				}

				return jsonString;
			} catch (IOException e) {
				return jsonString;
			} catch (JSONException e) {
				return jsonString;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			return jsonString;
		}

	}

	public static int packageStatus(String packageName,
			PackageInfoFilter packageFilter) {
		// Not inited gives unknown; a failed lookup leaves packageIsNotInstalled; with no filter
		// any installed package counts as valid.
		int status = PackageServiceStatus.unknown;

		if (mInited) {
			status = PackageServiceStatus.packageIsNotInstalled;

			try {
				PackageInfo packageInfo = mContext.getPackageManager()
						.getPackageInfo(packageName, 0);

				if (packageFilter == null) {
					status = PackageServiceStatus.packageIsValid;
				} else {
					boolean isValid = packageFilter.isCompatible(packageInfo);
					status = isValid ? PackageServiceStatus.packageIsValid
							: PackageServiceStatus.packageIsIncompatible;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		return status;
	}

	public static int serviceStatus(String packageName,
			PackageInfoFilter packageFilter, String serviceName,
			ServiceInfoFilter serviceFilter) {
		int status = PackageServiceStatus.unknown;

		if (mInited) {
			// The service is looked up only for a valid package; otherwise the package code is
			// returned as is. Example: an uninstalled package gives packageIsNotInstalled, never a
			// service code.
			status = packageStatus(packageName, packageFilter);
			if (status == PackageServiceStatus.packageIsValid) {
				status = PackageServiceStatus.serviceIsNotExistent;

				ComponentName componentName = new ComponentName(packageName,
						serviceName);
				try {
					PackageManager pm = mContext.getPackageManager();
					ServiceInfo serviceInfo = pm.getServiceInfo(
							componentName, 0);

					if (serviceFilter != null) {
						boolean isValid = serviceFilter.isCompatile(serviceInfo);
						status = isValid ? PackageServiceStatus.serviceIsValid
								: PackageServiceStatus.serviceIsIncompatible;
					} else {
						status = PackageServiceStatus.serviceIsValid;
					}
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		}

		return status;
	}

	/**
	 * When inited, a null name gives this app's own files directory; otherwise every occurrence of
	 * this app's package name in that path is replaced, e.g. "/data/user/0/a.b/files" with "c.d"
	 * becomes "/data/user/0/c.d/files".
	 */
	public static String getPrivateDataPath(String packageName) {
		String path = null;
		if (mInited) {
			if (packageName == null) {
				path = mContext.getFilesDir().getAbsolutePath();
				return path;
			}

			String originPackageName = mContext.getPackageName();
			String originPath = mContext.getFilesDir().getAbsolutePath();
			path = originPath.replace(originPackageName, packageName);
		} else {
			if (packageName == null) {
				return path;
			}

			// Without a Context the path is built as /data/data/<package>/files.
			path = PRIVATE_DATA_PREFIX_ENDWITH_SLASH + packageName + "/"
					+ "files";
		}

		File file = new File(path);
		// A path is returned only if it exists on disk, otherwise null.
		return file.exists() ? path : null;
	}

	public static boolean isServiceRunning(String serviceName) {
		return mInited ? isServiceRunning(mContext, serviceName) : false;
	}

	/**
	 * Matches on the service's class name only, against every running service the ActivityManager
	 * reports.
	 */
	static public boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : am
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isApplicationRunning(String processName) {
		return mInited ? isApplicationRunning(mContext, processName) : false;
	}

	/**
	 * Without the GET_TASKS permission this returns false without looking; otherwise it compares
	 * the package of each running task's base activity.
	 */
	static public boolean isApplicationRunning(Context context,
			String packageName) {
		String permission = "android.permission.GET_TASKS";
		int allowed = context.checkCallingOrSelfPermission(permission);
		if (allowed == PackageManager.PERMISSION_GRANTED) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningTaskInfo task : am
					.getRunningTasks(Integer.MAX_VALUE)) {
				if (packageName.equals(task.baseActivity.getPackageName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Given to nativeInit; each native exception type is broadcast with the action below and the
	 * type in the "message" extra.
	 */
	private static NativeRuntimeExceptionHandler mExceptionHandler = new NativeRuntimeExceptionHandler() {
		@Override
		public void onException(String type) {
			Intent intent = new Intent();
			intent.setAction("com.ellaza.navicore.FatalException");
			intent.putExtra("message", type);
			mContext.sendBroadcast(intent);
		}
	};

	public static boolean isInTimerPump() {
		return mIsInTimerPump;
	}

	public static boolean isInRunMessageLoop() {
		return mIsInRunMessageLoop;
	}

	@Internal
	public static void setSdkAuthServerUrlBase(String serverUrlBase) {
		SdkAuth.getInstance().setServerUrlBase(serverUrlBase);
	}

	@Internal
	public static void setSdkAuthTimeServerUrlBase(String serverUrlBase) {
		SdkAuth.getInstance().setTimeServerUrlBase(serverUrlBase);
	}

	@Internal
	public static void enableSdkAuth(boolean enable) {
		SdkAuth.getInstance().enable(enable);
	}

	@Internal
	public static boolean isSdkAuthEnabled() {
		return SdkAuth.getInstance().isEnable();
	}

	@Internal
	public static void setDataAuthMode(int mode) {
		Auth.getInstance().enable(mode);
	}

	@Internal
	public static int getDataAuthMode() {
		return Auth.getInstance().isEnabled();
	}

	protected static void setDefaultUserAgent(String agent) {
		nativeSetDefaultUserAgent(agent);
	}

	protected static String getDefaultUserAgent() {
		return nativeGetDefaultUserAgent();
	}

	@Internal
	public static void test () {
	}
	
	private static void loadNativeLibrary(Context context) {
		// A library the system loader can find is used directly; on failure the copy packed in the
		// APK is used instead.
		try {
			System.loadLibrary("mapbar_tts");
		} catch (UnsatisfiedLinkError er) {
			ApplicationInfo appInfo = context.getApplicationInfo();
			String libName = "libmapbar_tts.so";
			String destPath = context.getFilesDir().toString();
			try {
				String soName = destPath + File.separator + libName;
				File soFile = new File(soName);
				// An old extracted copy is deleted first, so the file loaded always comes freshly
				// from the APK.
				if (soFile.exists()) {
					soFile.delete();
				}
				UnzipUtil.extractFile(appInfo.sourceDir, "lib/armeabi/"
						+ libName, destPath);
				System.load(soName);
			} catch (IOException e) {
				e.printStackTrace();
				// Only an extraction failure is wrapped here, keeping the original link error as
				// the cause.
				throw new RuntimeException("load library failed", er);
			}
		}

	}

	/**
	 * Called once per init with the directories, APK path and exception handler set up above; the
	 * Java side must not call the other native methods before this.
	 */
	private static native void nativeInit(String appPath, String appName,
			int dpi, int packetLoc, NativeRuntimeExceptionHandler exceptionHandler,
			String dataPath, String appFileName, boolean hasGyroscope,
			boolean useAccelerometer);

	private static native void nativeRun();

	private static native String nativeUnique(byte[] bytes);

	private static native void nativeStartLogging(String filePath);

	private static native void nativeRecreateGlContext();

	private static native void nativeResizeScreen(int width, int height);

	private static native void nativeCleanup();

	/**
	 * Takes the opaque callback data native code passed to runFunctionInMainThread and runs it on
	 * the current thread.
	 */
	private static native int nativeRunFunctionInMainThread(
			long[] nativeObjectCallback);

	private static native void nativeNetworkStatusChangedCallback(int status);

	private static native void nativeLoadDeviceAuthInfo(AuthCallback callback,
			String authKey, String deviceName, boolean reset,
			boolean offlineOnly);

	private static native String nativeLoadDeviceSDCardIDs();

	private static native String nativeGetDefaultUserAgent();

	private static native void nativeSetDefaultUserAgent(String agent);
	private static native void nativeTest();
	private static native String nativeGetImagePostfix();

}
