/*
 * Lists STUDENTORGANIZATION messages in a swipe-refreshable list separated by default dividers,
 * and opens a detail screen when a row is tapped. initView shows a loading dialog and requests the
 * first page. The base class parses each reply through getTypeToken and binds items with bindItem.
 * openDetail parses the message's embedded JSON content to pick the URL passed to the detail
 * activity, with the tly_home_Corporation string as the title prefix.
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

public class StudentFragment extends BaseContentListFragment<GetNoticeMessageResponseModel> {

    public static StudentFragment newInstance() {
        StudentFragment fragment = new StudentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void initView(View fillView) {
        super.initView(fillView);
        // Runs after super.initView so the adapter exists before the first request; the loading
        // dialog covers the initial load.
        showLoadingDialog();
        fetchData();
    }

    @Override
    protected TypeToken getTypeToken() {
        // The anonymous TypeToken subclass keeps the nested list type at runtime so Gson can parse
        // the wrapped message list.
        return new TypeToken<BaseGetResponseModel<List<GetNoticeMessageResponseModel>>>() {
        };
    }


    @Override
    protected boolean useSwipeRefresh() {
        return true;
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, GetNoticeMessageResponseModel data) {
        // updateTime is read as epoch milliseconds and shown as a two-digit year, month and day
        // with Chinese unit characters.
        String time = TimeUtils.milliseconds2String(data.updateTime, new SimpleDateFormat("yy年MM月dd日"));
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_time = holder.getView(R.id.tv_time);
        tv_title.setText(data.title);
        tv_time.setText(time);
    }

    @Override
    protected int getItemViewType(int position, GetNoticeMessageResponseModel data) {
        // The same row layout is reused by TeacherFragment.
        return R.layout.tly_item_student;
    }

    @Override
    protected void onItemClick(int position, GetNoticeMessageResponseModel data) {
        openDetail(position, data);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Uses DividerDecoration's default drawable, not the fine divider used in the Community
        // list.
        return new DividerDecoration(activity);
    }

    @Override
    protected void fetchData() {
        GetMessageRequestModel requestParams = new GetMessageRequestModel();
        // Asks for one page of STUDENTORGANIZATION messages, with page from the base class and the
        // default page size.
        requestParams.messageType = "STUDENTORGANIZATION";
        requestParams.pageNumber = page;
        requestData(TLYUrls.getNoticeMessageForApp, requestParams);

    }

    protected void openDetail(int position, GetNoticeMessageResponseModel data){
        String content = data.content;
        // The message's content field is a JSON string, parsed here to read editType and url.
        ContentModel contentModel = gson.fromJson(content, new TypeToken<ContentModel>(){}.getType());
        // An editType of 0, which Gson also leaves when the field is absent, is treated as 1.
        if(contentModel.editType == 0){
            contentModel.editType = 1;
        }
        // As in the notice list, any value other than 1 opens the content's url, and 1 opens
        // staticUrl.
        if(contentModel.editType != 1){
            TLYDetailsActivity.start(activity,data.messageId, getString(R.string.tly_home_Corporation)+ "-",contentModel.url,contentModel.editType,data.title);
        }else{
            TLYDetailsActivity.start(activity,data.messageId, getString(R.string.tly_home_Corporation)+ "-",data.staticUrl,contentModel.editType,data.title);
        }
    }
}
