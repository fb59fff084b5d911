package com.leo.post.task;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class TaskScheduler {

    public boolean started;

    public List<Task> tasks;

    public List<List<Task>> batches;

    public List<CountDownLatch> latches;

    // Created only when some task has no handler and has to run on the pool.
    public ThreadPool pool;

    public TaskScheduler(List<Task> tasks) {
        this.tasks = tasks;
    }

    public final void start() {
        new Thread(new SchedulerRunnable(this)).start();
    }

}
