/*
 * An empty class with no fields or methods.
 */
package com.torlanex.android.zuoyejun.activities.homework.model;

public class AnswerSheetItemToUpload {
}
