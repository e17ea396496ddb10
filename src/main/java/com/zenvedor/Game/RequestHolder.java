/*
 * A mutable slot for one Glide request; it starts null, and each request set replaces the previous
 * one.
 */
package com.zenvedor.Game;

import com.bumptech.glide.request.Request;

/**
 * Holds the Glide request of a ClearingTarget.
 */
public class RequestHolder {
    private Request request;

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
