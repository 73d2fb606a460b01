/*
 * Holds one public string identifier, null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetHomeworkQuestionSingleSubmissionSummaryRequest {
    public String homeworkQuestionSingleId;
}
