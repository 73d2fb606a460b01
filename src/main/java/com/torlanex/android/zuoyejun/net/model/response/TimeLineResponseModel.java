package com.torlanex.android.zuoyejun.net.model.response;

public class TimeLineResponseModel {
    public String id;
    public String userId;
    public String userName;
    public String avatar;
    public String content;
    public long createTime;
}
