/*
 * Query type plus page number and size; any int left unset stays 0.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class QuerySpecialCourseRequestModel {
    public int queryType;
    public int pageNumber;
    public int pageSize;

}
