/*
 * Base list fragment that gets already-fetched pages through onGetDatas and switches between the
 * list and an empty view. On attach it takes the host activity as its LoadCompleteListener, and it
 * tells that listener to dismiss its loading indicator each time a page is delivered.
 */
package com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.listener.LoadCompleteListener;
import com.lm.android.utils.ListUtils;
import com.lm.android.widgets.NothingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表类中封装了{@link NothingView 空view}
 * {@link SwipeRefreshLayout 下拉刷新}
 */
public abstract class BaseRecycleViewFragment<T> extends BaseFragment {
    //下拉刷新控件
    private SwipeRefreshLayout refreshLayout;
    //列表适配器
    public ItemClickRecyclerAdapter adapter;
    //列表控件
    private RecyclerView recyclerView;
    //加载完成的回调接口
    private LoadCompleteListener loadCompleteListener;
    //存放列表中Item的数组
    private List<T> items = new ArrayList<>();
    //标识列表的总数
    private int total;
    //空布局
    private NothingView emptyView;
    //当前页码
    private int page = 0;
    //当前是否正在获取
    private boolean loading = false;


    /**
     * The cast throws ClassCastException unless the host activity implements LoadCompleteListener,
     * as BaseContentActivity does.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadCompleteListener = (LoadCompleteListener) getActivity();
    }

    /**
     * 获取到数据之后，调用该方法
     *
     * @param pageIndex 当前页码
     * @param total     总数
     * @param datas     当前页的数据
     */
    public void onGetDatas(int pageIndex, int total, List<T> datas) {
        loadCompleteListener.dismissLoading();
        loading = false;
        // useSwipeRefresh is checked first so that refreshLayout is not read when the subclass
        // opts out of swipe refresh.
        if (useSwipeRefresh() && refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        this.total = total;
        // Page 0 replaces the list and later pages append, e.g. page 1 with 10 rows after 10 gives
        // 20.
        if (pageIndex == 0) {
            items.clear();
        }
        items.addAll(datas);
        // The adapter is notified only when there are rows; an empty list hides the RecyclerView
        // instead.
        if (ListUtils.isEmpty(items)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

    }

    protected abstract boolean useSwipeRefresh();

    /**
     * 点击Item时，回调该方法
     * @param position  item当前的position
     */
    public abstract void itemClick(int position);
}
