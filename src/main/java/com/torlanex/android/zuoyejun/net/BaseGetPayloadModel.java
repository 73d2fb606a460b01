/*
 * Holds the payload part of a GET reply: paging counters plus a values field of any type, which
 * callers cast as they need (MeFragment treats it as a List).
 */
package com.torlanex.android.zuoyejun.net;

/**
 * 基础数据负载,对应网络请求的payload字段
 */
public class BaseGetPayloadModel<T> {

    public Long endCount;
    public Long pageNumber;
    public Integer pageSize;
    public Long pageTotal;
    public Long startCount;
    public Long totalCount;
    public T values;

}
