/*
 * One answer to grade next to its standard answer and answer reference.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

public class GradingHomeworkAnswerItem {
    public String standardAnswer;
    public String answerRef;
    public String answer;
}
