package com.torlanex.android.zuoyejun.net.model.response;

public class CreateHomeworkResponseModel {
    public String homeworkId;
}
