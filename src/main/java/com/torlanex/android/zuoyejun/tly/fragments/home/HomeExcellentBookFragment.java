/*
 * Shows messages of type EXCELLENTBOOK as a swipe-refreshable list of title and date rows,
 * separated by dividers. BaseContentListFragment runs the list: fetchData asks
 * getNoticeMessageForApp for the current page, and getTypeToken gives the shape of the reply. The
 * item hooks cast each entry to GetNoticeMessageResponseModel and hand it to bindBookItem,
 * getItemLayout or openDetail. initView loads the first page at once behind a loading dialog. A
 * tap parses the entry's JSON content to decide whether TLYDetailsActivity opens the static page
 * or the content's own url.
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
import com.torlanex.android.zuoyejun.widgets.DividerDecoration;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;
import com.lm.android.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class HomeExcellentBookFragment extends BaseContentListFragment {


    @Override
    protected void onItemClick(int position, Object o) {
        openDetail(position, (GetNoticeMessageResponseModel) o);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position, Object o) {
        bindBookItem(viewHolder, position, (GetNoticeMessageResponseModel) o);
    }

    @Override
    protected int getItemViewType(int position, Object o) {
        return getItemLayout(position, (GetNoticeMessageResponseModel) o);
    }


    /**
     * Attaches an empty argument bundle, so getArguments is non-null for this fragment.
     */
    public static HomeExcellentBookFragment newInstance() {
        HomeExcellentBookFragment fragment = new HomeExcellentBookFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        // Cleared before super.initView, which shows or hides the head by it.
        showHead = false;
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

    protected void bindBookItem(BaseViewHolder viewHolder, int position,
                                GetNoticeMessageResponseModel model) {
        // updateTime is printed as year, month and day with a four-digit year and Chinese unit
        // characters, in the default locale. The news list uses a two-digit year instead.
        String time = TimeUtils.milliseconds2String(model.updateTime,
                new SimpleDateFormat("yyyy年MM月dd日"));
        TextView titleTextView = viewHolder.getView(R.id.tv_title);
        TextView timeTextView = viewHolder.getView(R.id.tv_time);
        titleTextView.setText(model.title);
        timeTextView.setText(time);
    }

    /**
     * The layout id doubles as the view type, so every row has one type and one layout.
     */
    protected int getItemLayout(int position,
                                GetNoticeMessageResponseModel model) {
        return R.layout.tly_item_excellentbook;
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Rows are separated by DividerDecoration, whereas the news list passes null and has no
        // dividers.
        return new DividerDecoration(activity);
    }

    @Override
    protected void fetchData() {
        // 优质书籍&文章
        GetMessageRequestModel requestModel = new GetMessageRequestModel();
        requestModel.messageType = "EXCELLENTBOOK";
        // page is the base class's counter, and this method only copies it into the request.
        requestModel.pageNumber = page;
        requestData(TLYUrls.getNoticeMessageForApp, requestModel);
    }

    /**
     * The content field holds JSON that is parsed into ContentModel, and its editType picks the
     * target. Example: editType 0 is turned into 1 and, like 1, opens model.staticUrl in mode 1.
     * editType 2 opens contentModel.url and passes mode 3 rather than 2. The title prefix is the
     * reading string followed by "-".
     */
    protected void openDetail(int position, GetNoticeMessageResponseModel model) {
        String content = model.content;
        ContentModel contentModel = gson.fromJson(content,
                new TypeToken<ContentModel>() {
                }.getType());
        // A 0 editType, such as an int field that the JSON omits, is handled as 1.
        if (contentModel.editType == 0) {
            contentModel.editType = 1;
        }
        if (contentModel.editType == 1) {
            TLYDetailsActivity.start(activity, model.messageId,
                    getString(R.string.tly_home_reading) + "-", model.staticUrl, contentModel.editType,
                    model.title);
        } else if (contentModel.editType != 1) {
            // Any editType other than 1 ends up here, with the mode fixed at 3 and the url taken
            // from the content JSON.
            TLYDetailsActivity.start(activity, model.messageId,
                    getString(R.string.tly_home_reading) + "-", contentModel.url,
                    3, model.title);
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
