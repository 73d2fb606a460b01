/*
 * Request data holding only a message id.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class GetNoticeMessageByIdRequest {
    public String messageId;
}
