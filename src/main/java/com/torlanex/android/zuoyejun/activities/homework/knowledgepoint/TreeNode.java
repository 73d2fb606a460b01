/*
 * A mutable tree node holding its content, a parent link, an ordered child list and an expanded
 * flag. NodeAdapter reads all four to decide which rows show, how far each is indented and where
 * taps go.
 */
package com.torlanex.android.zuoyejun.activities.homework.knowledgepoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the knowledge-point tree: its content (a DirItem or a FileItem), its parent, its children and
 * whether its children are shown.
 */
public class TreeNode<T extends TreeNode.Item> {

    /** The content of a node names the row layout that shows it. */
    public interface Item {
        int getLayoutId();
    }

    private final T content;
    private TreeNode parent;
    /**
     * Returned live by getChildList; children added through that list get no parent link, so their
     * depth stays 0.
     */
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean expanded;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    /**
     * Sets only the link upward and does not add this node to the parent's childList; addChild
     * keeps both sides in step.
     */
    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    /** Adds the child and makes this node its parent. */
    public void addChild(TreeNode child) {
        childList.add(child);
        child.parent = this;
    }

    /**
     * True for any node without children, including one whose content is a DirItem.
     */
    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** 0 for a root, 1 for its children, and so on. */
    int getDepth() {
        // Counts parent links recursively, so the cost grows with depth.
        return parent == null ? 0 : parent.getDepth() + 1;
    }
}
