/*
 * Emits the frame editor's background bitmap once on subscribe. It chooses the source by the
 * activity's isVideo flag and blurs with radius 50 either way.
 */
package com.leo.post.ui.activity;

import com.leo.post.util.BitmapUtil;
import com.leo.post.util.BlurUtil;
import com.leo.post.util.VideoUtils;

import rx.Observable;
import rx.Subscriber;

final class FrameEditOnSubscribe implements Observable.OnSubscribe {
    final FrameEditActivity activity;

    FrameEditOnSubscribe(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        // Videos use a blurred middle frame, images the blurred source.
        subscriber.onNext(this.activity.isVideo ?
                BlurUtil.stackBlur(BitmapUtil.scaleBitmap(VideoUtils.getVideoFrame(this.activity.videoPath,
                        VideoUtils.getVideoDurationSeconds(this.activity.videoPath) / 2), 0.5f), 50, false) :
                BlurUtil.loadBlurredImage(this.activity.sourceUri, 50));
        // Unsubscribes right after the single value, so observers receive onNext but never
        // onCompleted.
        subscriber.unsubscribe();
    }
}
