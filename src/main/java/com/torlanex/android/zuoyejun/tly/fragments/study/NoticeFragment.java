/*
 * Lists notice messages of type EVALUATION as a vertical list with dividers, loading pages from
 * getNoticeMessageForApp as the user scrolls or refreshes. initView shows a loading dialog and
 * requests the first page, and the base class parses replies with getTypeToken and binds each
 * item. When an item is tapped, its content field, which holds a JSON string, is parsed into a
 * ContentModel. That model's editType decides which URL the detail screen gets.
 */
package com.torlanex.android.zuoyejun.tly.fragments.study;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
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

public class NoticeFragment extends BaseContentListFragment<GetNoticeMessageResponseModel> {


    /**
     * Takes no parameters; an empty bundle is still attached as the arguments.
     */
    public static NoticeFragment newInstance() {
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The dialog is shown before the first request starts; it is not dismissed in this class.
        showLoadingDialog();
        fetchData();
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected TypeToken<BaseGetResponseModel<List<GetNoticeMessageResponseModel>>> getTypeToken() {
        return new TypeToken<BaseGetResponseModel<List<GetNoticeMessageResponseModel>>>() {
        };
    }

    @Override
    protected void onNetSuccess(int requestFrom) {

    }

    @Override
    protected void onNetFailed(int requestFrom) {

    }

    @Override
    protected boolean useSwipeRefresh() {
        return true;
    }

    @Override
    protected void bindItem(ItemClickRecyclerAdapter.BaseViewHolder holder, int position, GetNoticeMessageResponseModel item) {
        // updateTime is taken as milliseconds, and the pattern gives a four-digit year and
        // two-digit month and day joined by 年, 月 and 日.
        String timeStr = TimeUtils.milliseconds2String(item.updateTime, new SimpleDateFormat("yyyy年MM月dd日"));
        TextView title = holder.getView(R.id.tv_title);
        TextView timeTV = holder.getView(R.id.tv_time);

        title.setText(item.title);
        timeTV.setText(timeStr);
    }

    @Override
    protected int getItemViewType(int position, GetNoticeMessageResponseModel item) {
        // One layout is used for every notice, holding only the title and the date.
        return R.layout.tly_item_dyamic;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Draws a fine divider line between rows.
        return new DividerDecoration(activity, R.drawable.recycle_line_divider_fine);
    }


    @Override
    protected void fetchData() {
        GetMessageRequestModel requestModel = new GetMessageRequestModel();
        // The message type is fixed, so only EVALUATION notices are requested; no page size is set
        // here.
        requestModel.messageType = "EVALUATION";
        requestModel.pageNumber = page;
        requestData(TLYUrls.getNoticeMessageForApp, requestModel);
    }

    @Override
    protected void onItemClick(int position, GetNoticeMessageResponseModel item) {//进入相应的新闻通告
        openNoticeDetail(position, item);
    }

    protected void openNoticeDetail(int position, GetNoticeMessageResponseModel item) {
        String contentJson = item.content;
        // The content is parsed with the base class's gson instance into a ContentModel.
        ContentModel model = gson.fromJson(contentJson, new TypeToken<ContentModel>() {
        }.getType());
        // An int field missing from the JSON stays 0, so such content goes down the type-1 path.
        // For example, content with no editType becomes 1 and opens item.staticUrl.
        if (model.editType == 0) {//未设置时按类型1处理
            model.editType = 1;
        }

        // Only type 3 opens the URL carried inside the content; every other value opens the item's
        // staticUrl. The literal "a" and the title are passed through unchanged.
        if (model.editType == 3) {//类型3使用内容自带的地址
            TLYDetailsActivity.start(activity, item.messageId, "a", model.url, model.editType, item.title);
        } else {
            TLYDetailsActivity.start(activity, item.messageId, "a", item.staticUrl, model.editType, item.title);
        }
    }

}
