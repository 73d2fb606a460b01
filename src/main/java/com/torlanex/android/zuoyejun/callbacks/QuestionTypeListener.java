/*
 * Callback that receives a question type given as a string.
 */
package com.torlanex.android.zuoyejun.callbacks;

public interface QuestionTypeListener {

    void onGetQuestionType(String type);

}
