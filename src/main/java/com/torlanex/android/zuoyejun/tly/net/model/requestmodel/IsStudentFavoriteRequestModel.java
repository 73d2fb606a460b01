/*
 * Pairs a student id with a resource id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class IsStudentFavoriteRequestModel {
    public String studentId;
    public String resourceId;
}
