package com.torlanex.android.zuoyejun.net.model.response;

public class AuthorizeResponse {
    public String longTicket;
    public String userType;
}
