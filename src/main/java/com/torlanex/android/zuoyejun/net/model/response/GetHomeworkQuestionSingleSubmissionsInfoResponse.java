package com.torlanex.android.zuoyejun.net.model.response;

import com.torlanex.android.zuoyejun.activities.homework.model.SubmitHomeworkQuestionAnswerItem;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a homework submission, in answering order: the group it belongs to, its own
 * submission id and the answers given so far (one per blank).
 */
public class GetHomeworkQuestionSingleSubmissionsInfoResponse implements Serializable {
    public String homeworkQuestionGroupId;
    public String homeworkQuestionSingleSubmissionId;
    public List<SubmitHomeworkQuestionAnswerItem> answers;
}
