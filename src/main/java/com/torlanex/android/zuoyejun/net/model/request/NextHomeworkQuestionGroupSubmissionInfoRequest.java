package com.torlanex.android.zuoyejun.net.model.request;

public class NextHomeworkQuestionGroupSubmissionInfoRequest {
    public String homeworkSubmissionId;
    public String homeworkQuestionGroupId;
}
