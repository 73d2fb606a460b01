/*
 * Suggestion content and user reference, with no tenant id field at all.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class CreateSuggestionRequestModel {
    public String content;
    public String userRef;
}
