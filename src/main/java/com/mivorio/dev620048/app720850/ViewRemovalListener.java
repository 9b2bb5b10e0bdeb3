/*
 * Takes the view out of its parent when the animation it listens to ends; start and repeat are
 * ignored.
 */
package com.mivorio.dev620048.app720850;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Removes the view from its parent when the animation ends.
 */
public class ViewRemovalListener implements Animation.AnimationListener {

    private final View view;

    public ViewRemovalListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The parent is null when the view was removed already, and then nothing happens.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
