/*
 * Tests the asset photo loader and the bitmap decoder. A cached path is served without opening the
 * asset, an asset that cannot be opened is skipped without stopping later loads, and decoding
 * scales into a requested box while keeping the aspect ratio. Loads run on the loader's thread and
 * are delivered on the main looper, so the helper joins that thread and then idles the looper
 * before the collected drawables are checked.
 */
package com.mivorio.dev620048.app720850;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoLoadingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<BitmapDrawable> loaded = new ArrayList<>();

    @After
    public void resetLimits() {
        // The decoder limits are static, so they are zeroed after every test to keep one test's
        // values from shaping the next.
        BitmapDecoder.maxWidth = BitmapDecoder.maxHeight = 0;
        BitmapDecoder.maxTextureWidth = BitmapDecoder.maxTextureHeight = 0;
    }

    private void loadAndWait(ImageLoader loader, String path) throws Exception {
        loader.load(path, loaded::add);
        // Waits up to five seconds for the loader thread, then idles the main looper so the
        // callbacks posted from it run and fill loaded.
        loader.thread.join(5000);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void servesACachedBitmapWithoutReadingTheAsset() throws Exception {
        ImageLoader loader = ImageLoader.create(context);
        Bitmap cached = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        loader.cache.put("no/such/asset.png", cached);
        loadAndWait(loader, "no/such/asset.png");
        assertEquals(1, loaded.size());
        assertSame(cached, loaded.get(0).getBitmap());
    }

    @Test
    public void skipsAnAssetThatCannotBeOpenedAndGoesOn() throws Exception {
        ImageLoader loader = ImageLoader.create(context);
        // The missing asset is queued first without waiting. Only the second path reaches loaded
        // and the cache.
        loader.load("no/such/asset.png", loaded::add);
        loadAndWait(loader, "Gallery118971/gallery_720850_620048_118971/photo1.png");
        assertEquals(1, loaded.size());
        assertTrue(loader.cache.contains("Gallery118971/gallery_720850_620048_118971/photo1.png"));
        assertFalse(loader.cache.contains("no/such/asset.png"));
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void decoderKeepsWithinTheAskedSizeAndTheTextureLimit() throws Exception {
        // 400 by 200 into a 100 by 100 box must fit and keep the 2:1 ratio, for example 100 by 50,
        // within 0.05.
        Bitmap small = BitmapDecoder.decode(new ByteArrayInputStream(png(400, 200)), 100, 100);
        assertTrue(small.getWidth() <= 100 && small.getHeight() <= 100);
        assertEquals(2.0, small.getWidth() / (double) small.getHeight(), 0.05);

        // A 40 by 20 image already fits, so it comes back at full width.
        Bitmap whole = BitmapDecoder.decode(new ByteArrayInputStream(png(40, 20)), 100, 100);
        assertEquals(40, whole.getWidth());

        BitmapDecoder.maxWidth = BitmapDecoder.maxHeight = 2000;
        BitmapDecoder.maxTextureWidth = 1024;
        // The width is held to the texture limit, 1024 under 2000. With the texture height left at
        // 0, the height stays at maxHeight, 2000.
        assertEquals(1024, BitmapDecoder.getMaxWidth());
        assertEquals(2000, BitmapDecoder.getMaxHeight());
    }
}
