package com.torlanex.android.zuoyejun.net.model.response;

import java.io.Serializable;

/**
 * One question of a homework submission, in answering order: the group it belongs to and its own
 * submission id.
 */
public class GetHomeworkQuestionSingleSubmissionsInfoResponse implements Serializable {
    public String homeworkQuestionGroupId;
    public String homeworkQuestionSingleSubmissionId;
}
