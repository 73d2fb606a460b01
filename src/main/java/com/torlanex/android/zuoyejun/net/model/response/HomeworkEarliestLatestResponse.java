package com.torlanex.android.zuoyejun.net.model.response;

public class HomeworkEarliestLatestResponse {
    public String homeworkDeploymentId;
    public String homeworkName;
    public String departmentName;
}
