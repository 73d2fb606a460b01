package com.torlanex.android.zuoyejun.net.model.request;

public class HomeworkSubmissionIdRequest {
    public String homeworkSubmissionId;

    public HomeworkSubmissionIdRequest(String homeworkSubmissionId) {
        this.homeworkSubmissionId = homeworkSubmissionId;
    }
}
