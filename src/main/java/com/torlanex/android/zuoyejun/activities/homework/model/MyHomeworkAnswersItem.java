/*
 * Serializable answer with its reference and submission answer id.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;

public class MyHomeworkAnswersItem implements Serializable {
    public String answer;
    public String answerRef;
    public String homeworkQuestionSingleSubmissionAnswerId;
}
