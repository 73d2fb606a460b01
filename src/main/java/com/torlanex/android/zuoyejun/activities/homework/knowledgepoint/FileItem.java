/*
 * Wraps a KnowledgePointItem as the content of a leaf tree node. Its layout id equals
 * FileNodeBinder's, which lets NodeAdapter route these rows and their taps to that binder.
 */
package com.torlanex.android.zuoyejun.activities.homework.knowledgepoint;

import com.torlanex.android.zuoyejun.net.model.response.KnowledgePointItem;
import com.torlanex.android.zuoyejun.tly.R;

/**
 * The content of a last-level tree node, a knowledge point that can be chosen; FileNodeBinder draws it.
 */
public class FileItem implements TreeNode.Item {
    public KnowledgePointItem knowledgePoint;

    public FileItem(KnowledgePointItem knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_knowledge_point_file;
    }
}
