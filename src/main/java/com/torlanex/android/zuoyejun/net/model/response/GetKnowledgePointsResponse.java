package com.torlanex.android.zuoyejun.net.model.response;

import java.util.List;

public class GetKnowledgePointsResponse {
    public String version;
    public List<KnowledgePointItem> kps;
}
