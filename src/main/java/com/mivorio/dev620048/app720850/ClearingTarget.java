/*
 * Glide target that discards every result: each load and lifecycle callback is empty, and the
 * request Glide attaches is kept in the RequestHolder given at construction, not in this object.
 */
package com.mivorio.dev620048.app720850;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {

    /**
     * Holds the request for this target; setRequest and getRequest go straight to it, so it must
     * be non-null before Glide calls them.
     */
    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {

    }

    @Override
    public final void getSize(SizeReadyCallback sizeReadyCallback) {
        // Reports Integer.MIN_VALUE for both dimensions, then throws, so a request that asks this
        // target for a size fails after the callback has run.
        sizeReadyCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onDestroy() {

    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void setRequest(Request request) {
        delegate.setRequest(request);
    }

    @Override
    public final Request getRequest() {
        return delegate.getRequest();
    }

    @Override
    public final void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {

    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {

    }

}
