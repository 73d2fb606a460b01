/*
 * Correctness entry for one key, with a student count and a list of students.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

import java.util.List;

public class CorrectRateItemModel {
    public String key;
    public boolean isCorrect;
    public int studentAmount;
    public List<String> studentList;
}
