/*
 * Tests bit 0x8 of an int mask; e.g. 12 gives true, 7 false.
 */
package com.zenvedor.Game;

public final class FlagUtils {

    public static boolean hasFlag8(int flags) {
        if ((flags & 0x8) != 0) {
            return true;
        }
        return false;
    }
}
