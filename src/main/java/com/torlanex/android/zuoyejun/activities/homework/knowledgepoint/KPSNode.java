/*
 * A plain, mutable pair of a knowledge point and a list of child holders. childs starts empty, so
 * a new node has no children until some are added.
 */
package com.torlanex.android.zuoyejun.activities.homework.knowledgepoint;

import com.torlanex.android.zuoyejun.net.model.response.KnowledgePointItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A knowledge point with the points under it, while the tree is being built.
 */
public class KPSNode {
    public KnowledgePointItem self;
    public List<KPSNode> childs = new ArrayList<>();

    public KPSNode(KnowledgePointItem self) {
        this.self = self;
    }
}
