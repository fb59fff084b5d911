/*
 * Rx source that emits one blurred background bitmap for the effect screen and then unsubscribes
 * without calling onCompleted.
 */
package com.leo.post.ui.activity;

import com.leo.post.util.BitmapUtil;
import com.leo.post.util.BlurUtil;
import com.leo.post.util.VideoUtils;

import rx.Observable;
import rx.Subscriber;

final class BitmapEmitAction implements Observable.OnSubscribe {
    final EditEffectActivity activity;

    BitmapEmitAction(EditEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        // For a video, the frame is taken at half the duration in whole seconds (7 gives 3),
        // scaled by 0.5 and stack-blurred with 50; an image at dataUri is loaded blurred with 50.
        subscriber.onNext((activity.isVideo)
                ? BlurUtil.stackBlur(BitmapUtil.scaleBitmap(VideoUtils.getVideoFrame(activity.videoPath, VideoUtils.getVideoDurationSeconds(activity.videoPath) / 2L), 0.5F), 50, false)
                : BlurUtil.loadBlurredImage(activity.dataUri, 50));
        subscriber.unsubscribe();
    }
}
