/*
 * Request data holding only a resource id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class AddVideoClickCountRequestModel {
    public String resourceId;

}
