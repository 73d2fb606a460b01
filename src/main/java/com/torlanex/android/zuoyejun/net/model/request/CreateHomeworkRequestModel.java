package com.torlanex.android.zuoyejun.net.model.request;

public class CreateHomeworkRequestModel {
    public String subjectId;
}
