package com.torlanex.android.zuoyejun.net.model.request;

/**
 * result: 100 right, 50 half right, 0 wrong.
 */
public class SubmitGradingResultRequest {
    public String homeworkQuestionSingleSubmissionId;
    public int result;
}
