/*
 * Runnable that replaces the named effect's clips with the given tracks and recomputes the
 * duration.
 */
package com.leo.post.studio;

import java.util.List;

final class UpdateTrackTask implements Runnable {
    final PhotoStudioRenderer renderer;
    final String effectName;
    final List tracks;

    UpdateTrackTask(PhotoStudioRenderer renderer, String effectName, List tracks) {
        this.renderer = renderer;
        this.effectName = effectName;
        this.tracks = tracks;
    }

    @Override
    public final void run() {
        // Does not wait for a permit; the work runs either way, and only a permit actually taken
        // is released afterward.
        final boolean acquired = renderer.permitCounter.tryAcquire();
        try {
            renderer.effectPipeline.setClips(effectName, tracks);
            renderer.computeDuration();
        } finally {
            if (acquired) {
                renderer.permitCounter.release();
            }
        }
    }
}
