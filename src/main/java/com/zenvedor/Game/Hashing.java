/*
 * Mixes a seed with an array's content hash, multiplying the seed by 31 first.
 */
package com.zenvedor.Game;

import java.util.Arrays;

public final class Hashing {
    /**
     * Combines the seed with the hash of the array's elements, so equal arrays hash alike.
     */
    public static int hash(int seed, Object[] items) {
        // Arrays.hashCode gives 0 for a null array, so the result is then just 31 * seed.
        return 31 * seed + Arrays.hashCode(items);
    }
}
