/*
 * Reports whether two int values are equal, comparing them with ==.
 */
package com.zenvedor.Game;

public final class Equality {
    public static boolean areEqual(int a, int b) {
        return a == b;
    }
}
