/*
 * Decodes images to fit within a given width and height, and keeps the app-wide size limits in
 * static fields. getMaxWidth and getMaxHeight return the smaller of a screen limit and a texture
 * limit, with 0 meaning unset, for callers to pass to decode. decode reads the whole stream into
 * memory and measures the image. It then decodes with a power-of-two sample size and scales down
 * to the exact fit.
 */
package com.mivorio.dev620048.app720850;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps no larger than asked, and never larger than the texture limit that
 * MaxTextureSizeLinearLayout records once it is known. A limit of 0 is not set.
 */
public final class BitmapDecoder {

    /**
     * Limits shared by the whole app and written from outside; each is 0 until set.
     */
    public static int maxWidth;
    public static int maxHeight;
    public static int maxTextureWidth;
    public static int maxTextureHeight;

    public static boolean isSizeInitialized() {
        return maxWidth > 0 && maxHeight > 0;
    }

    public static int getMaxWidth() {
        return limit(maxWidth, maxTextureWidth);
    }

    public static int getMaxHeight() {
        return limit(maxHeight, maxTextureHeight);
    }

    private static int limit(int size, int textureSize) {
        // For example, size 1080 with texture 4096 gives 1080; size 0 with texture 2048 gives
        // 2048; texture 0 leaves the size as it is.
        return textureSize > 0 && (size <= 0 || textureSize < size) ? textureSize : size;
    }

    /**
     * Null when the stream holds no image.
     */
    public static Bitmap decode(InputStream stream, int maxWidth, int maxHeight) throws IOException {
        // The stream is read to its end but not closed here. The bytes are kept so they can be
        // decoded twice, once for bounds and once for pixels.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        byte[] data = bytes.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Bounds of 0 or less mean BitmapFactory found no image.
        if (width <= 0 || height <= 0) return null;

        float scale = 1f;
        // The scale never exceeds 1, so images are never enlarged. A max of 0 or less sets no
        // bound on that side.
        if (maxWidth > 0) scale = Math.min(scale, maxWidth / (float) width);
        if (maxHeight > 0) scale = Math.min(scale, maxHeight / (float) height);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Halving while decoding saves memory; the exact size is reached by scaling after.
        while (width / (options.inSampleSize * 2) >= width * scale && height / (options.inSampleSize * 2) >= height * scale) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || scale >= 1f) return bitmap;
        int targetWidth = Math.max(1, (int) (width * scale));
        int targetHeight = Math.max(1, (int) (height * scale));
        // When the sampled bitmap already fits, as the 1000x750 one does, it is returned without a
        // second copy.
        if (bitmap.getWidth() <= targetWidth && bitmap.getHeight() <= targetHeight) return bitmap;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        // The sampled bitmap is freed once a separate scaled copy exists.
        if (scaled != bitmap) bitmap.recycle();
        return scaled;
    }
}
