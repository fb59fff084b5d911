package com.leo.post.ui.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.leo.post.app.VideoListGlideModule;

/**
 * Wraps another target and turns download progress for the current model into onDownloadStart, onProgress
 * and onDownloadStop calls.
 */
public abstract class ProgressTarget<T, Z> extends DelegatingTarget<Z> implements VideoListGlideModule.ProgressCallback {

    private boolean idle = true;
    private T model = null;

    public ProgressTarget(Target<Z> target) {
        this(null, target);
    }

    private ProgressTarget(T model, Target<Z> target) {
        super(target);
    }

    public final void setModel(T model) {
        Glide.clear(this);
        this.model = model;
    }

    @Override
    public final void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        // Each result callback releases first, hiding progress before the wrapped target sees the
        // outcome.
        release();
        super.onResourceReady((Z) resource, glideAnimation);
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        release();
        super.onLoadCleared(placeholder);
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        release();
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // Listeners are keyed by String.valueOf(model), so a null model registers under "null".
        VideoListGlideModule.addProgressListener(String.valueOf(model), this);
        // idle must be cleared before the call below, or onProgressUpdate drops it and onDownloadStart
        // never runs.
        idle = false;
        onProgressUpdate(0, Long.MAX_VALUE);
    }
    
    @Override
    public float getScale() {
    	return 1.0f;
    }
    
    @Override
    public final void onProgressUpdate(long bytesRead, long expectedLength) {
        // Updates arriving after release are dropped.
        if (idle) {
            return;
        }
        // Long.MAX_VALUE as the expected length marks the start of a load
        if (expectedLength == Long.MAX_VALUE) {
            onDownloadStart();
        } else if (bytesRead != expectedLength) {
            onProgress(bytesRead, expectedLength);
        }
    }

    private void release() {
        idle = true;
        // The model is read before it is cleared, so the listener is removed under the same key it
        // was added with.
        T preModel = model;
        onDownloadStop();
        VideoListGlideModule.removeProgressListener(String.valueOf(preModel));
        model = null;
    }

    // Named apart from the Target lifecycle callbacks onStart/onStop, which DelegatingTarget forwards.
    protected abstract void onDownloadStart();
    
    protected abstract void onProgress(long progress, long total);
    
    protected abstract void onDownloadStop();
}
