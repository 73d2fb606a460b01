package com.torlanex.android.zuoyejun.net.model.request;

public class GetStudentListRequestModel {
    public String departmentId;  //班级或分组id

    public GetStudentListRequestModel(String departmentId) {
        this.departmentId = departmentId;
    }
}
