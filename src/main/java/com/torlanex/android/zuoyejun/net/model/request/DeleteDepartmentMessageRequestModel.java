package com.torlanex.android.zuoyejun.net.model.request;

public class DeleteDepartmentMessageRequestModel {
    public String messageId;
}
