package com.torlanex.android.zuoyejun.net.model.request;

public class CommentHomeworkQuestionSingleSubmissionRequest {
    public String homeworkQuestionSingleSubmissionId;
    public String comment;
}
