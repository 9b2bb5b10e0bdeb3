/*
 * A RecyclerView that gives up its adapter each time it leaves its window, asking for the item
 * views already shown to be removed and recycled.
 */
package com.mivorio.dev620048.app720850;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs after the superclass detach, so the adapter is released only once the view is
        // off-window.
        swapAdapter(null, true);
    }
}
