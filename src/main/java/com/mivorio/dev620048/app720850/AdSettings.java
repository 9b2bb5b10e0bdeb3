package com.mivorio.dev620048.app720850;

import android.app.Activity;

public final class AdSettings {

    /**
     * Where a banner sits: UP and DOWN slide it away after a while, FIXED keeps it.
     */
    public enum AdPosition {
        FIXED,
        UP,
        DOWN
    }

    public static final class ActivityUtils {

        /**
         * False for an activity that is finishing or destroyed.
         */
        public static boolean isUsable(Activity activity) {
            return !activity.isFinishing() && !activity.isDestroyed();
        }
    }
}
