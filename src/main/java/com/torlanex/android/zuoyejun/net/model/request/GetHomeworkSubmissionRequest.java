package com.torlanex.android.zuoyejun.net.model.request;

public class GetHomeworkSubmissionRequest {
    public String homeworkDeploymentId;
}
