/*
 * Runnable that calls the renderer's clearEffects when run.
 */
package com.leo.post.studio;

final class ClearTask implements Runnable {
    final PhotoStudioRenderer renderer;

    ClearTask(PhotoStudioRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        renderer.clearEffects();
    }
}
