/*
 * Fills the rows of tree nodes that have children. NodeAdapter finds this binder through the
 * directory layout id it shares with DirItem, then uses provideViewHolder and bindView for each of
 * those rows.
 */
package com.torlanex.android.zuoyejun.activities.homework.knowledgepoint;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.tly.R;

/**
 * Rows of knowledge points that hold others: an arrow (down when open, right when closed) and the name.
 */
public class DirectoryBinder extends NodeBinder<DirectoryBinder.DirectoryViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.listitem_knowledge_point_directory;
    }

    @Override
    public DirectoryViewHolder provideViewHolder(View itemView) {
        return new DirectoryViewHolder(itemView);
    }

    @Override
    public void bindView(DirectoryViewHolder holder, int position, TreeNode node) {
        // The arrow follows the node's expanded flag as it is when the row is bound, so it
        // reflects the state only after this row is bound again.
        holder.arrow.setImageResource(node.isExpanded() ? R.mipmap.ic_arrow_down : R.mipmap.ic_arrow_right);
        // The cast requires the node's content to be a DirItem; any other content type here throws
        // ClassCastException.
        holder.name.setText(((DirItem) node.getContent()).knowledgePoint.name);
    }

    public static class DirectoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView arrow;
        private final TextView name;

        public DirectoryViewHolder(View itemView) {
            super(itemView);
            arrow = itemView.findViewById(R.id.arrow);
            name = itemView.findViewById(R.id.name);
        }

        /**
         * Gives code outside the holder access to the arrow view, which is otherwise private.
         */
        public ImageView getArrowView() {
            return arrow;
        }
    }
}
