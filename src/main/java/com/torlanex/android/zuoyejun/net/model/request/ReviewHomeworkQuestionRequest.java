package com.torlanex.android.zuoyejun.net.model.request;

public class ReviewHomeworkQuestionRequest {
    public String homeworkQuestionSingleId;
}
