package com.torlanex.android.zuoyejun.net.model.response;

import com.torlanex.android.zuoyejun.activities.homework.model.AnswerItemNormal;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GetHomeworkQuestionSingleSubmissionSummaryResponse implements Serializable {
    public String questionType;
    public List<AnswerItemNormal> standardAnswerInfoList;
    public Map<String, List<String>> userAnswerInfo;
}
