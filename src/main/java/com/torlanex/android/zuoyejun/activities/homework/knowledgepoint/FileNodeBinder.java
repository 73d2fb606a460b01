/*
 * Fills leaf rows, matched through the file layout id it shares with FileItem, and passes taps on
 * them to a FileSelectListener. The list of chosen nodes is held by reference and can be swapped
 * through setSelectedNodes. NodeAdapter calls that before it redraws every row.
 */
package com.torlanex.android.zuoyejun.activities.homework.knowledgepoint;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.tly.R;

import java.util.List;

/**
 * Rows of the last-level knowledge points: the name and a check mark. When choosing, a leaf is checked while it
 * is among the chosen nodes; when showing the chosen points, every leaf is checked. A tap goes to the listener.
 */
public class FileNodeBinder extends NodeBinder<FileNodeBinder.FileViewHolder> {

    /** KnowledgePointsFragment.TYPE_SHOW_KNOWLEDGE_POINT: the chosen points are shown. */
    private static final int TYPE_SHOW_KNOWLEDGE_POINT = 2;

    /**
     * Compared against TYPE_SHOW_KNOWLEDGE_POINT (2); any other value means check marks come from
     * membership in selectedNodes.
     */
    private final int showType;
    private final FileSelectListener listener;
    /**
     * Not final because NodeAdapter swaps it. TreeNode does not override equals, so contains
     * matches only the very same node objects that are in the tree.
     */
    private List<TreeNode> selectedNodes;

    public FileNodeBinder(int showType, FileSelectListener listener, List<TreeNode> selectedNodes) {
        this.showType = showType;
        this.listener = listener;
        this.selectedNodes = selectedNodes;
    }

    /**
     * Package-private; NodeAdapter.setSelectedNodes reaches every FileNodeBinder through this
     * method.
     */
    void setSelectedNodes(List<TreeNode> selectedNodes) {
        this.selectedNodes = selectedNodes;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listitem_knowledge_point_file;
    }

    @Override
    public FileViewHolder provideViewHolder(View itemView) {
        return new FileViewHolder(itemView);
    }

    @Override
    public void bindView(FileViewHolder holder, int position, TreeNode node) {
        holder.name.setText(((FileItem) node.getContent()).knowledgePoint.name);
        // In show mode the || stops before contains is called, so selectedNodes may be null there;
        // in any other mode it must be non-null or binding throws.
        holder.check.setChecked(showType == TYPE_SHOW_KNOWLEDGE_POINT
                || selectedNodes.contains(node));
    }

    @Override
    public void onLeafClick(TreeNode node) {
        // The listener is called for every leaf tap and must not be null.
        listener.onFileSelected(node);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final CheckBox check;

        public FileViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            check = itemView.findViewById(R.id.checkbox);
        }
    }
}
