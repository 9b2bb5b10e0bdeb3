/*
 * Checks the gallery screens: pages of the view pager load their photos in the background, each
 * gallery class shows different photos, the wallpaper receiver goes away on destroy, and caption
 * visibility survives saved state. Photos arrive from background work, so checks go through
 * waitFor, which alternates idling the main looper with short real sleeps until the condition
 * holds.
 */
package com.mivorio.dev620048.app720850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Runs the main looper until the condition holds, giving background work time to post.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 10 ms, about five seconds. The final assert makes a timeout fail
        // the test instead of returning quietly.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static Bitmap photoOnPage(Gallery118970 gallery, int page) {
        // The page must already be in fragmentCache with its view created; otherwise this chain of
        // lookups throws.
        Fragment fragment = gallery.pagerAdapter.fragmentCache.get(page).get();
        ImageView photo = (ImageView) fragment.getView().findViewById(R.id.photo);
        // Returns null until the background load has set a drawable, which is what the waitFor
        // calls poll.
        return photo.getDrawable() == null ? null : ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    private static View captionPanel(Gallery118970 gallery) {
        return gallery.pagerAdapter.fragmentCache.get(0).get().getView().findViewById(R.id.caption_panel);
    }

    @Test
    public void pagesShowTheirPhotosAndASwipeShowsTheNext() throws Exception {
        final Gallery118970 gallery = Robolectric.buildActivity(Gallery118970.class).setup().get();
        assertEquals(3, gallery.pagerAdapter.getCount());
        waitFor(() -> photoOnPage(gallery, 0) != null);
        Bitmap first = photoOnPage(gallery, 0);
        assertEquals(64, first.getWidth());

        gallery.viewPager.setCurrentItem(1);
        waitFor(() -> gallery.viewPager.getCurrentItem() == 1 && photoOnPage(gallery, 1) != null);
        // A different pixel at (10, 10) shows that page 1 got its own image, not page 0's bitmap
        // again.
        assertNotEquals(first.getPixel(10, 10), photoOnPage(gallery, 1).getPixel(10, 10));
    }

    @Test
    public void everyGalleryShowsItsOwnPhotos() throws Exception {
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        // Each of five gallery classes is set up in turn. Collecting the (10, 10) pixel into a set
        // and expecting five entries means no two galleries share that colour.
        for (Class<? extends MivorioActivity> screen : java.util.Arrays.asList(Gallery118970.class,
                Gallery118971.class, Gallery118972.class, Gallery118974.class, Gallery118975.class)) {
            final ImageView photo = (ImageView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.photo);
            waitFor(() -> photo.getDrawable() != null);
            colours.add(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10));
        }
        assertEquals(5, colours.size());
    }

    @Test
    public void aClosedGalleryLeavesNoWallpaperReceiver() {
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        ActivityController<Gallery118972> gallery = Robolectric.buildActivity(Gallery118972.class).setup();
        // Setting up Gallery118972 registers for wallpaper changes; pause, stop and destroy must
        // unregister it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(changed));
        gallery.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(changed));
    }

    @Test
    public void captionStateIsSavedAndRestored() throws Exception {
        ActivityController<Gallery118970> first = Robolectric.buildActivity(Gallery118970.class).setup();
        assertEquals(View.GONE, captionPanel(first.get()).getVisibility());
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // "CaptionState" holds the caption panel's visibility; the panel starts GONE, so false is
        // saved.
        assertEquals(false, state.getBoolean("CaptionState"));

        // Flipping the saved flag and setting up a new activity from it must make the panel
        // visible, and it must be saved as true again.
        state.putBoolean("CaptionState", true);
        ActivityController<Gallery118970> restored = Robolectric.buildActivity(Gallery118970.class).setup(state);
        waitFor(() -> captionPanel(restored.get()).getVisibility() == View.VISIBLE);
        Bundle saved = new Bundle();
        restored.saveInstanceState(saved);
        assertTrue(saved.getBoolean("CaptionState"));
    }
}
