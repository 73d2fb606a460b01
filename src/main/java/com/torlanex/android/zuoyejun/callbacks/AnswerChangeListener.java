/*
 * Callback that hands one changed answer-sheet item to its listener.
 */
package com.torlanex.android.zuoyejun.callbacks;

import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItemNormal;

public interface AnswerChangeListener {

    void onAnswerChanged(AnswerSheetItemNormal answer);

}
