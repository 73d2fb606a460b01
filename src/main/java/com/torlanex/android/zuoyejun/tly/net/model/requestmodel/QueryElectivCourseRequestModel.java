/*
 * Page number and size plus a student id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class QueryElectivCourseRequestModel {
    public int pageNumber;
    public int pageSize;
    public String studentId;
}
