/*
 * Receives the blurred bitmap, stores it on the effect screen and fades the background image view
 * from alpha 0 to 1 over 500 ms; a BitmapFadeInListener built from this observer and the bitmap
 * handles the fade's events.
 */
package com.leo.post.ui.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.view.View;

import rx.Observer;

final class BitmapLoadObserver implements Observer {
    final EditEffectActivity activity;

    BitmapLoadObserver(EditEffectActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {

    }

    @Override
    public final void onNext(Object o) {
        Bitmap bitmap = (Bitmap) o;
        activity.bitmap = bitmap;
        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.bgImage, View.ALPHA, 0, 1).setDuration(500);
        animator.addListener(new BitmapFadeInListener(this, bitmap));
        animator.start();
    }
}
