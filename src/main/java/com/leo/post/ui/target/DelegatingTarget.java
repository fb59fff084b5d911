/*
 * Forwards every Glide Target call to the wrapped target unchanged. Sizing, request storage and
 * lifecycle methods are final, so subclasses can intercept only the load callbacks (started,
 * failed, ready, cleared). Because getRequest and setRequest go to the delegate, the request is
 * held by the wrapped target.
 */
package com.leo.post.ui.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public class DelegatingTarget<Z> implements Target<Z> {
    /**
     * Receives every call; every method dereferences it without a null check, so it must not be
     * null.
     */
    protected final Target<Z> delegate;

    public DelegatingTarget(Target<Z> target) {
        this.delegate = target;
    }

    @Override
    public final void getSize(SizeReadyCallback sizeReadyCallback) {
        delegate.getSize(sizeReadyCallback);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        delegate.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        delegate.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        delegate.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        delegate.onLoadCleared(placeholder);
    }

    @Override
    public final Request getRequest() {
        return delegate.getRequest();
    }

    @Override
    public final void setRequest(Request request) {
        delegate.setRequest(request);
    }

    @Override
    public final void onStop() {
        delegate.onStop();
    }

    @Override
    public final void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public final void onStart() {
        delegate.onStart();
    }
}
