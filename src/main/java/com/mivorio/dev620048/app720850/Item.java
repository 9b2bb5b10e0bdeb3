package com.mivorio.dev620048.app720850;

/**
 * What an ItemStore holds at a position.
 */
public interface Item {
}
