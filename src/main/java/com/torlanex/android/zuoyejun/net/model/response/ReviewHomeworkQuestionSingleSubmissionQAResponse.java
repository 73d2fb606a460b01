package com.torlanex.android.zuoyejun.net.model.response;

public class ReviewHomeworkQuestionSingleSubmissionQAResponse {
    public String userId;
    public String userName;
    public String avatar;
    public String content;
    public long createTime;
}
