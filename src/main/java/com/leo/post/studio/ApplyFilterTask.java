/*
 * Runnable that applies one Filter through the renderer's applyFilter, then releases a permit on
 * the renderer's permitCounter.
 */
package com.leo.post.studio;

import com.leo.post.model.editor.Filter;

final class ApplyFilterTask implements Runnable {
    final PhotoStudioRenderer renderer;
    final Filter filter;

    ApplyFilterTask(PhotoStudioRenderer renderer, Filter filter) {
        this.renderer = renderer;
        this.filter = filter;
    }

    @Override
    public final void run() {
        renderer.applyFilter(filter);
        renderer.permitCounter.release();
    }
}
