package com.torlanex.android.zuoyejun.net.model.request;

public class GradingHomeworkRequest {
    public String homeworkQuestionSingleSubmissionId;
}
