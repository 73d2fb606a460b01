/*
 * Serializable per-user submission record: user id, name, submission id and status, group id, and
 * an int result that is 0 unless set.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;

public class UserInfosModel implements Serializable {
    public String userId;
    public String name;
    public String homeworkQuestionSingleSubmissionId;
    public String homeworkQuestionSingleSubmissionStatus;
    public int homeworkQuestionSingleSubmissionResult;
    public String homeworkQuestionGroupId;
}
