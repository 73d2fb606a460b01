package com.torlanex.android.zuoyejun.net.model.request;

public class AuthorizeRequest {
    public String token;
    public String name;
    public String tenantId;
}
