/*
 * Builds the video editor's background bitmap once a subscriber arrives. It takes a frame at half
 * the video's duration, scales it to half size, stack-blurs it with radius 50 and emits it once.
 */
package com.leo.post.ui.activity;

import android.graphics.Bitmap;

import com.leo.post.util.BitmapUtil;
import com.leo.post.util.BlurUtil;
import com.leo.post.util.VideoUtils;

import rx.Observable;
import rx.Subscriber;

final class EditVideoBlurOnSubscribe implements Observable.OnSubscribe {
    final EditVideoActivity activity;
    final String path;

    EditVideoBlurOnSubscribe(EditVideoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        // Blurred, half-scaled frame from the middle of the video.
        Bitmap bitmap = BitmapUtil.scaleBitmap(
                VideoUtils.getVideoFrame(this.path, VideoUtils.getVideoDurationSeconds(this.path) / 2L),
                0.5f);
        subscriber.onNext(BlurUtil.stackBlur(bitmap, 50, false));
        // Unsubscribes straight after the single emission, so onCompleted is never called.
        subscriber.unsubscribe();
    }
}
