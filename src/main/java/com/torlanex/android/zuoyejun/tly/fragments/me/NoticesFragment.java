/*
 * Lists notices in a swipe-refreshable list, loaded and paged by the base list fragment. The base
 * class passes items to the hooks as plain Objects. They are cast to GetSystemNoticeResponseModel
 * and handed to bindNotice, getNoticeLayout and onNoticeClick, which subclasses can override. The
 * first load starts right after the view is set up and is shown behind a loading dialog.
 */
package com.torlanex.android.zuoyejun.tly.fragments.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetSystemNoticeResponseModel;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;
import com.lm.android.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class NoticesFragment extends BaseContentListFragment {

    public static NoticesFragment newInstance() {
        NoticesFragment fragment = new NoticesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TypeToken getTypeToken() {
        // Tells the base class to parse the response as a list of notices wrapped in
        // BaseGetResponseModel; the casts in the item hooks depend on this type.
        return new TypeToken<BaseGetResponseModel<List<GetSystemNoticeResponseModel>>>() {
        };
    }

    @Override
    protected boolean useSwipeRefresh() {
        return true;
    }

    @Override
    protected void onItemClick(int position, Object o) {
        onNoticeClick(position, (GetSystemNoticeResponseModel) o);
    }

    @Override
    protected void bindItem(ItemClickRecyclerAdapter.BaseViewHolder holder, int position, Object o) {
        bindNotice(holder, position, (GetSystemNoticeResponseModel) o);
    }

    @Override
    protected int getItemViewType(int position, Object o) {
        return getNoticeLayout(position, (GetSystemNoticeResponseModel) o);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The first fetch is started here, with a loading dialog over it.
        showLoadingDialog();
        fetchData();
    }

    protected void bindNotice(ItemClickRecyclerAdapter.BaseViewHolder holder, int position, GetSystemNoticeResponseModel item) {
        // Formats createTime, in milliseconds, as year, month and day followed by Chinese unit
        // characters; a new formatter is built on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String time = TimeUtils.milliseconds2String(item.createTime,sdf);

        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvTime = holder.getView(R.id.tv_time);
        tvTitle.setText(item.content);
        tvTime.setText(time);
    }

    protected int getNoticeLayout(int position, GetSystemNoticeResponseModel item) {
        // Every notice uses the same row layout whatever its position or content.
        return R.layout.tly_item_notices;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Supplies no divider or other decoration between notices.
        return null;
    }

    @Override
    protected void fetchData() {
        // Sends no request body and no paging values, so every call asks for the same list.
        requestData(TLYUrls.getTenantNoticeByTenantId, null);
    }

    @Override
    protected void onViewClick(View v) {
    }

    /**
     * Empty hook: tapping a notice does nothing unless a subclass overrides this.
     */
    protected void onNoticeClick(int noticePosition, GetSystemNoticeResponseModel item) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

}
