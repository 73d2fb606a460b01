package com.torlanex.android.zuoyejun.net.model.response;

import com.torlanex.android.zuoyejun.activities.homework.model.GradingHomeworkAnswerItem;

import java.util.List;

public class GradingHomeworkResponse {
    public String type;
    public boolean submissionIsRecommended;
    public List<GradingHomeworkAnswerItem> answerInfo;
}
