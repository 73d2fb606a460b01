package com.torlanex.android.zuoyejun.net.model.response;

public class GetHomeworkSubmissionResponse {
    public String homeworkSubmissionId;
    public String status;
}
