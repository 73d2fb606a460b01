/*
 * Wraps a KnowledgePointItem as the content of a tree node that has children. Its layout id equals
 * DirectoryBinder's, and NodeAdapter uses that shared id to pick DirectoryBinder for these rows.
 */
package com.torlanex.android.zuoyejun.activities.homework.knowledgepoint;

import com.torlanex.android.zuoyejun.net.model.response.KnowledgePointItem;
import com.torlanex.android.zuoyejun.tly.R;

/**
 * The content of a tree node that holds other knowledge points; DirectoryBinder draws it.
 */
public class DirItem implements TreeNode.Item {
    public KnowledgePointItem knowledgePoint;

    public DirItem(KnowledgePointItem knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_knowledge_point_directory;
    }
}
