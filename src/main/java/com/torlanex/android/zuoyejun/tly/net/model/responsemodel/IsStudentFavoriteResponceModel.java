/*
 * Response data holding only a result string.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class IsStudentFavoriteResponceModel {
    public String result;
}
