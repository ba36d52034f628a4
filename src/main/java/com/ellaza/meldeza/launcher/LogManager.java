/*
 * Static logging facade in which every public level method funnels into smartPrint. smartPrint
 * prefixes the message with the main and current thread ids and the caller's file, line and
 * method, then sends it both to android.util.Log and to a per-tag text file. File writes go to a
 * cached thread pool, and the directory under external storage is set up on first use. The
 * uncaught-exception handler instead writes on the crashing thread, then hands off to the handler
 * installed before it. The isLoggable switch silences every level except ERROR.
 */
package com.ellaza.meldeza.launcher;

import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
* 日志管理类
*/

public class LogManager {
	
	/**
	 * These levels are compared only by equality in print, levelName and smartPrint, so the
	 * numbers need only be distinct.
	 */
	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;

	/**
	 * This is the tag for crash entries, so they land in ERROR.txt in the log directory.
	 */
	private static final String GLOBAL = "ERROR";
	public static final String TAG = "logCat";
	/**
	 * SimpleDateFormat is not thread-safe, so the file writers lock on this instance while
	 * formatting.
	 */
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
	/**
	 * Stays null until initSdcard finds mounted storage; FilePrintRunnable skips writing while it
	 * is empty.
	 */
	private static String logPath;
	private static boolean isInit = false;
	private static boolean isLoggable = true;

	/**
	 * Each FilePrintRunnable may run on a different pool thread, so entries submitted close
	 * together can reach the file in a different order.
	 */
	private static ExecutorService cachedThreadPool = Executors
			.newCachedThreadPool();

	public static boolean isLoggable() {
		return isLoggable;
	}

	public static void setLoggable(boolean isLoggable) {
		LogManager.isLoggable = isLoggable;
	}

	/**
	 * verbose 详细信息,用于调试
	 * 
	 * @param tag
	 * @param msg
	 */
	@Deprecated
	public static void v(String tag, String msg) {
		smartPrint(VERBOSE, tag, msg, null, false);
	}

	public static void v(String tag, String msg, Throwable t) {
		smartPrint(VERBOSE, tag, msg, t, false);
	}

	/**
	 * The s-suffixed variants also log each further frame up the call chain from the caller, one
	 * entry per frame.
	 */
	public static void vs(String tag, String msg) {
		smartPrint(VERBOSE, tag, msg, null, true);
	}

	/**
	 * debug 调试模式,关键信息
	 * 
	 * @param tag
	 * @param msg
	 */
	@Deprecated
	public static void d(String tag, String msg) {
		smartPrint(DEBUG, tag, msg, null, false);
	}

	public static void d(String tag, String msg, Throwable t) {
		smartPrint(DEBUG, tag, msg, t, false);
	}
	public static void ds(String tag, String msg) {
		smartPrint(DEBUG, tag, msg, null, true);
	}
	/**
	 * info 信息模式,一般信息
	 * 
	 * @param tag
	 * @param msg
	 */
	@Deprecated
	public static void i(String tag, String msg) {
		smartPrint(INFO, tag, msg, null, false);
	}

	public static void i(String tag, String msg, Throwable t) {
		smartPrint(INFO, tag, msg, t, false);
	}
	public static void is(String tag, String msg) {
		smartPrint(INFO, tag, msg, null, true);
	}
	/**
	 * warn 警告信息
	 * 
	 * @param tag
	 * @param msg
	 */
	@Deprecated
	public static void w(String tag, String msg) {
		smartPrint(WARN, tag, msg, null, false);
	}

	public static void w(String tag, String msg, Throwable t) {
		smartPrint(WARN, tag, msg, t, false);
	}
	public static void ws(String tag, String msg) {
		smartPrint(WARN, tag, msg, null, true);
	}
	/**
	 * error 错误信息,此信息会记录到日志文件中
	 * 
	 * @param msg
	 */
	@Deprecated
	public static void e(String msg) {
		smartPrint(ERROR, "logCat", msg, null, false);
	}

	/**
	 * error 错误信息
	 * 
	 * @param tag
	 * @param msg
	 */
	@Deprecated
	public static void e(String tag, String msg) {
		smartPrint(ERROR, tag, msg, null, false);
	}

	public static void e(String tag, String msg, Throwable t) {
		smartPrint(ERROR, tag, msg, t, false);
	}

	public static void es(String tag, String msg, Throwable t) {
		smartPrint(ERROR, tag, msg, t, true);
	}

	private static void smartPrint(int level, String tag, String msg,
			Throwable t, boolean printStackTrace) {
		// ERROR passes even when isLoggable is false, so this switch cannot silence error entries.
		if (isLoggable() || level == ERROR) {
			Thread currentThread = Thread.currentThread();
			Thread mainThread = Looper.getMainLooper().getThread();
			String oldName = currentThread.getName();
			currentThread.setName("welinklauncher_LogManager_smartPrint");
			StackTraceElement[] smp = currentThread.getStackTrace();
			currentThread.setName(oldName);
			// Index 4 is read as the frame of the code that called the public wrapper. This
			// assumes exactly one wrapper between that caller and smartPrint; routing a call
			// through an extra helper would shift the reported location by one frame.
			int i = 4;
			msg = new StringBuilder().append(mainThread.getId())
					.append("-").append(currentThread.getId()).append("| ")
					.append(getCodeLocation(smp[i])).append("|").append(msg)
					.toString();
			print(level, tag, msg, t);
			filePrint(level, tag, msg, t);
			i++;
			// Starts at the frame after the caller and runs to the end of the stack; each frame is
			// sent as its own entry with no throwable.
			for (; printStackTrace && i < smp.length; i++) {
				msg = getCodeLocation(smp[i]).toString();
				print(level, tag, msg, null);
				filePrint(level, tag, msg, null);
			}
		}
	}

	public static void registerUncaughtExceptionHandler() {
		final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				thread.setName("LogManager-registerUncaughtExceptionHandler");
				print(ERROR, GLOBAL, "uncaughtException", ex);
				if (!isInit)
					initSdcard();
				// Runs the writer on this thread rather than the pool, so the entry is written
				// before the previous handler, which may end the process, is called.
				new FilePrintRunnable(ERROR, GLOBAL, "uncaughtException", ex).run();
				defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
			}
		});
	}

	public static void filePrint(int level, String tag,
			String msg, Throwable t) {
		// If storage is not mounted, isInit stays false and the next call retries initSdcard.
		if (!isInit)
			initSdcard();
		cachedThreadPool.execute(new FilePrintRunnable(level, tag, msg, t));
	}

	/**
	 * The path is <external storage>/Test/Launcher. mkdirs creates any missing levels, and isInit
	 * is set only once the directory actually exists.
	 */
	private static void initSdcard() {
		String state = Environment.getExternalStorageState();
		String sdcardLogPath = "/Test/Launcher";
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			logPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + sdcardLogPath;
			File dir = new File(logPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (dir.exists()) {
				isInit = true;
			}
		}
	}

	private static void print(int level, String tag, String msg, Throwable t) {
		switch (level) {
		case VERBOSE:
			if (t != null) {
				Log.v(tag, msg, t);
			} else {
				Log.v(tag, msg);
			}
			break;
		case DEBUG:
			if (t != null) {
				Log.d(tag, msg, t);
			} else {
				Log.d(tag, msg);
			}
			break;
		case INFO:
			if (t != null) {
				Log.i(tag, msg, t);
			} else {
				Log.i(tag, msg);
			}
			break;
		case WARN:
			if (t != null) {
				Log.w(tag, msg, t);
			} else {
				Log.w(tag, msg);
			}
			break;
		case ERROR:
			if (t != null) {
				Log.e(tag, msg, t);
			} else {
				Log.e(tag, msg);
			}
			break;
		default:
			break;
		}

	}

	private static StringBuilder getCodeLocation(
			StackTraceElement smp) {
		int lineNumber = smp.getLineNumber();
		String name = smp.getMethodName();
		String fileName = smp.getFileName();
		StringBuilder sb = new StringBuilder();
		// Produces text such as (Foo.java:42)onClick, which names the source file but not the
		// class.
		sb.append("(").append(fileName).append(":").append(lineNumber).append(")")
				.append(name);
		return sb;
	}

	private static String getSimpleName(String className) {
		String[] arr = className.split("\\.");
		return arr[arr.length - 1];
	}

	private static final class FilePrintRunnable implements Runnable {

		private FilePrintRunnable(int level, String tag, String msg,
				Throwable t) {
			this.level = level;
			this.tag = tag;
			this.msg = msg;
			this.t = t;
		}

		private int level;
		private String tag;
		private String msg;
		private Throwable t;

		@Override
		public void run() {
			PrintWriter writer = null;
			try {
				if (TextUtils.isEmpty(logPath)) {
					return;
				}
				// There is one file per tag, opened in append mode, so entries with the same tag
				// build up across calls and runs.
				File logFile = new File(logPath + File.separator + tag
						+ ".txt");
				if (logFile.exists() == false) {
					logFile.createNewFile();
				}
				writer = new PrintWriter(new FileOutputStream(logFile, true));// 追加写入
				// Each entry reads |LEVEL|MM-dd HH:mm:ss.SSS|tag|message, followed by the
				// throwable's stack trace when one is given.
				writer.print("|");
				writer.print(levelName(level));
				writer.print("|");
				synchronized (TIME_FORMAT) {
					writer.print(TIME_FORMAT.format(new Date()));
				}
				writer.print("|");
				writer.print(tag);
				writer.print("|");
				writer.print(msg);
				if (t != null) {
					t.printStackTrace(writer);
				}
				writer.println();
				writer.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					writer.close();
				}
			}
		}
	}

	public static String levelName(int level) {
		String name = "";
		switch (level) {
		case VERBOSE:
			name = "VERBOSE";
			break;
		case DEBUG:
			name = "DEBUG";
			break;
		case INFO:
			name = "INFO";
			break;
		case WARN:
			name = "WARN";
			break;
		case ERROR:
			name = "ERROR";
			break;
		default:
			name = "DEFAULT";
			break;
		}
		return name;
	}

}
