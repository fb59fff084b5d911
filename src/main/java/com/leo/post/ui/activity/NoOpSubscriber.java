/*
 * Action that accepts any value from an Rx stream and does nothing with it.
 */
package com.leo.post.ui.activity;

import rx.functions.Action1;

final class NoOpSubscriber implements Action1 {
    final EditActivity activity;

    NoOpSubscriber(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object p1) {
    }
}
