package com.torlanex.android.zuoyejun.net.model.request;

public class GetNewsListRequestModel {
    public int pageNumber;
    public int pageSize;
    public String filters;
}
