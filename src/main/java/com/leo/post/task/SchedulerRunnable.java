/*
 * Runs on the thread TaskScheduler.start creates. It takes the scheduler's task list once, sorts
 * it by priority with Integer.MIN_VALUE last, and groups it into batches: each task starts a new
 * batch unless its priority is Integer.MIN_VALUE. Priorities 1, 2, MIN, MIN give batches [1] and
 * [2, MIN, MIN]. Batches are dispatched in order, and the runnable waits on a shared latch before
 * starting the next batch.
 */
package com.leo.post.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

final class SchedulerRunnable implements Runnable {
    final TaskScheduler scheduler;

    SchedulerRunnable(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public final void run() {
        if (scheduler.started) {
            // Ignore a started scheduler.
            return;
        }

        scheduler.started = true;
        List<Task> tasks = scheduler.tasks;
        // Clearing tasks hands them over to this run, so later code reads only batches.
        scheduler.tasks = null;

        int size = tasks == null ? 0 : tasks.size();
        if (0 != size) {
            Collections.sort(tasks);
            scheduler.batches = new ArrayList<List<Task>>(size);

            boolean needPool = false;
            for (Task task : tasks) {
                // A task with Integer.MIN_VALUE priority joins the previous batch.
                if (Integer.MIN_VALUE != task.priority || scheduler.batches.isEmpty()) {
                    scheduler.batches.add(new ArrayList<Task>());
                }

                int lastIndex = scheduler.batches.size() - 1;
                scheduler.batches.get(lastIndex).add(task);

                needPool = needPool || task.handler == null;
            }
            scheduler.latches = new ArrayList<CountDownLatch>();
            int poolSize = 0;
            for (List<Task> batch : scheduler.batches) {
                int batchSize = batch.size();

                // A single-task batch gets no latch, so the next batch is dispatched right after
                // it without waiting.
                if (batchSize == 1) {
                    scheduler.latches.add(null);
                } else {
                    CountDownLatch latch = new CountDownLatch(batchSize);
                    scheduler.latches.add(latch);
                    for (Task task : batch) {
                        task.latch = latch;
                    }
                }
                // The pool is sized to the largest batch, since at most that many tasks are meant
                // to run at once.
                poolSize = batchSize > poolSize ? batchSize : poolSize;
            }
            if (needPool) {
                scheduler.pool = new ThreadPool(poolSize);
            }
        }

        size = scheduler.batches == null ? 0 : scheduler.batches.size();
        if(0 == size) {
            return;
        }

        for (int i = 0; i < size; ++i) {
            List<Task> batch = scheduler.batches.get(i);
            for (Task task : batch) {
                // Tasks without a Handler run on the pool; the others are posted to their
                // Handler's thread.
                if (task.handler == null) {
                    scheduler.pool.executor.execute(task);
                } else {
                    task.handler.post(task);
                }
            }

            CountDownLatch latch = scheduler.latches.get(i);
            if (latch != null) {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (scheduler.pool != null) {
            // shutdown still lets tasks already queued finish; it only refuses new ones.
            scheduler.pool.executor.shutdown();
        }
    }
}
