/*
 * Hands out reusable elements by integer position; subclasses supply array creation, element
 * creation and recycling. When the array is at least as long as the recorded capacity, each
 * position has its own slot. Otherwise positions share slots modulo the array length, and
 * positions, when present, records each slot's owner so an element is recycled before it serves
 * another position. get calls ensureCapacity on every lookup.
 */
package com.mivorio.dev620048.app720850;

import java.util.Arrays;

public abstract class ObjectPool<E> {

    private int chunkSize = 10;
    private int minCapacity;
    private int capacity;
    private E[] elements;
    private int[] positions;

    // Implemented by sub-classes depending on the element type that's being pooled
    protected abstract E[] newArray(int size);
    protected abstract E createElement();
    protected abstract void recycleElement(E element);

    public final void ensureCapacity(int startPos, int currentCapacity) {
        if (elements != null && startPos > elements.length) {
            // Rounds up past startPos to a multiple of chunkSize: startPos 23 gives 10 * (2 + 1) =
            // 30.
            final int size = chunkSize * (startPos / chunkSize + 1);
            if (positions != null) {
                if (elements == null || elements.length < positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                } else {
                    // Re-map the slots that are bound to a position, recycle the unbound ones
                    final E[] items = newArray(size);
                    final int[] itemPosIndices = new int[size];
                    Arrays.fill(itemPosIndices, -1);
                    for(int i = 0; i < positions.length; i++) {
                        final int itemPos = positions[i];
                        if (itemPos != -1) {
                            // Bound elements move to their position modulo the new size, while
                            // unbound ones are recycled and dropped. If two land on one index, the
                            // one from the higher old slot wins.
                            final int newIndex = itemPos % size;
                            items[newIndex] = elements[i];
                            itemPosIndices[newIndex] = itemPos;
                        } else {
                            final E item = elements[i];
                            if (item != null) recycleElement(item);
                        }
                    }
                    elements = items;
                    positions = itemPosIndices;
                }
            } else if (elements != null) {
                final E[] items = newArray(size);
                System.arraycopy(elements, 0, items, 0, elements.length);
                elements = items;
            }
        }

        if (elements == null) {
            // minCapacity is never assigned, so it is 0. get on an empty pool passes startPos 10:
            // capacity 25 gives a 10-slot shared array with positions, and capacity 0 gives a
            // 10-slot direct one.
            if (currentCapacity > Math.max(startPos, minCapacity)) {
                final int size = Math.max(startPos, chunkSize);
                elements = newArray(size);
                positions = new int[size];
                Arrays.fill(positions, -1);
            } else {
                elements = newArray(Math.max(currentCapacity, startPos));
                positions = null;
            }
        }

        capacity = currentCapacity;
    }

    public final E get(int position) {
        // startPos equals the current length, so this never grows the array; it only creates it on
        // first use.
        ensureCapacity((elements != null ? elements.length : chunkSize), capacity);

        if (elements != null) {
            if (elements.length >= capacity) {
                // Direct mode: position must be below elements.length.
                if (elements[position] == null) {
                    elements[position] = createElement();
                }
                return elements[position];
            } else {
                // Slots are shared by position modulo the array length
                int elementPos = position % elements.length;
                final E item = elements[elementPos];
                if (item != null) {
                    // Example with 10 slots: get(13) uses slot 3, recycling the element last given
                    // to position 3 and returning it for 13. Without positions, every hit on an
                    // occupied slot is recycled.
                    if (positions == null || positions[elementPos] != position) {
                        recycleElement(item);
                    }
                } else {
                    elements[elementPos] = createElement();
                }

                if (positions != null) {
                    positions[elementPos] = position;
                }

                return elements[elementPos];
            }
        } else {
            return null;
        }
    }

}
