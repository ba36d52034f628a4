/*
 * Runs tasks on one shared fixed-size pool. initThreadPool creates the pool, and each IThread
 * submits a wrapper that runs either the given Runnable or the overridable run(). join blocks
 * until that wrapper signals completion; start throws if no pool was initialised.
 */
package com.ellaza.meldeza.launcher.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class IThread {
    private static ThreadPoolExecutor THREAD_POOL = null;

    public static ThreadPoolExecutor getThreadPool() {
        return THREAD_POOL;
    }

    public static void initThreadPool(int coreThreadSize) {
        // Any previous pool is shut down first; a size of 0 or less leaves no pool at all.
        IThread.shutdown();
        if (coreThreadSize > 0) {
            THREAD_POOL = (ThreadPoolExecutor) Executors.newFixedThreadPool(coreThreadSize);
        }
    }

    public static void shutdown() {
        if (THREAD_POOL != null) {
            THREAD_POOL.shutdown();
            THREAD_POOL = null;
        }
    }

    private Runnable runnable = null;
    private boolean isRun = false;
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            try {
                try {
                    // Pool threads have no Looper unless one is prepared, and preparing one lets
                    // the task create a Handler.
                    Looper looper = Looper.myLooper();
                    if (looper == null) {
                        Looper.prepare();
                    }
                    isRun = true;
                    if (runnable == null) {
                        IThread.this.run();
                    } else {
                        runnable.run();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } finally {
                // Runs even when the task throws, so a waiting join is woken.
                isRun = false;
                synchronized (IThread.this) {
                    IThread.this.notifyAll();
                }
            }
        }
    };

    public IThread() {
    }

    public IThread(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * 未传入 Runnable 时在线程池中执行，供子类重写
     */
    public void run() {

    }

    /**
     * join
     */
    public void join() throws InterruptedException {
        synchronized (this) {
            if (this.isRun) {
                this.wait();
            }
        }
    }

    /**
     * start
     */
    public void start() {
        if (THREAD_POOL == null) {
            throw new NullPointerException("ThreadPool is not init");
        }
        synchronized (this) {
            // isRun is set before submit, so a join called right after start waits instead of
            // returning early.
            this.isRun = true;
            THREAD_POOL.submit(this.run);
        }
    }

    /**
     * @param i 延迟启动的毫秒数
     */
    public void start(int i) {
        if (i <= 0) {
            start();
        } else {
            // new Handler() binds to the calling thread's Looper, so this overload must be called
            // from a thread that has one. The delayed start then runs on that thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    start();
                }
            }, i);
        }
    }
}
