package com.zenvedor.Game;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Keeps its request in the RequestHolder, and every other callback here is empty.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {

    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(b_2 request) {
        // Stored on the delegate, so the getter below returns the same request.
        this.delegate.setRequest(request);
    }

    @Override
    public final b_2 a() {
        return this.delegate.getRequest();
    }

    @Override
    public final void a(com.bumptech.glide.f.b.g callback) {
        // Passes Integer.MIN_VALUE for both values, then always throws IllegalArgumentException.
        callback.a(-2147483648, -2147483648);
        throw new IllegalArgumentException(
                "May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void b() {
    }

    @Override
    public final void c() {
    }

    @Override
    public final void a(Drawable drawable) {
    }

    @Override
    public final void a(Exception exception, Drawable drawable) {
    }

    @Override
    public final void b(Drawable drawable) {
    }

    @Override
    public final void e_() {
    }

    @Override
    public final void a(Z resource, com.bumptech.glide.f.a.c<? super Z> animation) {
    }
}
