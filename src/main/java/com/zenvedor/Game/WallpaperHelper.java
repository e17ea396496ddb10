/*
 * Asks the package manager whether any installed activity resolves a given wallpaper intent, so
 * callers can choose between the attach-data chooser, the set-wallpaper app, or neither. The
 * launcher starts the set-wallpaper intent directly, with no check of its own.
 */
package com.zenvedor.Game;

import android.app.Activity;
import android.content.Intent;

/**
 * Finds which wallpaper intents the device's apps take, and starts the fallback one.
 */
public final class WallpaperHelper {

    /**
     * True when an activity takes ATTACH_DATA for images, so the "Set as" chooser can be used.
     */
    public static boolean forceSetAsChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        return isTaken(intent);
    }

    /**
     * True when an activity takes ACTION_SET_WALLPAPER.
     */
    public static boolean useFallbackChooser() {
        return isTaken(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Starts ACTION_SET_WALLPAPER, so the app that takes it opens.
     */
    public static void launchFallbackChooser(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isTaken(Intent intent) {
        // Flag 0 asks for every matching activity, not only default ones; an empty list means
        // nothing on the device takes the intent.
        return !AndromoApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
