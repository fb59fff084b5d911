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
        // Integer.MIN_VALUE sorts after every other priority, so such a task joins the previous batch.
        if (priority == Integer.MIN_VALUE || t.priority == Integer.MIN_VALUE) {
            return Boolean.compare(priority == Integer.MIN_VALUE, t.priority == Integer.MIN_VALUE);
        }
        return Integer.compare(priority, t.priority);
    }

    @Override
    public void run() {
        try {
            runTask();
        } finally {
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    public abstract void runTask();
}
