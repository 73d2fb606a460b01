/*
 * Serializable holder of one question id.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;

public class QuestionCorrectItem implements Serializable {
    public String homeworkQuestionSingleId;
}
