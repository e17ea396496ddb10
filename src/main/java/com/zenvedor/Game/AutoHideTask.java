/*
 * Starts the stored animation on the stored view whenever it runs; the delay comes from whoever
 * posts it.
 */
package com.zenvedor.Game;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts the slide-out of a panel when its delay has passed.
 */
final class AutoHideTask implements Runnable {
    private final View view;
    private final Animation animation;

    AutoHideTask(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public final void run() {
        view.startAnimation(animation);
    }
}
