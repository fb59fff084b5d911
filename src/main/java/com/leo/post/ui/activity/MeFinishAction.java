/*
 * Rx action that finishes the profile activity whenever it is called, ignoring the emitted value.
 */
package com.leo.post.ui.activity;

import rx.functions.Action1;

final class MeFinishAction implements Action1 {
    final MeActivity activity;

    MeFinishAction(MeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        this.activity.finish();
    }
}
