/*
 * Callback reporting either a user paired with a chosen answer-sheet item, or that the choice was
 * cleared.
 */
package com.torlanex.android.zuoyejun.callbacks;

import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.UserInfosModel;

public interface AnswerSheetListener {

    void onAnswerItemSelected(UserInfosModel user, AnswerSheetItemNormal answerSheet);

    void onCleared();

}
