/*
 * Groups a statement, a list of answer items and an analysis with two string fields. The item
 * types come from the homework model package, and every field starts null.
 */
package com.torlanex.android.zuoyejun.net.model.request;

import com.torlanex.android.zuoyejun.activities.homework.model.AnalysisItem;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItemToUpload;
import com.torlanex.android.zuoyejun.activities.homework.model.StatementItem;

import java.util.ArrayList;

public class CreateQuestionsToUploadRequestModel {
    public String createMethod;
    public String homeworkId;
    public StatementItem statement;
    /**
     * Declared as ArrayList rather than List, so callers must supply that concrete type.
     */
    public ArrayList<AnswerSheetItemToUpload> answers;
    public AnalysisItem analysis;
}
