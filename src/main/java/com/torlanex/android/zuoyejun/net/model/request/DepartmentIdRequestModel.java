package com.torlanex.android.zuoyejun.net.model.request;

public class DepartmentIdRequestModel {
    public String departmentId;

    public DepartmentIdRequestModel(String departmentId) {
        this.departmentId = departmentId;
    }
}
