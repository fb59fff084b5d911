/*
 * Runnable that takes one item off the renderer's timeline and then releases a permit.
 */
package com.leo.post.studio;

final class RemoveItemTask implements Runnable {
    final PhotoStudioRenderer renderer;
    final TimedSource item;

    RemoveItemTask(PhotoStudioRenderer renderer, TimedSource item) {
        this.renderer = renderer;
        this.item = item;
    }

    @Override
    public final void run() {
        renderer.timeline.remove(item);
        // Only stickers get cleanup: the duration is recomputed after removal when it was
        // positive, then the sticker's source is released.
        if (item instanceof StickerItem) {
            if (item.getDuration() > 0) {
                renderer.computeDuration();
            }
            ((StickerItem) item).releaseSource();
        }
        renderer.permitCounter.release();
    }
}
