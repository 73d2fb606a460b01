/*
 * Response data holding only a url string.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class GetUserRecordDownloadResponse {
    public String url;

}
