package com.torlanex.android.zuoyejun.net.model.response;

public class GetApplicationResponseModel {
    public String rsaModulus;
    public String rsaPublicExponent;
    public String tenantId;
}
