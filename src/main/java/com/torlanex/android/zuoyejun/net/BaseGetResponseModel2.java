/*
 * The same envelope as BaseGetResponseModel, but with a payload whose values are typed as a List,
 * for use by BaseGetResponseCallback2.
 */
package com.torlanex.android.zuoyejun.net;

/**
 * 基础返回数据，payload为BaseGetPayloadModel2
 *
 */

public class BaseGetResponseModel2<T> {

    public String result;
    public String message;
    public BaseGetPayloadModel2<T> payload;

}
