/*
 * Hides the banner container and loads no ad. Both entry points end in the same hiding step, and a
 * null container is ignored.
 */
package com.zenvedor.Game;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvedor.Game.ads.AdPosition;

/**
 * Stand-in for the ad network, which is a service not rebuilt here: it shows no ad, and keeps the
 * banner container out of the layout.
 */
public final class AdBannerLoader {

    public static void load(Activity activity, LinearLayout container) {
        load(activity, container, AdPosition.NONE);
    }

    public static void load(Activity activity, LinearLayout container, AdPosition position) {
        if (container != null) {
            // GONE rather than INVISIBLE, so the empty container takes no space in the layout.
            container.setVisibility(View.GONE);
        }
    }
}
