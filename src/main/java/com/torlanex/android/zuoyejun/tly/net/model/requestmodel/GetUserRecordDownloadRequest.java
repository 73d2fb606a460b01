/*
 * Request data holding only a key string.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class GetUserRecordDownloadRequest {
    public String key;
}
