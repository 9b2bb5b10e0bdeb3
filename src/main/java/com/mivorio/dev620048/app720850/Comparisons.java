/*
 * Holds an int equality test, true only when both values are the same.
 */
package com.mivorio.dev620048.app720850;

public final class Comparisons {

    public static boolean isEqual(int a, int b) {
        return a == b;
    }
}
