package com.torlanex.android.zuoyejun.net.model.request;

public class RequireCorrectionRequest {
    public String homeworkQuestionSingleSubmissionId;
}
