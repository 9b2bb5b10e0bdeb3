/*
 * Answers, by API level, which wallpaper routes exist, and opens the system picker through a
 * chooser titled with R.string.set_as_chooser_title.
 */
package com.mivorio.dev620048.app720850;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Which routes the device offers to set a photo as wallpaper.
 */
public final class WallpaperSupport {

    /**
     * Whether apps are offered the photo through the set-as (ACTION_ATTACH_DATA) chooser.
     */
    public static boolean hasSetAsSupport() {
        // GINGERBREAD is API 9, so older devices report no set-as route.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether the system wallpaper picker (ACTION_SET_WALLPAPER, there since API 1) can stand in
     * when no app takes the set-as chooser.
     */
    public static boolean hasWallpaperPicker() {
        return true;
    }

    public static void openWallpaperPicker(Activity activity) {
        // The chooser lets the user pick among the apps that handle ACTION_SET_WALLPAPER.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
