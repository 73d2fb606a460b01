package com.torlanex.android.zuoyejun.net.model.response;

public class AuthenticateResponseModel {
    public String token;
    public String tenantId;
    public long serverTime;
}
