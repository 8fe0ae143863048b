/*
 * A shared thread pool, created by the holder class on the first getInstance call and sized from
 * the processor count. On 4 cores it keeps 8 core threads and grows toward 40 only once 1000 tasks
 * are queued. After that it rejects new tasks with RejectedExecutionException, and extra idle
 * threads end after 60 seconds.
 */
package com.mg.app.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolManager extends ThreadPoolExecutor {

    public static ThreadPoolManager getInstance() {
        return Holder.INSTANCE;
    }

    private ThreadPoolManager() {
        super(Runtime.getRuntime().availableProcessors() * 2,
                Runtime.getRuntime().availableProcessors() * 10,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(1000),
                new AbortPolicy());
    }

    private static class Holder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }
}
