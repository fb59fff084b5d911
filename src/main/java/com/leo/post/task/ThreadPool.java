/*
 * Thread pool whose core size is the largest batch, capped at the CPU count, with at least 2
 * counted. With 8 CPUs and maxSize 3, core is 3 and maximum is 8.
 */
package com.leo.post.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {

    public ExecutorService executor;

    public ThreadPool(int maxSize) {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        cpuCount = cpuCount >= 2 ? cpuCount : 2;
        int threadCount = maxSize < cpuCount ? maxSize : cpuCount;
        // The queue is unbounded, so extra tasks wait in it instead of starting threads beyond the
        // core size.
        executor = new ThreadPoolExecutor(threadCount, cpuCount, 20L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
