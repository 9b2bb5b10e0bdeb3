/*
 * Fixed-capacity, position-indexed store of Items; the backing array is allocated at maxSize on
 * the first in-range put. count is one past the highest position ever given a non-null item. Puts
 * outside 0 to maxSize - 1 are ignored, and get returns null at or beyond count.
 */
package com.mivorio.dev620048.app720850;

import java.util.Arrays;

public final class ItemArray implements ItemStore {

    private int maxSize = 10;
    int count = 0;
    Item[] items = null;

    public ItemArray() {
        this(10);
    }

    public ItemArray(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public final Item get(int position) {
        return position >= 0 && position < count && items != null ? items[position] : null;
    }

    @Override
    public final void put(int position, Item item) {
        if (position >= 0) {
            if (position < maxSize) {
                if (items == null) items = new Item[maxSize];
                items[position] = item;
                // Writing null never lowers count. Example: put(3, a) on an empty store makes
                // count 4; put(3, null) then leaves count at 4, and toString shows 3:null.
                if (item != null && position >= count) count = position + 1;
            } else {
                return;
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        if (!getClass().equals(o.getClass())) return false;
        ItemArray other = (ItemArray)o;
        return (Comparisons.isEqual(count, other.count)) &&
                Arrays.equals(items, other.items);
    }

    @Override
    public final int hashCode() {
        return HashUtils.hash(851 + count, items);
    }

    @Override
    public final String toString() {
        String res = getClass().getName() + "{";
        for (int i = 0; i < count; i++) {
            if (i > 0) res += ", ";
            res += items[i] == null ? i + ":null" : i + ":" + items[i].toString();
        }
        res += "}";
        return res;
    }

}
