/*
 * ObjectPool of ItemArray stores, each created with room for 10 items.
 */
package com.mivorio.dev620048.app720850;

import android.support.v7.widget.RecyclerView;

public final class ViewHolderPool extends ObjectPool<ItemArray> {

    private int itemCapacity = 10;

    public RecyclerView.AdapterDataObserver observer;

    @Override
    protected final ItemArray createElement() {
        return new ItemArray(itemCapacity);
    }

    @Override
    protected final void recycleElement(ItemArray vhArray) {
        if (vhArray.items != null) {
            while (vhArray.count > 0) {
                // Nulls slots from the top down until count is 0, keeping the array allocated for
                // the next position that reuses it.
                vhArray.items[--vhArray.count] = null;
            }
        }
    }

    @Override
    protected final ItemArray[] newArray(int size) {
        return new ItemArray[size];
    }
}
