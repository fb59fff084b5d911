package com.leo.post.ui.widget;

/**
 * Written for this project (the class was missing): posted to the UI thread by
 * FrameBitmapProducer after the last pass; stops the AnimationView, which tells its StopListener.
 */
final class FrameStopTask implements Runnable {
    final FrameBitmapProducer producer;

    FrameStopTask(FrameBitmapProducer producer) {
        this.producer = producer;
    }

    @Override
    public final void run() {
        producer.animationView.stop();
    }
}
