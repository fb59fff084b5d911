package com.leo.post.ui.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b.j;
import com.bumptech.glide.i;
import com.leo.post.app.VideoListGlideModule;

/**
 * Wraps another target and turns download progress for the current model into onStart, onProgress
 * and onStop calls.
 */
public abstract class ProgressTarget<T, Z> extends DelegatingTarget<Z> implements VideoListGlideModule.ProgressCallback {

    private boolean idle = true;
    private T model = null;

    public ProgressTarget(j<Z> target) {
        this(null, target);
    }

    private ProgressTarget(T model, j<Z> target) {
        super(target);
    }

    public final void setModel(T model) {
        i.a(this);
        this.model = model;
    }

    @Override
    public final void a(Z resource, com.bumptech.glide.f.a.c_2<? super Z> glideAnimation) {
        // Each result callback releases first, hiding progress before the wrapped target sees the
        // outcome.
        release();
        super.a((Z) resource, glideAnimation);
    }

    @Override
    public final void b(Drawable placeholder) {
        release();
        super.b(placeholder);
    }

    @Override
    public final void a(Exception e, Drawable errorDrawable) {
        release();
        super.a(e, errorDrawable);
    }

    @Override
    public final void c(Drawable placeholder) {
        super.c(placeholder);
        // Listeners are keyed by String.valueOf(model), so a null model registers under "null".
        VideoListGlideModule.addProgressListener(String.valueOf(model), this);
        // idle must be cleared before the call below, or onProgressUpdate drops it and onStart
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
            onStart();
        } else if (bytesRead != expectedLength) {
            onProgress(bytesRead, expectedLength);
        }
    }

    private void release() {
        idle = true;
        // The model is read before it is cleared, so the listener is removed under the same key it
        // was added with.
        T preModel = model;
        onStop();
        VideoListGlideModule.removeProgressListener(String.valueOf(preModel));
        model = null;
    }

    protected abstract void onStart();
    
    protected abstract void onProgress(long progress, long total);
    
    protected abstract void onStop();
}
