package com.torlanex.android.zuoyejun.net.model.request;

public class GetHomeworkListTeacherRequest {
    public int pageNumber;
    public int pageSize;
    public String status;
    public String departmentIds;
    public String userId;
}
