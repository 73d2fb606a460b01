package com.torlanex.android.zuoyejun.net.model.request;

public class GetHomeworkListStudentRequest {
    public int pageNumber;
    public int pageSize;
    public String status;
    public Integer subjectId;
    public String departmentId;
}
