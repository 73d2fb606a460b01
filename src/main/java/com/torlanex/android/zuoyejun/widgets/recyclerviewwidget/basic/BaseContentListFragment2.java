package com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;

import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.NothingView;

import java.util.List;

public abstract class BaseContentListFragment2<T> extends BaseFragment {

    NothingView nothingView;

    SwipeRefreshLayout refreshLayout;
    ImageView headImage;

    protected ItemClickRecyclerAdapter adapter;

    protected List<T> items;

    boolean loading = false;

    protected int page = 0;

    protected long totalCount;

    public boolean showHead = true;


    /**
     * 根据业务需求，覆写这个方法，服务器返回数据加载后录入你需要的东西。
     *
     * @param items
     */
    protected void onDataLoaded(List<T> items) {

    }

    public abstract T convertResponseToAppModel(Object response);

}
