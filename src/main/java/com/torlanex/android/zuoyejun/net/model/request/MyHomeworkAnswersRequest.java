package com.torlanex.android.zuoyejun.net.model.request;

public class MyHomeworkAnswersRequest {
    public String homeworkQuestionSingleSubmissionId;
}
