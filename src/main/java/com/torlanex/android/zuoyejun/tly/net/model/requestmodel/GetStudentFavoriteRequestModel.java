/*
 * Paged query keyed by student id, sort code and department id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class GetStudentFavoriteRequestModel {
    public String studentId;
    public String sortCodeNo;
    public int pageNumber;
    public int pageSize;
    public String departmentId;
}
