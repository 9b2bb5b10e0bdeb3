/*
 * Base for a banner that a subclass defines through its layout, an enabled flag and fillView. show
 * inflates and fills the layout and adds it to the container. For UP or DOWN it then schedules a
 * timed dismissal with a slide animation on a Handler of the calling thread.
 */
package com.mivorio.dev620048.app720850;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class SlideBanner {

    boolean shown = false;
    BannerHost host;
    boolean dismissed = false;

    protected abstract boolean isEnabled();

    protected abstract int getLayoutRes();

    protected abstract boolean fillView(Activity activity, View view);

    protected void onAttach(Activity activity) {
    }

    protected void onDetach(Activity activity) {
    }

    protected void onResume(Activity activity) {
    }

    /**
     * Returns false for a null activity or container, a disabled banner or a missing inflater.
     * Once the view is added it returns true, whether or not a dismissal was scheduled. position
     * must be non-null, since the switch on it throws after the view is already added.
     */
    public boolean show(Activity activity, ViewGroup container, AdSettings.AdPosition position) {
        if (activity != null && container != null) {
            boolean inflated = false;

            LayoutInflater inflater = activity.getLayoutInflater();
            int layoutRes = getLayoutRes();
            boolean enabled = isEnabled();
            View view = !enabled || inflater == null ? null :
                    inflater.inflate(layoutRes, null);
            if (view != null) {
                // The boolean fillView returns is ignored; the view is added whatever it reports.
                fillView(activity, view);

                inflated = true;
                container.addView(view);

                // The banner slides out of sight after 20 seconds
                switch (position) {
                    case UP:
                        if (AdSettings.ActivityUtils.isUsable(activity)) {
                            // Handler() binds to the calling thread's Looper, so show must run on
                            // a thread that has one.
                            final Handler dismissHandler = new Handler();
                            // The Y delta is -1.0 relative to the view itself, so the view moves
                            // up by exactly its own height.
                            final Animation slideUpAnim = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

                            slideUpAnim.setDuration(500);
                            slideUpAnim.setInterpolator(new AccelerateInterpolator(1.0f));
                            slideUpAnim.setAnimationListener(new ViewRemovalListener(view));

                            dismissHandler.postDelayed(new DismissRunnable(view, slideUpAnim), 20000);
                        } else {
                            // If the activity is not usable, the view stays in the container with
                            // no dismissal scheduled.
                            return true;
                        }
                        break;
                    case DOWN:
                        if (AdSettings.ActivityUtils.isUsable(activity)) {
                            final Handler dismissHandler = new Handler();
                            final Animation slideDownAnim = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                            slideDownAnim.setDuration(500);
                            slideDownAnim.setInterpolator(new AccelerateInterpolator(1.0f));
                            slideDownAnim.setAnimationListener(new ViewRemovalListener(view));

                            dismissHandler.postDelayed(new DismissRunnable(view, slideDownAnim), 20000);
                        } else {
                            return true;
                        }
                        break;
                }
            }
            return inflated;
        }
        return false;
    }

}
