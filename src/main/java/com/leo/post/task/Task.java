package com.leo.post.task;

import android.os.Handler;

import java.util.concurrent.CountDownLatch;

public abstract class Task implements Comparable, Runnable {

    public Handler handler;
    public CountDownLatch latch;
    public int priority;

    // Tasks are ordered by ascending priority.
    @Override
    public int compareTo(Object obj) {
        Task t = (Task) obj;
        return priority - t.priority;
    }

    @Override
    public void run() {
        runTask();
        if (latch != null) {
            latch.countDown();
        }
    }

    public abstract void runTask();
}
