package com.torlanex.android.zuoyejun.net.model.request;

public class GetSystemErrorMessageRequestModel {
    public String locale;
}
