/*
 * Holds the banner positions and a check, usable on every API level, of whether an activity can
 * still be worked with.
 */
package com.mivorio.dev620048.app720850;

import android.app.Activity;
import android.os.Build;

public final class AdSettings {

    /**
     * Where a banner sits: UP and DOWN slide it away after a while, FIXED keeps it.
     */
    public enum AdPosition {
        FIXED,
        UP,
        DOWN
    }

    /**
     * Static helpers whose only state is the activity passed in.
     */
    public static final class ActivityUtils {

        /**
         * False for an activity that is finishing or destroyed.
         */
        public static boolean isUsable(Activity activity) {
            // isDestroyed came with API 17; before it, a finishing activity is the one to avoid.
            return !activity.isFinishing()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
        }
    }
}
