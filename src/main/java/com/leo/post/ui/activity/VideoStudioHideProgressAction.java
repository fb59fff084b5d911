package com.leo.post.ui.activity;

import android.view.View;

import com.leo.network.event.HideProgressEvent;

import rx.functions.Action1;

/**
 * HideProgressEvent for the video studio: a closing event finishes it, otherwise the upload bar
 * is hidden.
 */
final class VideoStudioHideProgressAction implements Action1 {
    final VideoStudioActivity activity;

    VideoStudioHideProgressAction(VideoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object event) {
        if (((HideProgressEvent) event).isClose) {
            this.activity.finish();
        } else {
            this.activity.uploadProgress.setVisibility(View.INVISIBLE);
        }
    }
}
