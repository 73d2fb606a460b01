/*
 * Paged query by course sort id and file type, scoped by a department id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class QuerySpecialDetailRequestModle {
    public String courseSortId;
    public String fileType;
    public int pageNumber;
    public int pageSize;
    public String departmentId;//学生班级id
}
