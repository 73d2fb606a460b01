package com.torlanex.android.zuoyejun.net.model.request;

public class ReviewHomeworkRequest {
    public String homeworkDeploymentId;
}
