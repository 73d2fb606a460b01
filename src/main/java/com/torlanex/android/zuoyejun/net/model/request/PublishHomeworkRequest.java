package com.torlanex.android.zuoyejun.net.model.request;

import java.util.List;

/**
 * Publishes the saved homework to the chosen classes and groups, with its knowledge points.
 */
public class PublishHomeworkRequest {
    public String homeworkId;
    public List<String> departmentIds;
    public List<String> knowledgePointIds;
}
