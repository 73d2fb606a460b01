package com.torlanex.android.zuoyejun.net.model.request;

public class GetKnowledgePointsRequest {
    public int subjectId;
    public String version;
}
