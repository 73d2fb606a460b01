/*
 * Serializable submission entry with the same fields as AnswerSheetItemNormal: type, submission
 * id, answers, knowledge points and the int hard.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import com.torlanex.android.zuoyejun.net.model.response.KnowledgePointItem;

import java.io.Serializable;
import java.util.List;

public class HomeworkQuestionSingleSubmissionsItem implements Serializable {
    public String type;
    public String homeworkQuestionSingleSubmissionId;
    public List<AnswerItemNormal> answers;
    public List<KnowledgePointItem> knowledgePoints;
    public int hard;
}
