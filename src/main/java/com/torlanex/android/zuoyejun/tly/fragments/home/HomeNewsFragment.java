/*
 * Shows messages of type NEWS as a swipe-refreshable list of title and date rows, with no divider
 * between them. BaseContentListFragment runs the list: fetchData requests the current page from
 * getNoticeMessageForApp, and getTypeToken gives the reply's shape. The item hooks cast each entry
 * to GetNoticeMessageResponseModel and pass it to bindNewsItem, getItemLayout or openDetail. The
 * first page loads as soon as the view is built. A tap opens TLYDetailsActivity on either the
 * content url or the static page, chosen by editType.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter.BaseViewHolder;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYDetailsActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetMessageRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.ContentModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetNoticeMessageResponseModel;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;
import com.lm.android.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class HomeNewsFragment extends BaseContentListFragment {

    @Override
    protected void onItemClick(int position, Object o) {
        openDetail(position, (GetNoticeMessageResponseModel) o);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position, Object o) {
        bindNewsItem(viewHolder, position, (GetNoticeMessageResponseModel) o);
    }

    @Override
    protected int getItemViewType(int position, Object o) {
        return getItemLayout(position, (GetNoticeMessageResponseModel) o);
    }


    /**
     * Attaches an empty argument bundle, so getArguments is non-null for this fragment.
     */
    public static HomeNewsFragment newInstance() {
        HomeNewsFragment fragment = new HomeNewsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        // showHead is not changed here, unlike in the excellent-book list, so the base's own value
        // decides the head.
        super.initView(rootView);
        showLoadingDialog();
        fetchData();
    }

    @Override
    protected boolean useSwipeRefresh() {
        return true;
    }

    @Override
    protected TypeToken getTypeToken() {
        return new TypeToken<BaseGetResponseModel<List<GetNoticeMessageResponseModel>>>() {
        };
    }

    protected void bindNewsItem(BaseViewHolder viewHolder, int position,
                                GetNoticeMessageResponseModel model) {
        // Two-digit year here, where the excellent-book list uses four digits; the format uses the
        // default locale.
        String time = TimeUtils.milliseconds2String(model.updateTime,
                new SimpleDateFormat("yy年MM月dd日"));
        TextView titleTextView = viewHolder.getView(R.id.tv_title);
        TextView timeTextView = viewHolder.getView(R.id.tv_time);
        titleTextView.setText(model.title);
        timeTextView.setText(time);
    }

    protected int getItemLayout(int position,
                                GetNoticeMessageResponseModel model) {
        // The layout id doubles as the single view type for every row.
        return R.layout.tly_item_dyamic;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Returning null means no item decoration, so rows are drawn without dividers.
        return null;
    }

    @Override
    protected void fetchData() {
        GetMessageRequestModel requestModel = new GetMessageRequestModel();
        requestModel.messageType = "NEWS";
        // page is the base class's counter, and this method only copies it into the request.
        requestModel.pageNumber = page;
        requestData(TLYUrls.getNoticeMessageForApp, requestModel);
    }

    /**
     * The content JSON's editType picks the page. A value of 3 opens contentModel.url; any other
     * value, 0 and 1 included, opens model.staticUrl. editType is passed through unchanged.
     * Example: editType 1 gives staticUrl in mode 1, and editType 3 gives the content url in mode
     * 3. The title prefix is the news string followed by "-".
     */
    protected void openDetail(int position, GetNoticeMessageResponseModel model) {
        String contentString = model.content;
        ContentModel contentModel = gson.fromJson(contentString,
                new TypeToken<ContentModel>() {
                }.getType());
        if (contentModel.editType == 3) {
            TLYDetailsActivity.start(activity, model.messageId,
                    getString(R.string.tly_home_news) + "-",
                    contentModel.url, contentModel.editType,
                    model.title);
        } else {
            TLYDetailsActivity.start(activity, model.messageId,
                    getString(R.string.tly_home_news) + "-",
                    model.staticUrl, contentModel.editType,
                    model.title);
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
