/*
 * Writes debug logs to Android logcat and to a log file named by date. Each public entry point
 * calls log. log prefixes the message with the thread id and with the class, method, file and line
 * of a stack frame. It prints the result to logcat at the given level and queues a FileLogTask. A
 * one-thread executor runs those tasks in order and shares one static PrintWriter, which it opens
 * when needed and closes once the queue is empty. The static debug flag gates both outputs and is
 * checked again when each queued task runs.
 */
package com.meldeza.android.welink.wechat.api;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Logger2 {

    /**
     * Read by log and again by each FileLogTask when it runs, so clearing it also makes tasks
     * already in the queue return without writing.
     */
    public static boolean debug = true;

    //----private
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Unbounded queue behind the executor; FileLogTask reads its size to tell whether more entries
     * are waiting.
     */
    private static BlockingQueue<Runnable> logQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * One core thread and at most one thread, so file entries are written one at a time in the
     * order log submitted them.
     */
    private static ExecutorService logExecutor = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.MILLISECONDS, logQueue);

    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    /**
     * One queued file entry; the message it holds is already fully formatted by log, so run only
     * does file I/O.
     */
    private static final class FileLogTask implements Runnable {
        private int level;
        private String tag;
        private String message;
        private Throwable throwable;
        /**
         * Static and shared by all tasks, but only the executor's single thread reads or assigns
         * it; null means no file is open.
         */
        private static PrintWriter writer = null;

        private FileLogTask(int level, String tag, String message, Throwable throwable) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.throwable = throwable;
        }

        @Override
        public final void run() {
            Thread.currentThread().setName("welinklauncher_wxSDKLogManager");
            boolean errored = false;
            try {
                if (!isDebug()) {
                    return;
                }
                // The directory and file are created when absent. The date in the name is read
                // only when the file is opened, so a writer that stays open keeps writing to the
                // same file after the day changes.
                if (writer == null) {
                    String cacheString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Test/TAGLOG/";

                    File file = new File(cacheString);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    cacheString = file.getAbsolutePath() + File.separator + "wechat_" + dateFormat.format(System.currentTimeMillis()) + ".log";


                    file = new File(cacheString);

                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    // true selects append mode, so reopening on the same day adds to the existing
                    // file instead of truncating it.
                    writer = new PrintWriter(new FileOutputStream(file, true));
                }
                // Each entry is written as |LEVEL|MM-dd HH:mm:ss.SSS|tag|message, then any stack
                // trace, then a newline. The message already carries the thread id and call site.
                writer.print("|");
                writer.print(levelName(level));
                writer.print("|");
                writer.print(timeFormat.format(new Date()));
                writer.print("|");
                writer.print(tag);
                writer.print("|");
                writer.print(message);
                if (throwable != null) {
                    throwable.printStackTrace(writer);
                }
                writer.println();
                // Flushing after each entry puts every line in the file even if the writer is
                // never closed.
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
                errored = true;
            }

            // The running task has already left the queue, so size 0 means nothing else is
            // waiting. A burst of entries shares one open writer. An IOException closes the writer
            // so the next task reopens the file.
            if (logQueue.size() <= 0 || errored) {
                if (writer != null) {
                    writer.close();
                    writer = null;
                }
            }
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    @SuppressWarnings("UnusedDeclaration")
    public enum LogPosition {
        FIRST(true, true),
        SUBSEQUENT(true, true);
        private boolean prefixEnabled;
        private boolean shortClassName;

        LogPosition(boolean prefixEnabled, boolean shortClassName) {
            this.prefixEnabled = prefixEnabled;
            this.shortClassName = shortClassName;
        }

        public final boolean isPrefixEnabled() {
            return prefixEnabled;
        }

        public final boolean isShortClassName() {
            return shortClassName;
        }
    }

    /**
     * Example: thread 12, a frame for com.x.Foo.bar at Foo.java:40, and message hi give the text
     * 12|<tab>at Foo.bar(Foo.java:40)|hi.
     */
    private static void log(int level, String tag, String message, Throwable t, boolean writable) {
        if (debug) {
            final Thread thread = Thread.currentThread();
            StackTraceElement[] traces = thread.getStackTrace();
            String threadId = String.valueOf(thread.getId());
            StringBuilder sb = new StringBuilder();
            sb.append(threadId).append("|");
            LogPosition position = LogPosition.FIRST;
            // caller of the public logging method
            StackTraceElement trace = traces[4];
            StringBuilder location = new StringBuilder();
            if (position.isPrefixEnabled()) {
                location.append("\tat ");
            }
            if (position.isShortClassName()) {
                // Example: com.a.b.Foo$Inner splits into com, a, b and Foo$Inner, and only
                // Foo$Inner is kept.
                String[] parts = trace.getClassName().split("\\.");
                location.append(parts[parts.length - 1]);
            } else {
                location.append(trace.getClassName());
            }
            location.append(".").append(trace.getMethodName()).append("(").append(trace.getFileName())
                    .append(":").append(trace.getLineNumber()).append(")");
            sb.append(location);
            sb.append("|").append(message);
            String realMessage = sb.toString();
            // A level outside 1 to 5 matches no case and skips logcat, but the entry still reaches
            // the file below.
            switch (level) {
                case 1:
                    if (t != null) {
                        Log.v(tag, realMessage, t);
                    } else {
                        Log.v(tag, realMessage);
                    }
                    break;
                case 2:
                    if (t != null) {
                        Log.d(tag, realMessage, t);
                    } else {
                        Log.d(tag, realMessage);
                    }
                    break;
                case 3:
                    if (t != null) {
                        Log.i(tag, realMessage, t);
                    } else {
                        Log.i(tag, realMessage);
                    }
                    break;
                case 4:
                    if (t != null) {
                        Log.w(tag, realMessage, t);
                    } else {
                        Log.w(tag, realMessage);
                    }
                    break;
                case 5:
                    if (t != null) {
                        Log.e(tag, realMessage, t);
                    } else {
                        Log.e(tag, realMessage);
                    }
                    break;
            }
            //write to file
            if (isDebug()) {
                // The file task always gets level 5, so every file entry is labelled ERROR
                // whatever level was passed to log.
                logExecutor.submit(new FileLogTask(5, tag, realMessage, t));
            }
        }
    }

    /**
     * Logs at error level under the fixed tag TAGWHCHAT.
     */
    public static void logDefault(String message) {
        logError("TAGWHCHAT", message);
    }


    public static void logError(String tag, String message) {
        log(5, tag, message, null, false);
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable t) {
        log(5, tag, message, t, false);
    }


    // levels: 1 verbose, 2 debug, 3 info, 4 warn, 5 error
    public static String levelName(int level) {
        if (level == 1) {
            return "VERBOSE";
        } else if (level == 2) {
            return "DEBUG";
        } else if (level == 3) {
            return "INFO";
        } else if (level == 4) {
            return "WARN";
        } else if (level == 5) {
            return "ERROR";
        } else {
            // Reached for any value outside 1 to 5, such as 0 or a negative number.
            return "DEFAULT";
        }
    }
}
