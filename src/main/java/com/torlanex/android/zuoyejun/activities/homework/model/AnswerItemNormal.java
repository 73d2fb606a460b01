/*
 * Serializable answer entry: a standard answer, an answer reference and a submission answer id.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;

public class AnswerItemNormal implements Serializable {
    public String standardAnswer;
    public String answerRef;
    public String homeworkQuestionSingleSubmissionAnswerId;
}
