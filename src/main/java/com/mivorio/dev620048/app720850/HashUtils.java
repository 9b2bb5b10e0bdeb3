/*
 * Mixes a seed with Arrays.hashCode: seed 1 with {"a"} gives 31 + (31 + 97) = 159.
 */
package com.mivorio.dev620048.app720850;

import java.util.Arrays;

public final class HashUtils {

    /**
     * Combines a seed with the hash of the values, element by element.
     */
    public static int hash(int seed, Object[] values) {
        return 31 * seed + Arrays.hashCode(values);
    }
}
