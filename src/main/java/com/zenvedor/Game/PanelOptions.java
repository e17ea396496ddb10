/*
 * Reads panel options from the app's stored flag; auto-hide is the one option kept here.
 */
package com.zenvedor.Game;

import android.content.Context;

/**
 * Options of the panels that SlidePanel shows.
 */
public final class PanelOptions {
    public static final class AutoHide {
        /**
         * Auto-hide is on when bit 3 of the app's stored flag is set.
         */
        public static boolean isEnabled(Context context) {
            return FlagUtils.hasFlag8(AppSettings.getFlag(context));
        }
    }
}
