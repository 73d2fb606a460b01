/*
 * FileNodeBinder hands each tapped leaf node to this callback.
 */
package com.torlanex.android.zuoyejun.activities.homework.knowledgepoint;

/**
 * Told when a last-level knowledge point is tapped.
 */
public interface FileSelectListener {
    void onFileSelected(TreeNode fileNode);
}
