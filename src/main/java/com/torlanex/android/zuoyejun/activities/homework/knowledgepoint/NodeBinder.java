/*
 * Base class for the binders of one row kind. NodeAdapter picks a binder by getLayoutId, gets a
 * holder for the inflated row from provideViewHolder and fills it with bindView. onLeafClick does
 * nothing unless overridden.
 */
package com.torlanex.android.zuoyejun.activities.homework.knowledgepoint;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the rows of one kind of node for NodeAdapter: the rows whose content has this binder's layout id.
 */
public abstract class NodeBinder<VH extends RecyclerView.ViewHolder> {

    public abstract int getLayoutId();

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    /** A tap on the row of a node without children. */
    public void onLeafClick(TreeNode node) {
    }
}
