package com.leo.post.ui.activity;

import rx.functions.Action1;

/**
 * Error action of the video studio's HideProgressEvent subscription; ignores what it gets.
 */
final class VideoStudioEmptyAction implements Action1 {
    final VideoStudioActivity activity;

    VideoStudioEmptyAction(VideoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object event) {
    }
}
