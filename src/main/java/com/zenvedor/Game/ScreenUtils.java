/*
 * Reads the screen's size class and pixel width from the context's resources.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size facts for laying out grids.
 */
public final class ScreenUtils {
    /**
     * True for large and extra large screens.
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes are ordered constants, so >= LARGE covers large and extra large; an
        // undefined size is 0 and fails the test.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        // Follows the current orientation, since display metrics change on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
