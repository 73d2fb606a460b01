package com.torlanex.android.zuoyejun.net.model.request;

public class ReviewHomeworkAnalysisRequest {
    public String homeworkQuestionGroupId;
}
