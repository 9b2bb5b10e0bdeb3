/*
 * Exercises the ad code under Robolectric in three areas: the banner loader's timed removal from
 * an activity's ad layout, the moment an interstitial's pending action runs for each display
 * timing, and the audio-service receiver's handling of the shared audio item and pause flag. The
 * banner tests drive delays with ShadowLooper, so posted timers fire without real waiting. The
 * interstitial tests use a fixed in-test subclass whose answers never change. The receiver test
 * writes the static fields before each delivery and reads them back, because those statics outlive
 * any one test.
 */
package com.mivorio.dev620048.app720850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void theBannerShowsAndSlidesAwayAtUpAfterTwentySeconds() {
        Gallery118970 gallery = Robolectric.buildActivity(Gallery118970.class).setup().get();
        LinearLayout adLayout = (LinearLayout) gallery.findViewById(R.id.contentAdLayout);
        // The layout starts with one child, the "Ad" placeholder text, so the counts below go from
        // 1 to 2 and back to 1.
        assertEquals(1, adLayout.getChildCount());
        assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());

        AdLoader.loadAd(gallery, adLayout);
        // 19 seconds is just under the twenty-second mark, so the new banner must still be
        // present; 2 more seconds, 21 in all, passes that mark.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(2, adLayout.getChildCount());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Only the banner at UP slid away; the one without a position stays.
        assertEquals(1, adLayout.getChildCount());
    }

    @Test
    public void theBannerStaysOnAFinishingActivity() {
        Gallery118970 gallery = Robolectric.buildActivity(Gallery118970.class).setup().get();
        LinearLayout adLayout = (LinearLayout) gallery.findViewById(R.id.contentAdLayout);
        // The layout is emptied first, so the single child counted at the end can only be what
        // loadAd added.
        adLayout.removeAllViews();
        // The activity is finishing before the ad loads; the banner must still be added, and still
        // be there after the 21 seconds that remove it in the test above.
        gallery.finish();
        assertTrue(AdLoader.loadAd(gallery, adLayout, AdSettings.AdPosition.UP));
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS);
        assertEquals(1, adLayout.getChildCount());
    }

    /**
     * Always available and loaded, with showInterstitial and wasShown both reporting the
     * constructor flag, so the base class's outcome depends only on timing and shown; load does
     * nothing.
     */
    private static final class Interstitial extends InterstitialHelperBase {
        final AdDisplayTiming timing;
        final boolean shown;

        Interstitial(AdDisplayTiming timing, boolean shown) {
            this.timing = timing;
            this.shown = shown;
        }

        @Override protected boolean isAvailable() { return true; }
        @Override protected boolean showInterstitial(Activity activity) { return shown; }
        @Override protected AdDisplayTiming getRunTiming() { return timing; }
        @Override protected boolean isLoaded() { return true; }
        @Override protected boolean wasShown() { return shown; }
        @Override protected void load() { }
    }

    /**
     * Runs show, then onAdFailed, then onAdClosed, and gives the action's run count after each.
     */
    private static String runs(AdDisplayTiming timing, boolean shown) {
        // A one-element array lets the lambda increment a count that a captured local could not.
        final int[] count = {0};
        Interstitial ad = new Interstitial(timing, shown);
        ad.show(() -> count[0]++);
        // The result joins the count after each step: "011" means not run after show, run on
        // failure, and not run again on close.
        String runs = "" + count[0];
        ad.onAdFailed();
        runs += count[0];
        ad.onAdClosed();
        return runs + count[0];
    }

    @Test
    public void theInterstitialActionRunsOnceAtItsTiming() {
        // Every string ends in 1 and no digit exceeds 1, so the action runs exactly once. When the
        // ad is not shown, RUN_ON_CLOSED runs it at show ("111") instead of waiting for the close
        // ("001").
        assertEquals("111", runs(AdDisplayTiming.RUN_BEFORE_SHOWING, true));
        assertEquals("111", runs(AdDisplayTiming.RUN_AFTER_SHOWING, true));
        assertEquals("001", runs(AdDisplayTiming.RUN_ON_CLOSED, true));
        assertEquals("011", runs(AdDisplayTiming.RUN_ON_CLOSED_OR_FAILED, true));
        assertEquals("111", runs(AdDisplayTiming.RUN_ON_CLOSED, false));
    }

    /**
     * Calls onReceive directly on a new receiver, with no registration or broadcast.
     */
    private static void receive(String state) {
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("").putExtra("", state));
    }

    @Test
    public void theReceiverStoresThePausedItemOnlyWhileAwaitingAPause() {
        AudioItem before = new AudioItem("before");
        InterstitialHelperBase.currentAudioItem = before;
        InterstitialHelperBase.awaitingPause = false;
        // While no pause is awaited, a "Paused" state leaves the item untouched.
        receive("Paused");
        assertSame(before, InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.awaitingPause = true;
        // A state other than "Paused" leaves both the item and the flag as they were; only a pause
        // clears the flag.
        receive("Playing");
        assertSame(before, InterstitialHelperBase.currentAudioItem);
        assertTrue(InterstitialHelperBase.awaitingPause);

        receive("Paused");
        // The item shares the empty extra name with the state, so what is stored is no item.
        assertNull(InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.awaitingPause);
    }
}
