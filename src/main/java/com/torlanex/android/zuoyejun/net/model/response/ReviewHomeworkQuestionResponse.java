package com.torlanex.android.zuoyejun.net.model.response;

public class ReviewHomeworkQuestionResponse {
    public String createMethod;
    public String content;
}
