/*
 * Same three int fields as QuerySpecialCourseRequestModel, each 0 until set.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class QuerySpecialCourseRequestModle {
    public int queryType;
    public int pageNumber;
    public int pageSize;

}
