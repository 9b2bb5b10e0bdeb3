/*
 * An ImageView that tints its drawable with a color filter, picking the color from a
 * ColorStateList by the current drawable state. The list comes either from a tint attribute in XML
 * or from setTint. drawableStateChanged reapplies the color when the list is stateful, so states
 * such as pressed or focused change the tint.
 */
package com.mivorio.dev620048.app720850;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView {
    /**
     * Null means no tint, and then applyTint and drawableStateChanged do nothing.
     */
    private ColorStateList tintList;
    /**
     * SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTintAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadTintAttributes(context, attrs, defStyle);
    }

    private void applyTint() {
        if(tintList != null) {
            // 0, which is transparent, is returned when no state in the list matches.
            int color = tintList.getColorForState(getDrawableState(), 0);
            setColorFilter(color, tintMode);
        }
    }

    private void loadTintAttributes(Context context, AttributeSet attrs, int defStyle) {
        if(context != null) {
            // If the referenced resource is missing, NotFoundException is caught here, tintList
            // stays null and the view is left untinted.
            try {
                // defStyle is passed as the default style attribute, so a theme or style can
                // supply the tint.
                TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyle, 0);
                int resourceId = a.getResourceId(R.styleable.TintableImageView_tint, 0);
                // A resource reference is resolved through AppCompatResources, which also handles
                // color selector files. Otherwise a literal color is read, and that read gives
                // null when the attribute is absent.
                tintList = (resourceId != 0) ?
                        AppCompatResources.getColorStateList(context, resourceId) :
                        a.getColorStateList(R.styleable.TintableImageView_tint);

                a.recycle();
                applyTint();
            } catch (Resources.NotFoundException ex) {
            }
        }
    }

    public final void setTint(ColorStateList tintList, PorterDuff.Mode tintMode) {
        this.tintList = tintList;
        this.tintMode = tintMode;
        // A null list removes the current filter.
        if(tintList != null) {
            int color = tintList.getColorForState(getDrawableState(), 0);
            super.setColorFilter(color, tintMode);
            this.invalidate();
        } else {
            super.clearColorFilter();
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A list that is not stateful gives the same color in every state, so it is not reapplied.
        if(tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }
}
