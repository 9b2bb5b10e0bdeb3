package com.mivorio.dev620048.app720850;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Keeps no view or resource; only the request is held, through the given RequestHolder, and the
 * other callbacks do nothing.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {

    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(Drawable drawable) {

    }

    @Override
    public final void a(com.bumptech.glide.f.b.g sizeReadyCallback) {
        sizeReadyCallback.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void b(Drawable drawable) {

    }

    @Override
    public final void c() {

    }

    @Override
    public final void e_() {

    }

    @Override
    public final void b() {

    }

    @Override
    public final void a(b_2 request) {
        // The request is stored in the delegate rather than in this object.
        delegate.setRequest(request);
    }

    @Override
    public final b_2 a() {
        return delegate.getRequest();
    }

    @Override
    public final void a(Z resource, com.bumptech.glide.f.a.c<? super Z> glideAnimation) {

    }

    @Override
    public final void a(Exception e, Drawable errorDrawable) {

    }

}
