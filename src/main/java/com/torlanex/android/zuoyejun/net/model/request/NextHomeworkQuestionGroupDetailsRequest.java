package com.torlanex.android.zuoyejun.net.model.request;

public class NextHomeworkQuestionGroupDetailsRequest {
    public String homeworkQuestionGroupId;
}
