package com.torlanex.android.zuoyejun.net.model.request;

public class GetDepartmentMessageRequestModel {
    public String departmentId;
    public int pageNumber;

    public GetDepartmentMessageRequestModel(String departmentId, int pageNumber) {
        this.departmentId = departmentId;
        this.pageNumber = pageNumber;
    }
}
