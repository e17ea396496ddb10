/*
 * Adapts a RequestHolder into a Glide Target: the Request that Glide attaches to the target is
 * stored in and read back from the holder, and every lifecycle and load callback is an empty
 * method, so no resource is ever shown and the holder is the only state.
 */
package com.zenvedor.Game;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {

    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void setRequest(Request request) {
        this.delegate.setRequest(request);
    }

    @Override
    public final Request getRequest() {
        return this.delegate.getRequest();
    }

    /**
     * Reports Integer.MIN_VALUE for both width and height to the callback, then throws
     * IllegalArgumentException, so any load that asks this target for its size fails right after
     * the callback returns.
     */
    @Override
    public final void getSize(SizeReadyCallback callback) {
        callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException(
                "May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {
    }
}
