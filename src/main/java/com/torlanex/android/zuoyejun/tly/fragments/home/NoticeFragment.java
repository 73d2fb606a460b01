/*
 * Shows NOTICE messages in a swipe-refreshable list and marks the messages counted as unread with
 * a visible point. The unread state lives in the unReadNotices field. onResume reloads it from a
 * JSON string in app properties, onDataLoaded extends it from each loaded page, and bindItem reads
 * it to show or hide the point. onPause passes it to TLYServiceStarter. A tap parses the message's
 * embedded content to choose the URL for the detail activity.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter.BaseViewHolder;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYDetailsActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.UnReadNotices;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetMessageRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.ContentModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetNoticeMessageResponseModel;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.tly.utils.TLYServiceStarter;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends BaseContentListFragment<GetNoticeMessageResponseModel> {
    /**
     * Holds the newest update time seen and the ids that get a point. It is null until onResume
     * finds a stored value or the first page arrives.
     */
    private UnReadNotices unReadNotices;

    public static NoticeFragment newInstance() {
        NoticeFragment fragment = new NoticeFragment();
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
    public void onResume() {
        super.onResume();
        // Reloads the stored unread state each time the fragment resumes. If nothing is stored,
        // the current field is kept, so state built by onDataLoaded is not lost.
        String notices = TLYAppPropertyHelper.getUnreadNotices(appProperty);
        if(notices != null){
            this.unReadNotices = gson.fromJson(notices, new TypeToken<UnReadNotices>(){}.getType());
        }
        // Rebinds every row so the points match the state just loaded.
        adapter.notifyDataSetChanged();
    }

    // Keeps the newest update time and the ids of the messages marked with a point
    @Override
    protected void onDataLoaded(List<GetNoticeMessageResponseModel> data) {
        // With no prior state, every item on the page is marked, and the timestamp becomes the
        // largest updateTime. For example, items at 100, 300 and 200 give a timestamp of 300 and
        // three ids.
        if(unReadNotices == null){
            this.unReadNotices = new UnReadNotices();
            unReadNotices.ids = new ArrayList<>();
            for(GetNoticeMessageResponseModel model : data){
                if(unReadNotices.timestamp < model.updateTime){
                    unReadNotices.timestamp = model.updateTime;
                }
                unReadNotices.ids.add(model.messageId);
            }
        }else{
            // readUntil is captured before the loop so each item is compared with the old mark,
            // not with one raised earlier in the same loop. With a timestamp of 200 and items at
            // 300, 250 and 100, the first two ids are added and the timestamp becomes 300.
            long readUntil = unReadNotices.timestamp;
            for(GetNoticeMessageResponseModel model : data){
                if(readUntil < model.updateTime){
                    unReadNotices.timestamp = Math.max(unReadNotices.timestamp, model.updateTime);
                    unReadNotices.ids.add(model.messageId);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hands the current unread state to TLYServiceStarter every time the fragment pauses.
        TLYServiceStarter.startUpdateUnreadNotices(activity, unReadNotices);
    }

    @Override
    protected TypeToken getTypeToken() {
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
        ImageView point = holder.getView(R.id.point);
        // Reset first because row views are recycled; without it, a point left visible for another
        // message would carry over to this row.
        point.setVisibility(View.INVISIBLE);
        // The point is shown only when state exists, its id list is non-empty and it contains this
        // message's id.
        if(unReadNotices != null && !ListUtils.isEmpty(unReadNotices.ids) && unReadNotices.ids.contains(data.messageId)){
            point.setVisibility(View.VISIBLE);
        }
        // Uses a four-digit year, unlike the two-digit year in the Community, Student and Teacher
        // lists.
        String time = TimeUtils.milliseconds2String(data.updateTime, new SimpleDateFormat("yyyy年MM月dd日"));
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_time = holder.getView(R.id.tv_time);
        tv_title.setText(data.title);
        tv_time.setText(time);
    }

    @Override
    protected int getItemViewType(int position, GetNoticeMessageResponseModel data) {
        return R.layout.tly_item_notices;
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
        // Notice rows get no divider.
        return null;
    }

    @Override
    protected void fetchData() {
        GetMessageRequestModel requestParams = new GetMessageRequestModel();
        requestParams.messageType = "NOTICE";
        requestParams.pageNumber = page;
        // Notices are fetched 50 per page; the other lists leave pageSize at the request model's
        // default.
        requestParams.pageSize = 50;
        requestData(TLYUrls.getNoticeMessageForApp, requestParams);
    }

    protected void openDetail(int position, GetNoticeMessageResponseModel data){
        String content = data.content;
        // The embedded content JSON is parsed again on each tap to read editType and url.
        ContentModel contentModel = gson.fromJson(content, new TypeToken<ContentModel>(){}.getType());
        // An editType of 0, which includes content with no editType field, is treated as 1.
        if(contentModel.editType == 0){
            contentModel.editType = 1;
        }
        // Any value other than 1 opens the content's own url, whereas the Community, Point and
        // Teacher lists send only 3 there. A value of 1 opens staticUrl. The title prefix is the
        // tly_home_notice string plus a hyphen.
        if(contentModel.editType != 1){
            TLYDetailsActivity.start(activity,data.messageId, getResources().getString(R.string.tly_home_notice)+ "-",contentModel.url,contentModel.editType,data.title);
        }else if(contentModel.editType == 1){
            TLYDetailsActivity.start(activity,data.messageId, getResources().getString(R.string.tly_home_notice)+ "-",data.staticUrl,contentModel.editType,data.title);
        }
    }
}
