package com.leo.post.model;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Written for this project (the class was missing): a small bounded buffer between a Producer,
 * which makes items (e.g. decoded animation frames) on its own thread, and a consumer that takes
 * them at its own pace (ui.widget.AnimationView).
 */
public class Container {
    private final BlockingQueue<Object> queue;

    public Container(int capacity) {
        queue = new ArrayBlockingQueue<>(capacity);
    }

    /**
     * The next item, or null when none is ready yet.
     */
    public Object poll() {
        return queue.poll();
    }

    public void clear() {
        queue.clear();
    }

    boolean offer(Object item, long timeoutMs) throws InterruptedException {
        return queue.offer(item, timeoutMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Self-check of the buffer: three items made by a producer come back in order. Runs on the
     * calling thread.
     */
    public static boolean test() {
        Container container = new Container(3);
        Producer producer = new Producer(container) {
            @Override
            public Object produce(int index) {
                if (index == 2) {
                    stop();
                }
                return index;
            }
        };
        producer.run();
        for (int i = 0; i < 3; i++) {
            if (!Integer.valueOf(i).equals(container.poll())) {
                return false;
            }
        }
        return container.poll() == null;
    }

    /**
     * Makes items 0, 1, 2, ... with produce(index) and puts them in the container, waiting while
     * it is full, until stop() is called. An item made in the call that stops is still put.
     */
    public abstract static class Producer implements Runnable {
        protected final Container container;
        private volatile boolean stopped;

        public Producer(Container container) {
            this.container = container;
        }

        public abstract Object produce(int index);

        public void stop() {
            stopped = true;
        }

        public boolean isStopped() {
            return stopped;
        }

        /**
         * Runs the producer on a new thread.
         */
        public void start() {
            Thread thread = new Thread(this, "Container.Producer");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            try {
                for (int i = 0; !stopped; i++) {
                    Object item = produce(i);
                    if (item == null) {
                        continue;
                    }
                    // The item made by the stopping call is still offered once.
                    boolean last = stopped;
                    while (!container.offer(item, 50)) {
                        if (stopped && !last) {
                            return;
                        }
                    }
                }
            } catch (InterruptedException e) {
                stopped = true;
            }
        }
    }
}
