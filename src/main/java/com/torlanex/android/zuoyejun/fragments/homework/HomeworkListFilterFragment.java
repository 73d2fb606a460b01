/*
 * Shows a single-choice list of filter labels. newInstance packs a show type and the labels into
 * the arguments; initData reads them and sizes the selection flags to match. initView binds each
 * label with its selected state, and a tap clears every flag and sets the tapped one. The host
 * reads the result through getShowType and getSelected.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.DividerItemDecoration;

public class HomeworkListFilterFragment extends BaseFragment {

    public static final int TYPE_TEACHER_BY_STATUS = 1;
    public static final int TYPE_TEACHER_BY_CLASSES = 2;
    public static final int TYPE_STUDENT_BY_SUBJECT = 3;
    public static final int TYPE_STUDENT_BY_STATUS = 4;

    private RecyclerView recyclerView;
    private ItemClickRecyclerAdapter filterAdapter;
    private int showType;
    private String[] items;
    private boolean[] selected;

    /**
     * items must not be null, because initData sizes the selection array from its length.
     */
    public static HomeworkListFilterFragment newInstance(int showType, String[] items) {
        HomeworkListFilterFragment fragment = new HomeworkListFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        bundle.putStringArray("items", items);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Returns the live array rather than a copy, so a caller sees later taps and can change the
     * state the rows are bound from.
     */
    public boolean[] getSelected() {
        return selected;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_list_filter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to TYPE_TEACHER_BY_STATUS when no show type was passed.
        showType = getArguments().getInt("showType", TYPE_TEACHER_BY_STATUS);
        items = getArguments().getStringArray("items");
        // Every flag starts false, so nothing is selected until the first tap.
        selected = new boolean[items.length];
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        filterAdapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                TextView name = holder.getView(R.id.name);
                ImageView status = holder.getView(R.id.status);
                name.setText(items[position]);
                // Mirrors selected[position] onto the icon's selected state, so the row that was
                // tapped shows as chosen.
                status.setSelected(selected[position]);
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.listitem_homework_list_filter_item;
            }

            @Override
            public int getItemCount() {
                return items.length;
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(filterAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 1, 1, 0, R.color.colorDividerLight));
        filterAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int position) {
                // Only one label can be chosen at a time. With 3 labels, tapping row 2 gives
                // [false, false, true]. Tapping the same row again keeps it selected, so once
                // something is chosen the selection can't go back to none.
                for (int n = 0; n < selected.length; n++) {
                    selected[n] = false;
                }
                selected[position] = true;
                filterAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
