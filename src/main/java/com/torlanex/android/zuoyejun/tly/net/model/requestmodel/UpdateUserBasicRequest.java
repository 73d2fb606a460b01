/*
 * Request data holding only an avatar string.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class UpdateUserBasicRequest {
    public String avatar;
}
