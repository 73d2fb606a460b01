/*
 * Message id, title and content with a long update time.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class GetPointMessageResponseModel {
    public String messageId;
    public String title;
    public String content;
    public long updateTime;
}
