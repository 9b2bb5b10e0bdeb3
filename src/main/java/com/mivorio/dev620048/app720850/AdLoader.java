/*
 * Puts a banner into a screen's ad layout by handing the activity, layout and position to a new
 * PlaceholderBanner. It also takes the interstitial's done signal without acting on it.
 */
package com.mivorio.dev620048.app720850;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Shows the banner in a screen's ad layout.
 */
public final class AdLoader {

    public static boolean loadAd(Activity activity, LinearLayout layout) {
        // With no position given, the banner is FIXED.
        return loadAd(activity, layout, AdSettings.AdPosition.FIXED);
    }

    public static boolean loadAd(Activity activity, LinearLayout layout, AdSettings.AdPosition position) {
        // A fresh PlaceholderBanner is made on every call, and its show result is passed straight
        // back.
        return new PlaceholderBanner().show(activity, layout, position);
    }

    /**
     * Told when an interstitial's action step is done. The app shows no interstitial of its own,
     * so nothing waits on it.
     */
    public static void onInterstitialActionDone() {
    }
}
