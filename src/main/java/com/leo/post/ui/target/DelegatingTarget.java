package com.leo.post.ui.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b.h;
import com.bumptech.glide.f.b.j;

/**
 * Forwards every callback to the wrapped target; subclasses override the non-final callbacks to
 * act around the delegate.
 */
public class DelegatingTarget<Z> implements j<Z> {
    protected final j<Z> delegate;

    public DelegatingTarget(j<Z> target) {
        this.delegate = target;
    }

    @Override
    public final void a(h sizeReadyCallback) {
        delegate.a(sizeReadyCallback);
    }

    @Override
    public void c(Drawable placeholder) {
        delegate.c(placeholder);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        delegate.a(e, errorDrawable);
    }

    @Override
    public void a(Z resource, com.bumptech.glide.f.a.c_2<? super Z> glideAnimation) {
        delegate.a(resource, glideAnimation);
    }

    @Override
    public void b(Drawable placeholder) {
        delegate.b(placeholder);
    }

    /**
     * The request stays on the delegate, so the wrapper and the wrapped target share one request.
     */
    @Override
    public final com.bumptech.glide.f.b_2 e() {
        return delegate.e();
    }

    @Override
    public final void a(com.bumptech.glide.f.b_2 request) {
        delegate.a(request);
    }

    @Override
    public final void b() {
        delegate.b();
    }

    @Override
    public final void c() {
        delegate.c();
    }

    @Override
    public final void a_() {
        delegate.a_();
    }
}
