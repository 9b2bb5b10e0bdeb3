/*
 * Holds one Glide Request, null until set; each setRequest replaces the one before.
 */
package com.mivorio.dev620048.app720850;

import com.bumptech.glide.request.Request;

/**
 * Keeps a target's Glide request.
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
