package com.torlanex.android.zuoyejun.net.model.response;

public class RecommendHomeworkSubmissionResponse {
    public boolean isRecommended;
}
