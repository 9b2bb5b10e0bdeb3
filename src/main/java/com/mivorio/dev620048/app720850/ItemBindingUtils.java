package com.mivorio.dev620048.app720850;

import android.database.Cursor;
import android.view.View;

/**
 * Fills an item's view from the cursor row it shows.
 */
public interface ItemBindingUtils {

    void bind(View itemView, Cursor cursor);
}
