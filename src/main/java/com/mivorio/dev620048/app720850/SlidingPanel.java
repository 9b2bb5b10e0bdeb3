/*
 * A LinearLayout that slides itself up from the bottom of a RelativeLayout parent to show, and
 * slides down with a fade to hide. The constructor reads the animation length from a styled
 * attribute and loads the fade from an animation resource once. setPanelShown updates a shown flag
 * straight away, and the hide listener reads that flag when the slide ends. Because of this, the
 * final GONE is skipped if the panel was shown again during the slide. A parcelable saved-state
 * class carries one int.
 */
package com.mivorio.dev620048.app720850;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout {

    /**
     * Length in milliseconds for the whole animation set, so the translation and the fade run
     * together for this long.
     */
    private int animationDuration = 300;
    /**
     * Logical state that changes as soon as setPanelShown runs, not when an animation finishes.
     */
    private boolean shown = false;
    /**
     * Loaded once and reused; it is added to the set only on an animated hide of a panel that is
     * on screen.
     */
    private Animation fadeAnimation = null;


    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);

        // Falls back to the field's default of 300 ms.
        animationDuration = a.getInt(R.styleable.SlidingPanel_animationDuration, animationDuration);

        // The TypedArray must be recycled after reading and must not be used after this line.
        a.recycle();

        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    public final void setPanelShown(boolean shown, boolean animate) {

        // No-op when the requested state equals the current one, so repeated calls start no new
        // animation.
        if (shown == this.shown) return;

        Rect r = new Rect();
        // Captured before anything changes. It is false when no part of the panel is visible, and
        // that turns an animated hide into an immediate one.
        boolean showing = this.getLocalVisibleRect(r);

        Animation pa = null;
        // Passing true makes the child animations share the interpolator set on the set below.
        AnimationSet set = new AnimationSet(true);

        this.shown = shown;

        if (this.shown) {
            // Full width and pinned to the bottom edge; these params take effect only under a
            // RelativeLayout parent.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.setLayoutParams(params);
            this.setVisibility(View.VISIBLE);

            if (animate) {
                // Starts one panel height below its resting place. For example, a 120 px panel
                // starts 120 px lower and moves up to 0.
                pa = new TranslateAnimation(0, 0, this.getHeight(), 0);
            }

        } else {
            if (animate && showing) {
                // Moves from the resting place down by the panel's own height.
                pa = new TranslateAnimation(0, 0, 0, this.getHeight());
                // GONE is set only when the slide ends, so the panel stays drawn while it moves
                // out, and not at all if it was shown again meanwhile.
                pa.setAnimationListener(this.hideListener);

                set.addAnimation(fadeAnimation);
            } else {
                // Not animating, or nothing on screen to animate, so the panel is hidden at once.
                this.setVisibility(View.GONE);
            }
        }

        // pa stays null when animate is false and when an animated hide had nothing visible, so no
        // animation starts in those cases.
        if (animate && pa != null) {
            set.addAnimation(pa);

            set.setDuration(animationDuration);
            // A factor of 1.0 gives a plain ease-in, so the motion speeds up toward its end.
            set.setInterpolator(new AccelerateInterpolator(1.0f));

            this.startAnimation(set);

        }


    }

    Animation.AnimationListener hideListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (!shown) SlidingPanel.this.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {}
    };


    /**
     * The superclass state is written first, then the int, and both are read back in that same
     * order.
     */
    static class SavedState extends BaseSavedState
    {
        int savedValue;

        private SavedState(Parcel in) {
            super(in);
            this.savedValue = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.savedValue);
        }

        /**
         * Parcelable needs this to rebuild single instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
