/*
 * Runnable that clears the renderer's pending runnable and moves state 34 to 33, leaving other
 * states unchanged.
 */
package com.leo.post.studio;

final class ResetTask implements Runnable {
    final PhotoStudioRenderer renderer;

    ResetTask(PhotoStudioRenderer renderer) {
        this.renderer = renderer;
    }


    @Override
    public final void run() {
        renderer.pendingRunnable = null;
        if (renderer.state == 34) {
            renderer.state = 33;
        }
    }
}
