/*
 * The top-level GET reply: a result status string that the callbacks match without regard to case,
 * a message that is shown or logged on failure, and the payload.
 */
package com.torlanex.android.zuoyejun.net;

/**
 * 基础返回数据
 *
 */
public class BaseGetResponseModel<T> {
    public String result;
    public String message;
    public BaseGetPayloadModel<T> payload;
}
