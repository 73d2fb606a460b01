/*
 * Base list screen that loads paged server data into a RecyclerView and shows an empty or error
 * view when nothing arrives. initData builds the backing list and an adapter that reads straight
 * from it. initView wires the views, pull-to-refresh and a load-more scroll listener, and both
 * listeners adjust page before calling the subclass's fetchData. requestData sends the request,
 * and its callback merges each page into items and toggles the empty view. The loading flag, page
 * and totalCount are shared by the listeners and the callbacks so that only one request runs at a
 * time.
 */
package com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.LoadMoreScrollListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.widgets.NothingView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseContentListFragment<T> extends BaseFragment {

    private NothingView nothingView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ImageView headImage;


    protected ItemClickRecyclerAdapter adapter;

    /**
     * Backing list that the adapter reads for its count, binding and clicks, so every change must
     * be followed by notifyDataSetChanged.
     */
    protected List<T> items;

    /**
     * True from requestData until either callback returns; refresh and load-more do nothing while
     * it is set.
     */
    private boolean loading = false;

    /**
     * Zero-based page index; when it is 0, the next successful response replaces items instead of
     * appending to them.
     */
    protected int page = 0;

    /**
     * Total reported by the server, e.g. with 25 total and 20 loaded a scroll asks for the next
     * page, while with 25 loaded it does nothing.
     */
    protected long totalCount;

    /**
     * Read in initView to show or hide the head image; an empty response or a failure clears it.
     */
    public boolean showHead = true;

    @Override
    protected int getLayoutId() {
        // Only the swipe-refresh layout holds the refresh view and the head image, so without it
        // both fields stay null and later code checks for this.
        return useSwipeRefresh() ? R.layout.fragment_recycleview :
                R.layout.fragment_recycleview_without_swiperefreshlayout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        items = new ArrayList<>();
        // The adapter hands count, binding and item layout to items and the abstract hooks.
        adapter = new ItemClickRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                bindItem(holder, position, items.get(position));
            }

            @Override
            protected int getItemLayout(int position) {
                return BaseContentListFragment.this.getItemViewType(position, items.get(position));
            }
        };
        // The clicked position comes back as an int and is paired with the item at that index
        // before it reaches onItemClick.
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                onItemClick(value, items.get(value));
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        nothingView = rootView.findViewById(R.id.nothing_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        if (useSwipeRefresh()) {
            headImage = rootView.findViewById(R.id.iv_head);
            if (showHead) {
                headImage.setVisibility(View.VISIBLE);
            } else {
                headImage.setVisibility(View.GONE);
            }
            refreshLayout = rootView.findViewById(R.id.swiperefreshlayout);
            refreshLayout.setColorSchemeResources(com.lm.android.utils.R.color.colorPrimary, R.color.color_primary_pressed);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout
                    .OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh restarts at page 0 so that the response replaces the list.
                    if (!loading) {
                        page = 0;
                        fetchData();
                    }
                }
            });
        }
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        // A decoration is added only when the subclass returns one; null means none.
        if (createItemDecoration() != null) {
            recyclerView.addItemDecoration(createItemDecoration());
        }
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // Loads the next page only when no request is running and fewer items are held
                // than totalCount.
                if (!loading && items.size() < totalCount) {
                    page++;
                    fetchData();
                }
            }
        }));
    }

    protected abstract boolean useSwipeRefresh();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract RecyclerView.ItemDecoration createItemDecoration();

    protected abstract void fetchData();

    protected abstract void onItemClick(int position, T item);

    protected abstract void bindItem(ItemClickRecyclerAdapter.BaseViewHolder holder, int position, T item);

    protected abstract int getItemViewType(int position, T item);

    protected abstract TypeToken getTypeToken();

    /**
     * Sets loading, then sends a GET through the base fragment, parsing into the type from
     * getTypeToken, which must not be null. page must already hold the index being asked for.
     */
    protected void requestData(final String url, final Object params) {
        loading = true;
        getRequest(url, params, new BaseGetResponseCallback(activity, getTypeToken().getType(), gson, 59999) {
            @Override
            public void onGetDatas(BaseGetPayloadModel model) {
                loading = false;
                dismissLoadingDialog();
                // Without swipe refresh the layout has neither the refresh view nor the head image.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                totalCount = model.totalCount;
                // On the first page the old rows are dropped, so a refresh does not show them
                // twice.
                if (page == 0) {
                    items.clear();
                }
                // onDataLoaded gets only this page's values, before they are merged into items.
                onDataLoaded((List<T>) model.values);
                items.addAll((Collection<? extends T>) model.values);
                adapter.notifyDataSetChanged();
                // An empty result hides the head image for good by clearing showHead and shows the
                // no-data view.
                if (ListUtils.isEmpty(items)) {
                    showHead = false;
                    if (headImage != null) {
                        headImage.setVisibility(View.GONE);
                    }
                    nothingView.setupTextContent(activity.getResources().getString(R.string.none_data));
                    nothingView.setupImage(R.mipmap.ic_tly_nothingview_big);
                    nothingView.setBackgroundColor(activity.getResources().getColor(R.color.bg_nothing));
                    nothingView.setVisibility(View.VISIBLE);
                } else {
                    nothingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
                loading = false;
                showHead = false;
                // headImage is found together with refreshLayout in initView, so this null check
                // covers both.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    headImage.setVisibility(View.GONE);
                }
                nothingView.setupImage(R.mipmap.ic_tly_nothingview_big);
                nothingView.setBackgroundColor(activity.getResources().getColor(R.color.bg_nothing));
                nothingView.setupTextContent(activity.getResources().getString(R.string.request_error));
                nothingView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 根据业务需求，覆写这个方法，服务器返回数据加载后录入你需要的东西。
     *
     * @param items
     */
    protected void onDataLoaded(List<T> items) {

    }

    /**
     * Appends items given by the caller without a request, then resets the same loading, refresh
     * and empty-view state that a response would.
     */
    protected void addItems(List<T> items) {
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        loading = false;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (ListUtils.isEmpty(this.items)) {
            nothingView.setupTextContent(activity.getResources().getString(R.string.none_data));
            nothingView.setVisibility(View.VISIBLE);
        } else {
            nothingView.setVisibility(View.GONE);
        }
    }

}
