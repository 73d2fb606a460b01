package com.torlanex.android.zuoyejun.net;

/**
 * post请求返回数据
 *
 */
public class BasePostResponseModel<T> {
    /**
     * The callbacks compare result case-insensitively against "success" and known error codes.
     * payload has no paging wrapper.
     */
    public String result;
    public String message;
    public T payload;
}
