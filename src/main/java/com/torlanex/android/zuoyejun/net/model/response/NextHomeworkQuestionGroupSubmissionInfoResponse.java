/*
 * Serializable pairing of content text with a list of submission items. Java serialization of a
 * non-empty list also needs each HomeworkQuestionSingleSubmissionsItem to be Serializable.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkQuestionSingleSubmissionsItem;

import java.io.Serializable;
import java.util.List;

public class NextHomeworkQuestionGroupSubmissionInfoResponse implements Serializable {
    public String content;
    public List<HomeworkQuestionSingleSubmissionsItem> homeworkQuestionSingleSubmissions;
}
