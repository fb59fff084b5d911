package com.velvilix.mega.internal.utils;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Written for this project (the class was missing): the sign-in SDK's background executor, on
 * which config loads, retries and HTTP requests run. Created by init (LeoMega.init) or on first
 * use.
 */
public final class ExecutorUtils {
    private static volatile ScheduledExecutorService executor;

    private ExecutorUtils() {
    }

    public static void init(Context context) {
        getExecutor();
    }

    public static ScheduledExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ExecutorUtils.class) {
                if (executor == null) {
                    executor = new ScheduledThreadPoolExecutor(2, new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "LeoMega-" + count.incrementAndGet());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                }
            }
        }
        return executor;
    }
}
