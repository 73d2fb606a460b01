/*
 * Shows knowledge points, items at depths 0 to 3 linked by parentId, as an expandable tree in a
 * RecyclerView. It has two modes: picking points (TYPE_ADD_KNOWLEDGE_POINT, the default) and
 * showing a chosen set, where a leaf selection removes that point (TYPE_SHOW_KNOWLEDGE_POINT).
 * newInstance stores the mode and both lists in the arguments; initData reads them, sorts the
 * points and calls buildNodeTree, which groups them into KPSNode objects, turns those into
 * TreeNodes and creates the NodeAdapter. initView attaches that adapter, so it relies on initData
 * having run first. The selectedNodes list is shared with FileNodeBinder and changed in place on
 * each leaf selection. Results go to the host activity through KnowledgePointCallback: in show
 * mode after every removal, in add mode from onViewClick on the bottom bar.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.DirItem;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.DirectoryBinder;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.FileItem;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.FileNodeBinder;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.FileSelectListener;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.KPSNode;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.KnowledgePointCallback;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.NodeAdapter;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.NodeBinder;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.TreeNode;
import com.torlanex.android.zuoyejun.net.model.response.KnowledgePointItem;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.widgets.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Desc: 知识点
 */
public class KnowledgePointsFragment extends BaseFragment {

    /**
     * Used when the "showType" argument is missing; in this mode the tree starts collapsed, the
     * bottom Done bar is visible and a leaf selection toggles that leaf in selectedNodes.
     */
    public static final int TYPE_ADD_KNOWLEDGE_POINT = 1; // 选择知识点.
    /**
     * In this mode expandAll is set, the bottom bar is hidden and a leaf selection removes that
     * point from the shown set and rebuilds the tree from what is left.
     */
    public static final int TYPE_SHOW_KNOWLEDGE_POINT = 2; // 展示知识点.

    // 知识点数据.
    private List<KnowledgePointItem> knowledgePoints;
    // 已经选择的.
    private List<KnowledgePointItem> selectedPoints;
    /**
     * Selected leaf TreeNodes. The same list instance goes to FileNodeBinder and to
     * NodeAdapter.setSelectedNodes, and after buildNodeTree the code only changes it in place with
     * add, remove or clear, never by reassigning the field.
     */
    private List<TreeNode> selectedNodes;

    // 展开还是全部收起.
    private boolean expandAll = false;
    // 展示的类型.
    private int showType;

    private RecyclerView recyclerView;
    // 适配器.
    private NodeAdapter adapter;
    // 根节点.
    private List<TreeNode> rootNodes;
    // 底部栏目.
    private RelativeLayout bottomBar;
    private TextView bottomText;

    /**
     * Taken from the host activity; the cast throws ClassCastException when the activity does not
     * implement KnowledgePointCallback.
     */
    private KnowledgePointCallback callback;

    /**
     * Both lists are cast to Serializable before putSerializable, so each must be a Serializable
     * List such as ArrayList or the cast fails here; null passes the cast, but initData sorts the
     * "kps" list and so needs it non-null.
     */
    public static KnowledgePointsFragment newInstance(int showType, List<KnowledgePointItem> knowledgePoints, List<KnowledgePointItem> selectedKps) {
        KnowledgePointsFragment fragment = new KnowledgePointsFragment();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        args.putSerializable("kps", (Serializable) knowledgePoints);
        args.putSerializable("kpsSelected", (Serializable) selectedKps);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (KnowledgePointCallback) getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_knowledge_points;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading dialog opened here is closed at the end of initView.
        showLoadingDialog();
        showType = getArguments().getInt("showType", TYPE_ADD_KNOWLEDGE_POINT);
        if (showType == TYPE_SHOW_KNOWLEDGE_POINT) expandAll = true;
        knowledgePoints = (List<KnowledgePointItem>) getArguments().getSerializable("kps");

        // A missing selection becomes an empty list, which sends buildNodeTree down its
        // no-selection branch.
        selectedPoints = (List<KnowledgePointItem>) getArguments().getSerializable("kpsSelected");
        if (selectedPoints == null) {
            selectedPoints = new ArrayList<>();
        }
        selectedNodes = new ArrayList<>();

        // In show mode every incoming depth-3 point counts as selected. Each one gets its own
        // chain of new TreeNodes up to its depth-0 ancestor, with parents matched by comparing id
        // to parentId case-insensitively. These chains are separate from the displayed tree, and
        // onFileSelected later walks them with getParent().
        if (showType == TYPE_SHOW_KNOWLEDGE_POINT) {
            for (KnowledgePointItem l4 : knowledgePoints) {
                if (l4.depth == 3) {

                    TreeNode<FileItem> nL4 = new TreeNode<>(new FileItem(l4));

                    for (KnowledgePointItem l3 : knowledgePoints) {

                        if (l3.depth == 2 && l3.id.equalsIgnoreCase(l4.parentId)) {
                            TreeNode<DirItem> nL3 = new TreeNode<>(new DirItem(l3));
                            for (KnowledgePointItem l2 : knowledgePoints) {
                                if (l2.depth == 1 && l2.id.equalsIgnoreCase(l3.parentId)) {
                                    TreeNode<DirItem> nL2 = new TreeNode<>(new DirItem(l2));
                                    for (KnowledgePointItem l1 : knowledgePoints) {
                                        if (l1.depth == 0 && l1.id.equalsIgnoreCase(l2.parentId)) {
                                            TreeNode<DirItem> nL1 = new TreeNode<>(new DirItem(l1));
                                            nL2.setParent(nL1);
                                        }
                                    }
                                    nL3.setParent(nL2);
                                }
                            }
                            nL4.setParent(nL3);
                        }
                    }
                    // The leaf is added even when no depth-2 parent matched; in that case no
                    // setParent call is made for it.
                    selectedNodes.add(nL4);
                }
            }
        }

        // 知识点数据排序.
        Collections.sort(knowledgePoints, new Comparator<KnowledgePointItem>() {
            @Override
            public int compare(KnowledgePointItem o1, KnowledgePointItem o2) {
                return o1.depth - o2.depth;
            }
        });
        // Collections.sort is stable, so this pass by educationalStageId keeps the depth order of
        // the first pass within each stage. For example, (stage 2, depth 1), (stage 1, depth 0),
        // (stage 2, depth 0) becomes stage 1 depth 0, stage 2 depth 0, stage 2 depth 1.
        Collections.sort(knowledgePoints, new Comparator<KnowledgePointItem>() {
            @Override
            public int compare(KnowledgePointItem o1, KnowledgePointItem o2) {
                return o1.educationalStageId - o2.educationalStageId;
            }
        });
        // 构建节点树.
        buildNodeTree();

        // Set only after buildNodeTree, because that call creates the adapter.
        adapter.setOnItemClickListener(new NodeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemClick(TreeNode node, RecyclerView.ViewHolder holder) {

                // 最底层节点不做收缩.
                if (node.isLeaf()) return false;

                // 为了防止频繁点击，错乱列表.
                try {
                    // The tag holds the time of the last accepted click on this row. On a row's
                    // first click the tag is null, unboxing it throws NullPointerException, and
                    // the catch stores the current time instead; any non-Long tag is handled the
                    // same way.
                    long lastTime = (long) holder.itemView.getTag();
                    // A click within 500 ms of the last accepted one returns true without updating
                    // the arrow. With clicks at 1000 ms and 1300 ms, the second is dropped; a
                    // third click at 1600 ms passes, because the tag still reads 1000 ms.
                    if (System.currentTimeMillis() - lastTime < 500) return true;
                } catch (Exception e) {
                    holder.itemView.setTag(System.currentTimeMillis());
                }

                // 记录本次点击的时间.
                holder.itemView.setTag(System.currentTimeMillis());
                ((DirectoryBinder.DirectoryViewHolder) holder).getArrowView()
                        .setImageResource(node.isExpanded() ? R.mipmap.ic_arrow_right : R.mipmap.ic_arrow_down);
                // Non-leaf holders are cast to DirectoryViewHolder, and the arrow image is chosen
                // from the isExpanded() value read at click time.
                return false;
            }
        });
    }

    /**
     * Groups the sorted knowledgePoints into a KPSNode forest, converts it into TreeNodes in
     * this.rootNodes, marks the preselected leaves and builds the adapter with its two binders.
     */
    private void buildNodeTree() {
        // 先构建出根节点.
        List<KPSNode> rootNodes = new ArrayList<>();
        // Each point placed in the forest is removed from knowledgePoints, and its loop index
        // steps back so the element that slides into that slot is not skipped. The field
        // afterwards holds only points whose parent was never matched. Matching runs root, then
        // depth-1 children, then depth 2, then depth 3, comparing ids case-insensitively.
        for (int i = 0; i < knowledgePoints.size(); i++) {
            KnowledgePointItem kpsItem = knowledgePoints.get(i);
            if (kpsItem.depth == 0) {
                KPSNode rootNode = new KPSNode(kpsItem);
                rootNodes.add(rootNode);
                knowledgePoints.remove(i);
                i--;
                String rootId = kpsItem.id;
                for (int j = 0; j < knowledgePoints.size(); j++) {
                    KnowledgePointItem l2kpsItem = knowledgePoints.get(j);
                    if (l2kpsItem.depth == 1 && rootId.equalsIgnoreCase(l2kpsItem.parentId)) {
                        KPSNode l2Node = new KPSNode(l2kpsItem);
                        rootNode.childs.add(l2Node);
                        knowledgePoints.remove(j);
                        j--;
                        // 取得l2的id.
                        String l2Id = l2kpsItem.id;
                        for (int k = 0; k < knowledgePoints.size(); k++) {
                            KnowledgePointItem l3kpsItem = knowledgePoints.get(k);
                            if (l3kpsItem.depth == 2 && l2Id.equalsIgnoreCase(l3kpsItem.parentId)) {
                                KPSNode l3Node = new KPSNode(l3kpsItem);
                                l2Node.childs.add(l3Node);
                                knowledgePoints.remove(k);
                                k--;
                                // 取得l3的id.
                                String l3Id = l3kpsItem.id;
                                for (int l = 0; l < knowledgePoints.size(); l++) {
                                    KnowledgePointItem l4kpsItem = knowledgePoints.get(l);
                                    if (l4kpsItem.depth == 3 && l3Id.equalsIgnoreCase(l4kpsItem.parentId)) {
                                        KPSNode l4Node = new KPSNode(l4kpsItem);
                                        l3Node.childs.add(l4Node);
                                        knowledgePoints.remove(l);
                                        l--;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 开始构建树节点.
        this.rootNodes = new ArrayList<>();
        // 第一层数据.
        for (KPSNode node : rootNodes) {
            // The local KPSNode list shadows the field, so the TreeNode roots are stored through
            // this.rootNodes.
            TreeNode<DirItem> rootNode = new TreeNode<>(new DirItem(node.self));
            // Roots start collapsed in add mode and expanded in show mode, the same as every inner
            // node set in addChildNodes.
            rootNode.setExpanded(expandAll);

            this.rootNodes.add(rootNode);
            addChildNodes(rootNode, node);
        }

        // 有已经选择的知识点.
        if (!ListUtils.isEmpty(selectedPoints)) {
            // 排序.
            Collections.sort(selectedPoints, new Comparator<KnowledgePointItem>() {
                @Override
                public int compare(KnowledgePointItem o1,
                                   KnowledgePointItem o2) {
                    // Sorts deepest first, so the depth-3 points lead the list and the loop below
                    // can stop at the first shallower point with break.
                    return -(o1.depth - o2.depth);
                }
            });
            // A selected depth-3 point is marked only when its depth-2, depth-1 and depth-0
            // ancestors are all in selectedPoints and the same id path exists in the tree. The
            // matching leaf from this.rootNodes is then appended to selectedNodes, so it is the
            // very object the adapter displays.
            for (KnowledgePointItem l4 : selectedPoints) {

                if (l4.depth == 3) {

                    for (KnowledgePointItem l3 : selectedPoints) {

                        if (l3.depth == 2 && l3.id.equalsIgnoreCase(l4.parentId)) {

                            for (KnowledgePointItem l2 : selectedPoints) {
                                if (l2.depth == 1 && l2.id.equalsIgnoreCase(l3.parentId)) {
                                    for (KnowledgePointItem l1 : selectedPoints) {

                                        if (l1.depth == 0 && l1.id.equalsIgnoreCase(l2.parentId)) {

                                            for (TreeNode node_l1 : this.rootNodes) {

                                                if (l1.id.equalsIgnoreCase(((DirItem) node_l1.getContent()).knowledgePoint.id)) {

                                                    for (TreeNode node_l2 : (List<TreeNode>) node_l1.getChildList()) {

                                                        if (l2.id.equalsIgnoreCase(((DirItem) node_l2.getContent()).knowledgePoint.id)) {

                                                            for (TreeNode node_l3 : (List<TreeNode>) node_l2.getChildList()) {

                                                                if (l3.id.equalsIgnoreCase(((DirItem) node_l3.getContent()).knowledgePoint.id)) {

                                                                    for (TreeNode node_l4 : (List<TreeNode>) node_l3.getChildList()) {

                                                                        // Every child of a depth-2 node here is a depth-3
                                                                        // point, and those never have children, so
                                                                        // addChildNodes made each of them a FileItem leaf.
                                                                        if (l4.id.equalsIgnoreCase(((FileItem) node_l4.getContent()).knowledgePoint.id)) {

                                                                            selectedNodes.add(node_l4);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    break;
                }
            }
        } else {
            if (showType == TYPE_ADD_KNOWLEDGE_POINT) {
                selectedNodes.clear();
            }
        }

        // FileNodeBinder receives the mode, the leaf listener and the shared selectedNodes list
        // itself.
        adapter = new NodeAdapter(this.rootNodes, Arrays.asList(new NodeBinder[]{
                new FileNodeBinder(showType, new FileSelectListener() {
                    @Override
                    public void onFileSelected(TreeNode fileNode) {

                        // Show mode: the selected leaf, and any other selected leaf with the same
                        // id, leave the selection. The rest is turned back into points, reported,
                        // and the displayed tree is rebuilt from those points alone.
                        if (showType == TYPE_SHOW_KNOWLEDGE_POINT) {
                            for (int l = 0; l < selectedNodes.size(); l++) {
                                TreeNode node_l4 = selectedNodes.get(l);

                                if (((FileItem) fileNode.getContent()).knowledgePoint.id.equalsIgnoreCase(((FileItem) node_l4.getContent()).knowledgePoint.id)) {
                                    // Every selected node with this id is removed; stepping the
                                    // index back keeps the next node from being skipped.
                                    selectedNodes.remove(l);
                                    l--;
                                }
                            }

                            // When nothing is left, an empty list is reported and the view is
                            // cleared, skipping the rebuild.
                            if (ListUtils.isEmpty(selectedNodes)) {
                                callback.onKnowledgePointsSelected(new ArrayList<KnowledgePointItem>());
                                adapter.refresh(new ArrayList<TreeNode>());
                                return;
                            }

                            // Each selected leaf adds itself and its three ancestors, reached with
                            // getParent() on the chains built in initData. A point already in the
                            // list (checked with KnowledgePointItem.equals) ends that leaf's walk,
                            // since its ancestors were added with it. Two leaves under one depth-2
                            // point give leaf1, depth 2, depth 1, depth 0, leaf2.
                            List<KnowledgePointItem> tempL4s = new ArrayList<>();
                            for (TreeNode node : selectedNodes) {

                                KnowledgePointItem l4 = ((FileItem) node.getContent()).knowledgePoint;
                                if (!tempL4s.contains(l4)) {
                                    tempL4s.add(l4);
                                } else {
                                    continue;
                                }

                                KnowledgePointItem l3 = ((DirItem) node.getParent().getContent()).knowledgePoint;
                                if (!tempL4s.contains(l3)) {
                                    tempL4s.add(l3);
                                } else {
                                    continue;
                                }

                                KnowledgePointItem l2 = ((DirItem) node.getParent().getParent().getContent()).knowledgePoint;
                                if (!tempL4s.contains(l2)) {
                                    tempL4s.add(l2);
                                } else {
                                    continue;
                                }

                                KnowledgePointItem l1 = ((DirItem) node.getParent().getParent().getParent().getContent()).knowledgePoint;
                                if (!tempL4s.contains(l1)) {
                                    tempL4s.add(l1);
                                }
                            }

                            // 知识点数据排序.
                            Collections.sort(tempL4s, new Comparator<KnowledgePointItem>() {
                                @Override
                                public int compare(KnowledgePointItem o1, KnowledgePointItem o2) {
                                    return o1.depth - o2.depth;
                                }
                            });
                            // A second stable sort, as in initData: the points are grouped by
                            // stage, and within each stage they stay ordered by depth.
                            Collections.sort(tempL4s, new Comparator<KnowledgePointItem>() {
                                @Override
                                public int compare(KnowledgePointItem o1, KnowledgePointItem o2) {
                                    return o1.educationalStageId - o2.educationalStageId;
                                }
                            });

                            // Reported before the loop below, which removes entries from this same
                            // list as it places them in the tree.
                            callback.onKnowledgePointsSelected(tempL4s);

                            // 先构建出根节点.
                            List<KPSNode> rootNodes = new ArrayList<>();
                            // Uses the same remove-and-step-back grouping as buildNodeTree,
                            // applied only to the points that remain.
                            for (int i = 0; i < tempL4s.size(); i++) {
                                KnowledgePointItem kpsItem = tempL4s.get(i);
                                if (kpsItem.depth == 0) {
                                    KPSNode rootNode = new KPSNode(kpsItem);
                                    rootNodes.add(rootNode);
                                    tempL4s.remove(i);
                                    i--;
                                    String rootId = kpsItem.id;
                                    for (int j = 0; j < tempL4s.size(); j++) {
                                        KnowledgePointItem l2kpsItem = tempL4s.get(j);
                                        if (l2kpsItem.depth == 1 && rootId.equalsIgnoreCase(l2kpsItem.parentId)) {
                                            KPSNode l2Node = new KPSNode(l2kpsItem);
                                            rootNode.childs.add(l2Node);
                                            tempL4s.remove(j);
                                            j--;
                                            // 取得l2的id.
                                            String l2Id = l2kpsItem.id;
                                            for (int k = 0; k < tempL4s.size(); k++) {
                                                KnowledgePointItem l3kpsItem = tempL4s.get(k);
                                                if (l3kpsItem.depth == 2 && l2Id.equalsIgnoreCase(l3kpsItem.parentId)) {
                                                    KPSNode l3Node = new KPSNode(l3kpsItem);
                                                    l2Node.childs.add(l3Node);
                                                    tempL4s.remove(k);
                                                    k--;
                                                    // 取得l3的id.
                                                    String l3Id = l3kpsItem.id;
                                                    for (int l = 0; l < tempL4s.size(); l++) {
                                                        KnowledgePointItem l4kpsItem = tempL4s.get(l);
                                                        if (l4kpsItem.depth == 3 && l3Id.equalsIgnoreCase(l4kpsItem.parentId)) {
                                                            KPSNode l4Node = new KPSNode(l4kpsItem);
                                                            l3Node.childs.add(l4Node);
                                                            tempL4s.remove(l);
                                                            l--;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // 开始构建树节点.
                            KnowledgePointsFragment.this.rootNodes = new ArrayList<>();
                            // 第一层数据.
                            for (KPSNode node : rootNodes) {
                                TreeNode<DirItem> rootNode = new TreeNode<>(new DirItem(node.self));
                                rootNode.setExpanded(expandAll);
                                KnowledgePointsFragment.this.rootNodes.add(rootNode);
                                addChildNodes(rootNode, node);
                            }

                            // The rebuilt roots replace the adapter's list; the chains held in
                            // selectedNodes are left as they are.
                            adapter.refresh(KnowledgePointsFragment.this.rootNodes);

                        } else {

                            // Add mode: a selection toggles the leaf in the shared list, with
                            // contains and indexOf comparing TreeNodes; an empty list simply gains
                            // the leaf.
                            if (ListUtils.isEmpty(selectedNodes)) {
                                selectedNodes.add(fileNode);
                            } else {
                                if (selectedNodes.contains(fileNode)) {
                                    int index = selectedNodes.indexOf(fileNode);
                                    selectedNodes.remove(index);
                                } else {
                                    selectedNodes.add(fileNode);
                                }
                            }

                            // Hands the same list instance back to the adapter after the change.
                            adapter.setSelectedNodes(selectedNodes);
                        }
                    }
                }, selectedNodes), new DirectoryBinder()}));
    }

    /**
     * 添加子节点.
     *
     * @param node 当前节点.
     * @param kps  知识点.
     */
    private void addChildNodes(TreeNode<DirItem> node, KPSNode kps) {
        // A child with no KPSNode children becomes a FileItem leaf at any depth, so a depth-1 or
        // depth-2 point with nothing under it shows as a leaf. Only points that have children
        // become DirItem nodes and recurse. setParent is called only on the DirItem node, which is
        // used only in the else branch.
        for (KPSNode childKps : kps.childs) {
            TreeNode<DirItem> childNode = new TreeNode<>(new DirItem(childKps.self));
            childNode.setParent(node);

            if (ListUtils.isEmpty(childKps.childs)) {
                node.addChild(new TreeNode(new FileItem(childKps.self)));
            } else {
                childNode.setExpanded(expandAll);
                node.addChild(childNode);
                addChildNodes(childNode, childKps);
            }
        }
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        // 底部栏.
        bottomBar = view.findViewById(R.id.bottom_bar);
        bottomText = bottomBar.findViewById(com.shanbay.mock.api.R.id.text);
        bottomText.setText(R.string.done);
        bottomBar.setOnClickListener(clickListener);

        // 显示.
        if (showType == TYPE_ADD_KNOWLEDGE_POINT) {
            // 选择知识点的情况下.
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            // 展示知识点的情况不显示.
            bottomBar.setVisibility(View.GONE);
        }

        // adapter is non-null here only if initData has already run buildNodeTree.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_answersheet_divider),
                LinearLayoutManager.VERTICAL,
                0,
                R.color.color_light_gray));

        // Closes the dialog that initData opened.
        dismissLoadingDialog();
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_bar:
                if (callback != null) {
                    // 去重.
                    List<KnowledgePointItem> tempL4s = new ArrayList<>();
                    // Builds the result from each selected leaf and its ancestors, up to the
                    // root: a leaf at depth 1 or 2 (a point with no children) has fewer above it.
                    // The list is in walk order, leaf first, and is not sorted here.
                    for (TreeNode node : selectedNodes) {

                        KnowledgePointItem l4 = ((FileItem) node.getContent()).knowledgePoint;
                        if (!tempL4s.contains(l4)) {
                            tempL4s.add(l4);
                        } else {
                            continue;
                        }

                        KnowledgePointItem l3 = ((DirItem) node.getParent().getContent()).knowledgePoint;
                        if (!tempL4s.contains(l3)) {
                            tempL4s.add(l3);
                        } else {
                            continue;
                        }

                        // A null grandparent means the leaf hangs directly under a root. For
                        // example, a depth-1 leaf gives itself and its root, then stops.
                        if (node.getParent().getParent() == null) continue;
                        KnowledgePointItem l2 = ((DirItem) node.getParent().getParent().getContent()).knowledgePoint;
                        if (!tempL4s.contains(l2)) {
                            tempL4s.add(l2);
                        } else {
                            continue;
                        }

                        // A depth-2 leaf gives three points and stops here; only a depth-3 leaf
                        // reaches the root on the last step.
                        if (node.getParent().getParent().getParent() == null) continue;
                        KnowledgePointItem l1 = ((DirItem) node.getParent().getParent().getParent().getContent()).knowledgePoint;
                        if (!tempL4s.contains(l1)) {
                            tempL4s.add(l1);
                        }
                    }

                    // The list is empty when no leaf is selected.
                    callback.onKnowledgePointsSelected(tempL4s);
                }
                break;
        }
    }

    /**
     * This class makes no network calls, so both hooks are left empty.
     */
    @Override
    protected void onNetSuccess(int apiCode) {
    }

    @Override
    protected void onNetFailed(int apiCode) {
    }
}
