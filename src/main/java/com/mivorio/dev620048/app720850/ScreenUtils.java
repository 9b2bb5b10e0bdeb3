/*
 * Reads the system display metrics, and the longer side is the same in both orientations: 1080 by
 * 2340 gives 2340.
 */
package com.mivorio.dev620048.app720850;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    /**
     * The longer side of the screen in pixels.
     */
    public static int getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
