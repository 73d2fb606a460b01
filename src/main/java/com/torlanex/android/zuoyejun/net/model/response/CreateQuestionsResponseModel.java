package com.torlanex.android.zuoyejun.net.model.response;

public class CreateQuestionsResponseModel {
    public String homeworkGroupId;
}
