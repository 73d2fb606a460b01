package com.torlanex.android.zuoyejun.net.model.request;

import com.torlanex.android.zuoyejun.activities.homework.model.AnalysisItem;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItem;
import com.torlanex.android.zuoyejun.activities.homework.model.StatementItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateQuestionsRequestModel implements Serializable {
    public String createMethod;
    public String homeworkId;
    public StatementItem statement;
    public ArrayList<AnswerSheetItem> answers;
    public AnalysisItem analysis;
}
