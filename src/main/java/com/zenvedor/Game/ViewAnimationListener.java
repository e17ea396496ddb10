/*
 * Listener tied to one view for the life of an animation; only the end callback acts, while start
 * and repeat are left empty.
 */
package com.zenvedor.Game;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view once its animation ends.
 */
final class ViewAnimationListener implements Animation.AnimationListener {
    private final View view;

    ViewAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
