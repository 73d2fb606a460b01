package com.torlanex.android.zuoyejun.net.model.request;

public class RecommendHomeworkSubmissionRequest {
    public String homeworkQuestionSingleSubmissionId;
}
