package com.torlanex.android.zuoyejun.net.model.request;

public class ReviewHomeworkQuestionSingleSubmissionQARequest {
    public String homeworkQuestionSingleSubmissionId;
}
