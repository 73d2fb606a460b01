/*
 * Pairs a key with a content string.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class UserRecordUploadRequest {
    public String key;
    public String content;
}
