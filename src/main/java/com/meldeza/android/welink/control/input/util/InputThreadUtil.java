/*
 * Hands out shared executors held in static fields, so every caller asking for the same kind gets
 * the same instance. Each getter creates its executor on first call. The cached pool, the getNew
 * scheduled pool and the three single-thread executors are also rebuilt when the stored one has
 * been shut down, so a component that shuts one down in its cleanup gets a fresh one on its next
 * request. Each single-thread executor runs its tasks one at a time, in submission order.
 */
package com.meldeza.android.welink.control.input.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class InputThreadUtil {

    private static ExecutorService cachedThreadPool = null;
    /**
     * Shared by getScheduledExecutorService and getNewScheduledExecutorService, so both hand back
     * the same two-thread pool.
     */
    private static ScheduledExecutorService scheduledThreadPool = null;
    /**
     * Public, so other classes can read or reassign these directly; the getNew getters replace
     * them only when they find them shut down.
     */
    public static ExecutorService singleThreadExecutor4py = null;
    public static ExecutorService singleThreadExecutor4hw = null;
    public static ExecutorService singleThreadExecutor4input = null;

    /**
     * 缓存型池----如果已有未关闭的池就复用,否则新建一个
     */
    public static ExecutorService getCachedThreadPool(){
        if(cachedThreadPool!=null){
            // A shut-down pool rejects new tasks, so it is swapped for a fresh one rather than
            // returned.
            if(cachedThreadPool.isShutdown()){
                cachedThreadPool = null;
                cachedThreadPool = Executors.newCachedThreadPool();
            }
            return cachedThreadPool;
        }
        cachedThreadPool = Executors.newCachedThreadPool();
        return cachedThreadPool;
    }

    public static ScheduledExecutorService getScheduledExecutorService(){
        // Returns the stored pool as is, without the shut-down check that
        // getNewScheduledExecutorService makes.
        if(scheduledThreadPool!=null){
            return scheduledThreadPool;
        }
        // Two core threads; scheduled tasks beyond that wait for a free thread.
        scheduledThreadPool = Executors.newScheduledThreadPool(2);
        return scheduledThreadPool;
    }

    /**
     * a new scheduledthread pool executor , if it is shutdown, create a new one
     */
    public static ScheduledExecutorService getNewScheduledExecutorService(){
        if(scheduledThreadPool == null){
            scheduledThreadPool = Executors.newScheduledThreadPool(2);
            return scheduledThreadPool;
        } else if (scheduledThreadPool.isShutdown()){
            scheduledThreadPool = null;
            scheduledThreadPool = Executors.newScheduledThreadPool(2);
            return scheduledThreadPool;
        }
        return scheduledThreadPool;
    }

    public static ExecutorService getNewSingleThreadExecutor4PY(){
        if(singleThreadExecutor4py == null){
            singleThreadExecutor4py = Executors.newSingleThreadExecutor();
            return singleThreadExecutor4py;
        } else if (singleThreadExecutor4py.isShutdown()){
            singleThreadExecutor4py = null;
            singleThreadExecutor4py = Executors.newSingleThreadExecutor();
            return singleThreadExecutor4py;
        }
        return singleThreadExecutor4py;
    }

    /**
     * CustomInputView takes this executor in initView and shuts it down in cleanup; after that,
     * the next call here builds a new one.
     */
    public static ExecutorService getNewSingleThreadExecutor4HW(){
        if(singleThreadExecutor4hw == null){
            singleThreadExecutor4hw = Executors.newSingleThreadExecutor();
            return singleThreadExecutor4hw;
        } else if (singleThreadExecutor4hw.isShutdown()){
            singleThreadExecutor4hw = null;
            singleThreadExecutor4hw = Executors.newSingleThreadExecutor();
            return singleThreadExecutor4hw;
        }
        return singleThreadExecutor4hw;
    }

    public static ExecutorService getNewSingleThreadExecutor4Input(){
        if(singleThreadExecutor4input == null){
            singleThreadExecutor4input = Executors.newSingleThreadExecutor();
            return singleThreadExecutor4input;
        } else if (singleThreadExecutor4input.isShutdown()){
            singleThreadExecutor4input = null;
            singleThreadExecutor4input = Executors.newSingleThreadExecutor();
            return singleThreadExecutor4input;
        }
        return singleThreadExecutor4input;
    }
}
