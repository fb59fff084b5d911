/*
 * Reacts to each HideProgressEvent: one with isClose set finishes the edit screen, and any other
 * only makes the upload progress view invisible, so it keeps its space in the layout.
 */
package com.leo.post.ui.activity;

import android.view.View;

import com.leo.network.event.HideProgressEvent;

import rx.functions.Action1;

final class HideProgressSubscriber implements Action1 {
    final EditActivity activity;

    HideProgressSubscriber(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object p1) {
        HideProgressEvent event = (HideProgressEvent) p1;
        if (event.isClose) {
            activity.finish();
        } else {
            activity.uploadProgress.setVisibility(View.INVISIBLE);
        }
    }
}
