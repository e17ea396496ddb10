/*
 * Base for panels that are inflated into a container view and may later slide away. Subclasses
 * give the layout resource, decide through shouldShow() whether anything is inflated, and set up
 * the new view in onViewCreated(); show() then attaches it and, when the AutoHide option is
 * enabled for the activity, schedules a 500 ms slide off the bottom or top edge according to the
 * AdPosition.
 */
package com.zenvedor.Game;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zenvedor.Game.ads.AdPosition;

public abstract class SlidePanel {

    boolean dismissing;

    SlideCallback callback;

    boolean shown;

    public SlidePanel() {
        this.shown = false;
        this.dismissing = false;
    }

    protected abstract boolean onViewCreated(Activity activity, View view);

    protected abstract boolean shouldShow();

    protected abstract int getLayoutResId();

    protected void onBeforeShow(Activity activity) {
    }

    protected void onHide(Activity activity) {
    }

    protected void onDetach(Activity activity) {
    }

    public boolean show(Activity activity, ViewGroup containerView,
            AdPosition position) {
        if ((activity == null) || (containerView == null)) {
            return false;
        }
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        int layoutResId = getLayoutResId();

        View view = null;
        if ((shouldShow()) && (layoutInflater != null)) {
            // A null root means layout_ attributes on the resource's root element are not applied;
            // addView then gives the view the container's default layout params.
            view = layoutInflater.inflate(layoutResId, null);
            if (view != null) {
                onViewCreated(activity, view);
            }
        }
        if (view != null) {
            // From here position must be non-null, because switching on a null enum throws
            // NullPointerException.
            containerView.addView(view);
            TranslateAnimation animation;
            Handler handler;
            // Slide the panel out of view after 20 seconds.
            switch (position) {
                case DOWN:
                    if (PanelOptions.AutoHide.isEnabled(activity)) {
                        // Y travels from 0 to 1.0 of the view's own height, so a 120-pixel panel
                        // moves down by 120 pixels whatever its size.
                        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                                0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
                        animation.setDuration(500L);
                        animation
                                .setInterpolator(new AccelerateInterpolator(
                                        1.0F));
                        animation
                                .setAnimationListener(new ViewAnimationListener(
                                        view));
                        // new Handler() binds to the calling thread's Looper, so show() must run
                        // on a thread with a Looper, normally the UI thread, where the delayed
                        // task later runs.
                        handler = new Handler();
                        handler.postDelayed(new AutoHideTask(view, animation),
                                20000L);
                        return true;
                    } else {
                        return true;
                    }
                case UP:
                    if (PanelOptions.AutoHide.isEnabled(activity)) {
                        // Same setup as DOWN except the end is -1.0 of the view's height, so the
                        // panel moves up by its full height.
                        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                                0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
                        animation.setDuration(500L);
                        animation
                                .setInterpolator(new AccelerateInterpolator(
                                        1.0F));
                        animation
                                .setAnimationListener(new ViewAnimationListener(
                                        view));
                        handler = new Handler();
                        handler.postDelayed(new AutoHideTask(view, animation),
                                20000L);
                        return true;
                    } else {
                        return true;
                    }
            }
            // Any other AdPosition keeps the panel attached with no slide scheduled.
            return true;
        }
        // Reached when shouldShow() was false, the inflater was null or inflation returned null.
        return false;
    }
}
