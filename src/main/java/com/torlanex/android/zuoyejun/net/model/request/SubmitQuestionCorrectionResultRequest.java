package com.torlanex.android.zuoyejun.net.model.request;

import com.torlanex.android.zuoyejun.activities.homework.model.SubmitHomeworkQuestionAnswerItem;

import java.util.List;

public class SubmitQuestionCorrectionResultRequest {
    public String homeworkQuestionSingleSubmissionId;
    public List<SubmitHomeworkQuestionAnswerItem> answers;
}
