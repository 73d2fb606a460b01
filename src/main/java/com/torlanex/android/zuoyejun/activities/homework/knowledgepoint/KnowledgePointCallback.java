/*
 * A single method that receives the chosen points as KnowledgePointItem values rather than as tree
 * nodes.
 */
package com.torlanex.android.zuoyejun.activities.homework.knowledgepoint;

import com.torlanex.android.zuoyejun.net.model.response.KnowledgePointItem;

import java.util.List;

/**
 * Implemented by the activity hosting KnowledgePointsFragment: told of the chosen knowledge points.
 */
public interface KnowledgePointCallback {
    void onKnowledgePointsSelected(List<KnowledgePointItem> kps);
}
