/*
 * Rebuilds the renderer's current effect from its filterName and releases exactly one permit on
 * permitCounter on every path, including errors and a null effect. A TouchEffect on top is
 * unwrapped to its next effect, which becomes the base for the new one.
 */
package com.leo.post.studio;

import android.text.TextUtils;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.impl.PointEffect;
import com.leo.post.studio.effect.highlight.PointPathEffect;
import com.leo.post.studio.effect.highlight.TouchEffect;

final class UpdateEffectTask implements Runnable {
    final PhotoStudioRenderer renderer;

    UpdateEffectTask(PhotoStudioRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        if (renderer.effect != null) {
            Effect effectToBeReleased = null;
            Effect effect = renderer.effect;

            // The wrapper is released only once a replacement has been chosen and installed.
            if (effect instanceof TouchEffect) {
                effectToBeReleased = effect;
                effect = ((TouchEffect) effect).getNext();
            }

            // An empty or "normal" name keeps just the unwrapped base; for example, "normal" with
            // a TouchEffect over X leaves X.
            if (TextUtils.isEmpty(renderer.filterName) || renderer.filterName.equals("normal")) {

                if (effectToBeReleased != null) {
                    effectToBeReleased.release();
                }

                renderer.effect = effect;
                renderer.effectPipeline.setEffect(renderer.effect);
                renderer.permitCounter.release();
                return;
            }

            int[] size = new int[2];
            effect.getSize(size);
            Effect newEffect = EffectFactory.createEffect(renderer.filterName, effect);
            // On factory failure the error is reported, and renderer.effect, including any
            // TouchEffect wrapper, stays as it was.
            if (newEffect == null) {
                renderer.handleEffectError(null);
                renderer.permitCounter.release();
                return;
            }

            renderer.effect = newEffect;
            if (renderer.effect instanceof PointPathEffect) {

                if (renderer.paths != null && !renderer.paths.isEmpty()) {
                    ((PointPathEffect) renderer.effect).setPaths(renderer.paths);
                }

            }

            if (newEffect instanceof PointEffect) {
                if (renderer.point != null) {
                    ((PointEffect) newEffect).setPoint(renderer.point);
                    // A strength of zero is not carried over, so the new effect keeps the strength
                    // it was created with.
                    if (renderer.strength != 0.f) {
                        newEffect.setStrength(renderer.strength);
                    }
                }
            }
            // Copied back so the renderer reports the strength the new effect actually uses.
            renderer.strength = newEffect.getStrength();

            if (effectToBeReleased != null) {
                effectToBeReleased.release();
            }

            renderer.effectPipeline.setEffect(renderer.effect);
        }

        renderer.permitCounter.release();
    }
}
