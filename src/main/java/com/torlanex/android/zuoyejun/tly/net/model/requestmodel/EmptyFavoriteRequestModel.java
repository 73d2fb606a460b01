/*
 * Request data holding only a student id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class EmptyFavoriteRequestModel {
    public String studentId;
}
