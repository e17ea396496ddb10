/*
 * Starts the given intent from the given activity, with no extra flags or transition.
 */
package com.zenvedor.Game;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a detail screen from its index screen.
 */
public final class DetailLauncher {
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
