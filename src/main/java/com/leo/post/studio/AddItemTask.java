/*
 * Runnable that adds one item to the renderer's timeline, recomputes the duration only when the
 * item's duration is positive, then releases a permit.
 */
package com.leo.post.studio;

final class AddItemTask implements Runnable {
    final PhotoStudioRenderer renderer;
    final TimedSource item;

    AddItemTask(PhotoStudioRenderer renderer, TimedSource item) {
        this.renderer = renderer;
        this.item = item;
    }

    @Override
    public final void run() {
        renderer.timeline.add(item);
        if (item.getDuration() > 0) {
            renderer.computeDuration();
        }
        renderer.permitCounter.release();
    }
}
