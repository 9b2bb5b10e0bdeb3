/*
 * Tests whether the bit with value 8 is set in a flags word.
 */
package com.mivorio.dev620048.app720850;

public final class FlagUtils {

    public static boolean isFlagSet(int flags) {
        return (flags & 8) != 0;
    }
}
