/*
 * Notice title, content, messageId and staticUrl with a long update time.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class GetNoticeMessageByIdResponse {
    public long updateTime;
    public String title;
    public String content;
    public String messageId;
    public String staticUrl;
}
