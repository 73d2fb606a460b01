/*
 * Paged list base whose request takes the response type as an argument and hands each response to
 * the subclass for conversion to T. requestData sets loading, and the callback replaces items on
 * page 0 or appends to them otherwise, then shows the list or the empty or error view. The views,
 * items and adapter must be set before a response arrives, since both callbacks use them without
 * null checks.
 */
package com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel2;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback2;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.widgets.NothingView;

import java.lang.reflect.Type;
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
     * responseType goes straight to the callback for parsing; page must already hold the index
     * being asked for so that page 0 replaces the list.
     */
    protected void requestData(final String url, final Object params, Type responseType) {
        loading = true;
        getRequest(url, params, new BaseGetResponseCallback2(activity, responseType, gson, 59999) {
            @Override
            public void onGetDatas(BaseGetPayloadModel2 model) {
                loading = false;
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                totalCount = model.totalCount;
                if (page == 0) {
                    items.clear();
                }
                onDataLoaded(model.values);
                items.addAll(model.values);
                adapter.notifyDataSetChanged();
                if (ListUtils.isEmpty(items)) {
                    showHead = false;
                    headImage.setVisibility(View.GONE);
                    nothingView.setupTextContent(activity.getResources().getString(R.string.none_data));
                    nothingView.setVisibility(View.VISIBLE);
                } else {
                    nothingView.setVisibility(View.GONE);
                }
            }

            @Override
            public Object convertModel(Object response) {
                return convertResponseToAppModel(response);
            }

            @Override
            public void onRequestFailedOpt() {
                // A failure hides the head image and shows the request-error text instead of the
                // list.
                dismissLoadingDialog();
                loading = false;
                showHead = false;
                refreshLayout.setRefreshing(false);
                headImage.setVisibility(View.GONE);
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

    public abstract T convertResponseToAppModel(Object response);

}
