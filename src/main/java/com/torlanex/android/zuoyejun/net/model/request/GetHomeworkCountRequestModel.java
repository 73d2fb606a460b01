package com.torlanex.android.zuoyejun.net.model.request;

public class GetHomeworkCountRequestModel {
    public String departmentId;
}
