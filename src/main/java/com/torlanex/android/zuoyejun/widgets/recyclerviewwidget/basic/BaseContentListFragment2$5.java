package com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic;

import android.view.View;

import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel2;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback2;
import com.torlanex.android.zuoyejun.tly.R;
import com.lm.android.utils.ListUtils;

class BaseContentListFragment2$5 extends BaseGetResponseCallback2 {
    BaseContentListFragment2 fragment;

    @Override
    public void onGetDatas(BaseGetPayloadModel2 model) {
        fragment.loading = false;
        fragment.dismissLoadingDialog();
        fragment.refreshLayout.setRefreshing(false);
        fragment.totalCount = model.totalCount;
        if (fragment.page == 0) {
            fragment.items.clear();
        }
        fragment.onDataLoaded(model.values);
        fragment.items.addAll(model.values);
        fragment.adapter.notifyDataSetChanged();
        if (ListUtils.isEmpty(fragment.items)) {
            fragment.showHead = false;
            fragment.headImage.setVisibility(View.GONE);
            fragment.nothingView.setupTextContent(fragment.activity.getResources().getString(R.string.none_data));
            fragment.nothingView.setVisibility(View.VISIBLE);
        } else {
            fragment.nothingView.setVisibility(View.GONE);
        }
    }

    @Override
    public Object convertModel(Object response) {
        return fragment.convertResponseToAppModel(response);
    }

    @Override
    public void onRequestFailedOpt() {
        fragment.dismissLoadingDialog();
        fragment.loading = false;
        fragment.showHead = false;
        fragment.refreshLayout.setRefreshing(false);
        fragment.headImage.setVisibility(View.GONE);
        fragment.nothingView.setupTextContent(fragment.activity.getResources().getString(R.string.request_error));
        fragment.nothingView.setVisibility(View.VISIBLE);
    }

    protected BaseContentListFragment2$5() {
        super(null, null, null, 0);
    }
}
