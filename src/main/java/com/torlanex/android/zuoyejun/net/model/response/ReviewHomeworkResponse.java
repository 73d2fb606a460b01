package com.torlanex.android.zuoyejun.net.model.response;

import java.util.List;

public class ReviewHomeworkResponse {
    public List<String> homeworkQuestionGroupIds;
}
