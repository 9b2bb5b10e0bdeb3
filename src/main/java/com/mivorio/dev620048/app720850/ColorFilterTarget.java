/*
 * Glide target for an ImageView that tints each loaded drawable and placeholder with a ColorMatrix
 * filter and squares nearly square still images. onResourceReady hands off to applyResource, which
 * filters the resource, lets the superclass show it through setResource, then records and starts
 * it. The recorded drawable lets lifecycle callbacks start and stop its animation and lets
 * setColorMatrix re-tint it in place.
 */
package com.mivorio.dev620048.app720850;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorFilterTarget extends GlideDrawableImageViewTarget {
    /**
     * The latest resource from applyResource; null until the first load finishes.
     */
    private GlideDrawable drawable;
    /**
     * Never changed in this class, so -1 goes to setLoopCount on every load and re-tint.
     */
    private int loopCount = -1;
    private ColorMatrix colorMatrix;

    public ColorFilterTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void showDrawable(GlideDrawable drawable) {
        ((ImageView)view).setImageDrawable(drawable);
    }

    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;

        // With a null matrix only the field changes; a drawable already shown keeps its old filter
        // until the next load.
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // mutate() gives the drawable its own state, so the filter does not tint other
            // drawables that share the same cached constant state.
            drawable.mutate();
            drawable.setColorFilter(filter);

            drawable.setLoopCount(loopCount);
            showDrawable(drawable);
        }

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    public void applyResource(GlideDrawable resource,
            GlideAnimation<? super GlideDrawable> glideAnimation) {
        if (!resource.isAnimated()) {
            // Nearly square drawables in a nearly square view are squared to the view's width
            float viewSquareness = ((ImageView) view).getWidth() / (float) ((ImageView) view).getHeight();
            float currentSquareness = resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            if (Math.abs(viewSquareness - 1f) <= 0.05f && Math.abs(currentSquareness - 1f) <= 0.05f) {
                resource = new SquaringDrawable(resource, ((ImageView) view).getWidth());
            }
        }

        if (resource != null && (colorMatrix != null)) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(filter);
        }

        // Runs before the drawable is recorded and started; the superclass shows it through the
        // overridden setResource.
        super.onResourceReady(resource, glideAnimation);

        this.drawable = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }


    @Override
    protected final void setResource(GlideDrawable resource) {
        showDrawable(resource);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        applyResource(resource, glideAnimation);
    }

    @Override
    public final void onStart() {
        if (drawable != null) {
            drawable.start();
        }
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }

    @Override
    public final void onStop() {
        if (drawable != null) {
            drawable.stop();
        }
    }

    @Override
    public final void setDrawable(Drawable placeholder) {
        if (placeholder != null && (colorMatrix != null)) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            placeholder.mutate();
            placeholder.setColorFilter(filter);
        }
        ((ImageView)view).setImageDrawable(placeholder);
    }

}
