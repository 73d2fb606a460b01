package com.torlanex.android.zuoyejun.net.model.response;

public class GetGroupBasicResponseModel {
    public String avatar;
    public String classNumber;
    public String createrName;
}
