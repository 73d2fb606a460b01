/*
 * Suggestion content and user reference, with tenant id prefilled by default.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class CreateSuggestionRequest {
    public String content;
    public String userRef;
    public String currentUserTenantId = "000002";
}
