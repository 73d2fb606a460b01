/*
 * Flattens a TreeNode forest into shownNodes, the depth-first list of rows on screen. The list is
 * kept in step with the expanded flags stored on the nodes. A row's view type is its content's
 * layout id; that id both inflates the row and, through binderFor, picks the NodeBinder that
 * builds and fills its holder. A tap goes first to the optional OnItemClickListener, then either
 * opens or closes a parent in place with range notifications or reaches the leaf's binder.
 */
package com.torlanex.android.zuoyejun.activities.homework.knowledgepoint;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of nodes as a list: every root, and the children of every open node, indented by depth. A tap
 * on a node with children opens or closes it; a tap on a leaf goes to its binder.
 */
public class NodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Returns true to stop the adapter handling the tap. */
    public interface OnItemClickListener {
        boolean onItemClick(TreeNode node, RecyclerView.ViewHolder holder);
    }

    /**
     * Searched in order by binderFor, so each layout id needs a binder and only the first match is
     * used.
     */
    private final List<? extends NodeBinder> binders;
    /**
     * Rows in pre-order: each node is followed by all its shown descendants, and an index here is
     * the adapter position.
     */
    private final List<TreeNode> shownNodes = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public NodeAdapter(List<TreeNode> rootNodes, List<? extends NodeBinder> binders) {
        this.binders = binders;
        // Roots that are already expanded show their open subtrees at once.
        addShown(rootNodes, shownNodes);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Shows another tree. */
    public void refresh(List<TreeNode> rootNodes) {
        // The rebuild reads the expanded flags stored on the nodes, so open and closed states
        // carry over to whatever tree is passed in.
        shownNodes.clear();
        addShown(rootNodes, shownNodes);
        notifyDataSetChanged();
    }

    /** Gives the leaf binders the chosen leaves and redraws the rows. */
    public void setSelectedNodes(List<TreeNode> selectedNodes) {
        for (NodeBinder binder : binders) {
            if (binder instanceof FileNodeBinder) {
                ((FileNodeBinder) binder).setSelectedNodes(selectedNodes);
            }
        }
        // Redraws every row so check marks follow the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shownNodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, which onCreateViewHolder then inflates directly
        // as a layout resource.
        return shownNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // binderFor throws IllegalStateException when no binder has this layout id.
        return binderFor(viewType).provideViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = shownNodes.get(position);
        View itemView = holder.itemView;
        // 24dp per level in pixels; at density 3.0 the indent is 72 px, so a node at depth 2 gets
        // 144 px of left padding.
        int indent = (int) (24 * itemView.getResources().getDisplayMetrics().density);
        // Left padding is set on every bind so a recycled row never keeps an earlier depth's
        // indent; the other paddings are kept.
        itemView.setPadding(node.getDepth() * indent, itemView.getPaddingTop(), itemView.getPaddingRight(),
                itemView.getPaddingBottom());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time rather than the bound position, because opening
                // or closing rows above shifts this row.
                int at = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to a row, so the tap is dropped.
                if (at == RecyclerView.NO_POSITION) return;
                TreeNode clicked = shownNodes.get(at);
                // A listener that returns true consumes the tap; neither toggling nor onLeafClick
                // happens.
                if (onItemClickListener != null && onItemClickListener.onItemClick(clicked, holder)) return;
                // A leaf is any node whose child list is empty now, whatever its content type.
                if (clicked.isLeaf()) {
                    binderFor(clicked.getContent().getLayoutId()).onLeafClick(clicked);
                } else {
                    toggle(clicked, at);
                }
            }
        });
        binderFor(getItemViewType(position)).bindView(holder, position, node);
    }

    /** Opens the node (its shown children go in below it) or closes it (every row below it goes). */
    private void toggle(TreeNode node, int position) {
        // The node's rows below it begin right after its own row.
        int start = position + 1;
        if (node.isExpanded()) {
            int count = 0;
            // Descendants are contiguous in pre-order, so counting stops at the first row that is
            // not under the node. With the node at 2, an open child at 3, leaves at 4 and 5 and a
            // sibling at 6, start is 3 and count ends at 3.
            while (start + count < shownNodes.size() && isBelow(shownNodes.get(start + count), node)) {
                count++;
            }
            // Clearing the sub-list removes that range from shownNodes itself.
            shownNodes.subList(start, start + count).clear();
            // Only this node's flag is cleared; open descendants keep theirs, so opening this node
            // again also brings back their rows.
            node.setExpanded(false);
            notifyItemRangeRemoved(start, count);
        } else {
            node.setExpanded(true);
            List<TreeNode> rows = new ArrayList<>();
            // addShown follows the children's own expanded flags, which restores earlier open
            // subtrees under the node.
            addShown(node.getChildList(), rows);
            shownNodes.addAll(start, rows);
            notifyItemRangeInserted(start, rows.size());
        }
    }

    /**
     * Walks parent links upward, comparing by identity; a node is never below itself, and a root
     * is below nothing.
     */
    private static boolean isBelow(TreeNode node, TreeNode ancestor) {
        for (TreeNode up = node.getParent(); up != null; up = up.getParent()) {
            if (up == ancestor) return true;
        }
        return false;
    }

    /**
     * Recursive pre-order walk whose depth equals the tree's depth; collapsed nodes add only their
     * own row.
     */
    private static void addShown(List<TreeNode> nodes, List<TreeNode> into) {
        for (TreeNode node : nodes) {
            into.add(node);
            if (node.isExpanded()) addShown(node.getChildList(), into);
        }
    }

    /**
     * Linear search by layout id; the error names the id so a missing binder is easy to spot.
     */
    private NodeBinder binderFor(int layoutId) {
        for (NodeBinder binder : binders) {
            if (binder.getLayoutId() == layoutId) return binder;
        }
        throw new IllegalStateException("no binder for layout " + layoutId);
    }
}
