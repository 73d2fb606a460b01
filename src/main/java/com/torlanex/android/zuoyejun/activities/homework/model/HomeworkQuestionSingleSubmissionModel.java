/*
 * Serializable pair of a question group id and a single-submission id.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;

public class HomeworkQuestionSingleSubmissionModel implements Serializable {
    public String homeworkQuestionGroupId;
    public String homeworkQuestionSingleSubmissionId;
}
