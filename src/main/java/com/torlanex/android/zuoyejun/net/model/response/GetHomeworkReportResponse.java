package com.torlanex.android.zuoyejun.net.model.response;

import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkQuestionSingleSubmissionModel;

import java.util.List;

/**
 * homeworkCorrectRate is a fraction (0.85 is 85%); questions are in answering order.
 */
public class GetHomeworkReportResponse {
    public String homeworkName;
    public String status;
    public double homeworkCorrectRate;
    public List<HomeworkQuestionSingleSubmissionModel> questions;
}
