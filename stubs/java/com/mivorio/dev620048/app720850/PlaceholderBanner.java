/*
 * Always reports itself enabled and filled, inflates a fixed placeholder layout, and ignores the
 * activity and view it is given.
 */
package com.mivorio.dev620048.app720850;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad network's banner, which is not rebuilt here: a solid placeholder with the
 * word "Ad" (stubs/res/layout/ad_placeholder.xml).
 */
public class PlaceholderBanner extends SlideBanner {

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ad_placeholder;
    }

    @Override
    protected boolean fillView(Activity activity, View view) {
        return true;
    }
}
