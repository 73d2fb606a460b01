/*
 * Holds content, creation method, answer items and analysis text. Unlike the upload request,
 * analysis here is a plain String, and answers is null until set.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItem;

import java.util.ArrayList;

public class NextHomeworkQuestionGroupDetailsResponse {
    public String content;
    public String createMethod;
    public ArrayList<AnswerSheetItem> answers;
    public String analysis;
}
