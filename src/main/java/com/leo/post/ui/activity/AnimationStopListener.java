/*
 * When the AnimationView reports a stop, hides the effect screen's tip layout and then unregisters
 * itself, so only the first stop after registration hides the tip.
 */
package com.leo.post.ui.activity;

import android.view.View;

import com.leo.post.ui.widget.AnimationView;

final class AnimationStopListener implements AnimationView.StopListener {
    final EditEffectActivity activity;

    AnimationStopListener(EditEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStop() {
        activity.tipLayout.setVisibility(View.GONE);
        activity.animationView.setStopListener(null);
    }
}
