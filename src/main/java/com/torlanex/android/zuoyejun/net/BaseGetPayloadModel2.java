/*
 * Has the same paging counters as BaseGetPayloadModel, but types values as a List of T, the form
 * that BaseGetResponseCallback2 builds after converting each element.
 */
package com.torlanex.android.zuoyejun.net;

import java.util.List;

/**
 * 基础数据负载,对应网络请求的payload字段
 */
public class BaseGetPayloadModel2<T> {

    public Long endCount;
    public Long pageNumber;
    public Integer pageSize;
    public Long pageTotal;
    public Long startCount;
    public Long totalCount;
    public List<T> values;

}
