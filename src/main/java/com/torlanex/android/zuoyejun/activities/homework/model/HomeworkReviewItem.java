/*
 * Serializable pair of a group id and that group's CreateQuestionsRequestModel, both set by the
 * constructor. Java serialization of this object only succeeds if that model can be serialized
 * too.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import com.torlanex.android.zuoyejun.net.model.request.CreateQuestionsRequestModel;

import java.io.Serializable;

public class HomeworkReviewItem implements Serializable {
    public String homeworkGroupId;
    public CreateQuestionsRequestModel homeworkGroupItem;

    public HomeworkReviewItem(String homeworkGroupId, CreateQuestionsRequestModel homeworkGroupItem) {
        this.homeworkGroupId = homeworkGroupId;
        this.homeworkGroupItem = homeworkGroupItem;
    }
}
