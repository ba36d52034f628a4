// Stand-in for the hcicloud SDK class com.velvalia.hcicloudsdk.common.ThreadPool: the SDK's pool.
package com.velvalia.hcicloudsdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
    public static final ExecutorService pool = Executors.newCachedThreadPool();

    private ThreadPool() {
    }
}
