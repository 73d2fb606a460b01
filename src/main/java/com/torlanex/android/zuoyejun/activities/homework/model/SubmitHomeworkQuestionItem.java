/*
 * Serializable wrapper around the list of answers for one question.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;
import java.util.List;

public class SubmitHomeworkQuestionItem implements Serializable {
    public List<SubmitHomeworkQuestionAnswerItem> answers;
}
