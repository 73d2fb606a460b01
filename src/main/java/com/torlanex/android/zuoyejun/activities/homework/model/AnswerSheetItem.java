/*
 * Serializable answer sheet entry: a type string and its answers.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.io.Serializable;
import java.util.List;

public class AnswerSheetItem implements Serializable {
    public String type;
    public List<AnswerItemNormal> answers;
}
