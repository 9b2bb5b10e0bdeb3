/*
 * Holds a view and an animation until run, then starts that animation on the view, so the start
 * can be posted or delayed.
 */
package com.mivorio.dev620048.app720850;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts the animation that takes the view away.
 */
public class DismissRunnable implements Runnable {

    private final View view;
    private final Animation animation;

    public DismissRunnable(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.startAnimation(animation);
    }
}
