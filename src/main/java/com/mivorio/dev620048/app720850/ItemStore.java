/*
 * Position-indexed storage of Item values, read with get and written with put.
 */
package com.mivorio.dev620048.app720850;

public interface ItemStore {

    Item get(int position);

    void put(int position, Item item);

}
