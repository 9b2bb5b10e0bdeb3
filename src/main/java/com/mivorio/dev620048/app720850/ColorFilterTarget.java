package com.mivorio.dev620048.app720850;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorFilterTarget extends com.bumptech.glide.f.b.c {
    /**
     * The last resource shown, kept so a new color matrix and start and stop can reach it later.
     */
    private com.bumptech.glide.load.resource.a.b drawable;
    private int loopCount = -1;
    private ColorMatrix colorMatrix;

    public ColorFilterTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void showDrawable(com.bumptech.glide.load.resource.a.b drawable) {
        ((ImageView)h).setImageDrawable(drawable);
    }

    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;

        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // mutate comes first so the filter does not reach other drawables sharing the same
            // constant state.
            drawable.mutate();
            drawable.setColorFilter(filter);

            drawable.a(loopCount);
            showDrawable(drawable);
        }

    }

    @Override
    public void a(Drawable placeholder) {
        super.a(placeholder);
    }

    public void applyResource(com.bumptech.glide.load.resource.a.b resource,
            com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {
        if (!resource.a()) {
            // Nearly square drawables in a nearly square view are squared to the view's width
            float viewSquareness = ((ImageView) h).getWidth() / (float) ((ImageView) h).getHeight();
            float currentSquareness = resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            if (Math.abs(viewSquareness - 1f) <= 0.05f && Math.abs(currentSquareness - 1f) <= 0.05f) {
                resource = new com.bumptech.glide.f.b.h(resource, ((ImageView) h).getWidth());
            }
        }

        if (resource != null && (colorMatrix != null)) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(filter);
        }

        // The drawable is stored only after the superclass call, so setColorMatrix before this
        // point does not affect it.
        super.a(resource, glideAnimation);

        this.drawable = resource;
        resource.a(loopCount);
        resource.start();
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }


    @Override
    protected final void a(Object resource) {
        showDrawable((com.bumptech.glide.load.resource.a.b)resource);
    }

    @Override
    public void a(Object resource, com.bumptech.glide.f.a.c glideAnimation) {
        applyResource((com.bumptech.glide.load.resource.a.b)resource, glideAnimation);
    }

    @Override
    public final void b() {
        // Starts and stops only what has been loaded; before any load, nothing happens.
        if (drawable != null) {
            drawable.start();
        }
    }

    @Override
    public final void b(Drawable placeholder) {
        super.b(placeholder);
    }

    @Override
    public final void c() {
        if (drawable != null) {
            drawable.stop();
        }
    }

    @Override
    public final void c(Drawable placeholder) {
        // The placeholder gets the same filter as loaded images, so both show the same colors.
        if (placeholder != null && (colorMatrix != null)) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            placeholder.mutate();
            placeholder.setColorFilter(filter);
        }
        ((ImageView)h).setImageDrawable(placeholder);
    }

}
