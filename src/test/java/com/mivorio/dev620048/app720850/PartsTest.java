/*
 * Unit tests for the smaller pieces used by the screens: the position-keyed ViewHolderPool and its
 * ItemArray slots, FlagUtils, two Glide targets, the tintable image view, the recycler view that
 * drops its adapter, and the sliding panel. NATIVE graphics mode makes pixels read back from a
 * canvas real colours. Tests that need an activity use HomeActivity only as a host for their
 * views.
 */
package com.mivorio.dev620048.app720850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * An empty Item; the tests rely only on its identity.
     */
    private static final class Entry implements Item {
    }

    @Test
    public void viewHolderPoolKeepsASlotPerPosition() {
        ViewHolderPool pool = new ViewHolderPool();
        pool.ensureCapacity(10, 10);
        ItemArray third = pool.get(3);
        assertNotNull(third);
        // The same position returns the same ItemArray every time, while a neighbouring position
        // gets a different one.
        assertSame(third, pool.get(3));
        assertNotSame(third, pool.get(4));
    }

    @Test
    public void viewHolderPoolReusesItsRingByPositionRecyclingOtherPositions() {
        ViewHolderPool pool = new ViewHolderPool();
        pool.ensureCapacity(3, 30);
        ItemArray slot = pool.get(1);
        // A slot holds items for one position at a time.
        slot.put(0, new Entry());
        assertSame(slot, pool.get(1));
        assertEquals(1, slot.count);

        // Positions 1 and 11 land on the same slot here. Asking for 11 rebinds it, dropping the
        // entry put for position 1, so its count returns to 0.
        assertSame(slot, pool.get(11));
        assertEquals(0, slot.count);
        assertNull(slot.get(0));

        // Growing past the ring keeps the bound slot at its position.
        pool.ensureCapacity(25, 30);
        // After growth, position 11 still returns the slot it was last bound to.
        assertSame(slot, pool.get(11));
    }

    @Test
    public void itemArrayKeepsWithinItsBoundsAndCounts() {
        ItemArray array = new ItemArray(4);
        Entry entry = new Entry();
        // Indexes 4 and -1 lie outside a size-4 array and are ignored, leaving count at 0.
        array.put(4, entry);
        array.put(-1, entry);
        assertEquals(0, array.count);
        array.put(2, entry);
        // count is one past the highest index set: a put at 2 gives 3 even though only one entry
        // is stored.
        assertEquals(3, array.count);
        assertSame(entry, array.get(2));
        assertNull(array.get(3));
        // Putting null below the top index leaves count at 3; it is never lowered by this.
        array.put(1, null);
        assertEquals(3, array.count);

        ItemArray same = new ItemArray(4);
        same.put(2, entry);
        // Equality and hash code follow the contents: the same entry at index 2 makes the arrays
        // equal, and adding an entry at 0 makes them differ.
        assertEquals(array, same);
        assertEquals(array.hashCode(), same.hashCode());
        same.put(0, new Entry());
        assertNotEquals(array, same);
    }

    @Test
    public void flagUtilsReadsOnlyTheEightBit() {
        // 8 is binary 1000; 0xFF contains that bit and 0xF7 is 0xFF with only it cleared, so the
        // result depends on that bit alone.
        assertTrue(FlagUtils.isFlagSet(8));
        assertTrue(FlagUtils.isFlagSet(0xFF));
        assertFalse(FlagUtils.isFlagSet(0xF7));
    }

    @Test
    public void clearingTargetKeepsGlidesRequestInItsHolder() throws Exception {
        RequestHolder holder = new RequestHolder();
        ClearingTarget<Bitmap> target = new ClearingTarget<>(holder);
        // The asset does not exist, since only the request's storage is checked. override(8, 8)
        // gives Glide a fixed size, so it need not wait for a view to be measured.
        Glide.with(context).load("file:///android_asset/no-such.png").asBitmap().override(8, 8).into(target);
        assertNotNull(holder.getRequest());
        assertSame(holder.getRequest(), target.getRequest());
        // Tears down Glide's singleton so the next test gets one bound to its own application.
        VideoFeedTest.resetGlide();
    }

    private static int drawnPixel(Drawable drawable) {
        Bitmap canvasBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 4, 4);
        drawable.draw(new Canvas(canvasBitmap));
        // (1, 1) lies inside the 4 by 4 bounds, so it samples the drawn colour rather than an
        // edge.
        return canvasBitmap.getPixel(1, 1);
    }

    @Test
    public void colorFilterTargetFiltersTheLoadedDrawableAndThePlaceholder() throws Exception {
        ImageView view = new ImageView(context);
        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 turns colour to grey, so red, green and blue of each drawn pixel come out
        // equal.
        grey.setSaturation(0);
        ColorFilterTarget target = new ColorFilterTarget(view, grey);

        // setDrawable is the placeholder path; pure red must come out with equal red and green
        // once filtered.
        target.setDrawable(new ColorDrawable(Color.RED));
        int placeholder = drawnPixel(view.getDrawable());
        assertEquals(Color.red(placeholder), Color.green(placeholder));

        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        target.onResourceReady(new GlideBitmapDrawable(context.getResources(), red), null);
        int loaded = drawnPixel(view.getDrawable());
        assertEquals(Color.red(loaded), Color.green(loaded));
        // A non-zero red channel shows the image was drawn grey, not left empty or black.
        assertNotEquals(0, Color.red(loaded));
    }

    @Test
    public void tintableImageViewTakesItsTintFromTheAttributeAndSetTint() {
        TintableImageView view = new TintableImageView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tint, "@color/ad_background").build());
        int colour = context.getResources().getColor(R.color.ad_background);
        // The tint attribute becomes a SRC_IN filter of that colour; the comparison checks both
        // colour and mode.
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN), view.getColorFilter());

        view.setTint(ColorStateList.valueOf(Color.BLUE), PorterDuff.Mode.MULTIPLY);
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY), view.getColorFilter());
        // A null tint list removes the filter entirely.
        view.setTint(null, PorterDuff.Mode.MULTIPLY);
        assertNull(view.getColorFilter());
    }

    @Test
    public void detachingRecyclerViewDropsItsAdapterWhenDetached() {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        DetachingRecyclerView list = new DetachingRecyclerView(activity);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        // Adding the list to a parent attaches it; removing it detaches it, and the adapter must
        // then be null.
        root.addView(list);
        assertNotNull(list.getAdapter());
        root.removeView(list);
        assertNull(list.getAdapter());
    }

    @Test
    public void slidingPanelIsShownAndHidden() {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        SlidingPanel panel = new SlidingPanel(activity, Robolectric.buildAttributeSet().build());
        panel.setVisibility(View.GONE);
        parent.addView(panel);
        // The second argument selects animation: after setPanelShown(false, true) the panel holds
        // an Animation to read back, while (false, false) hides it at once.
        panel.setPanelShown(true, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.setPanelShown(false, false);
        assertEquals(View.GONE, panel.getVisibility());

        // Shown again before an animated hide ends: the panel stays visible.
        panel.setPanelShown(true, false);
        // Laying out gives the panel a height of 50, so the hide animation has a distance to
        // travel.
        parent.layout(0, 0, 100, 100);
        panel.layout(0, 50, 100, 100);
        panel.setPanelShown(false, true);
        Animation hide = panel.getAnimation();
        // The panel is shown again while the hide runs. Stepping the animation from time 0 to
        // 10000 ends it, and that end must not set the panel to GONE.
        panel.setPanelShown(true, false);
        hide.getTransformation(0, new Transformation());
        hide.getTransformation(10000, new Transformation());
        assertTrue(hide.hasEnded());
        assertEquals(View.VISIBLE, panel.getVisibility());
    }
}
