/*
 * Empties a Picasso instance's memory cache by reaching its package-private cache field from
 * inside the same package.
 */
package com.squareup.picasso;

/**
 * Reaches Picasso's memory cache, which Picasso keeps package-private.
 */
public final class PicassoTools {
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
