package com.leo.post.ui.activity;

import rx.functions.Action1;

/**
 * Error action of the video studio's HideProgressEvent subscription; ignores what it gets.
 */
final class EmptyAction2 implements Action1 {
    final VideoStudioActivity activity;

    EmptyAction2(VideoStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object event) {
    }
}
