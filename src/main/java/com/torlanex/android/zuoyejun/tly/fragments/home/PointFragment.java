/*
 * Lists POINT messages in a swipe-refreshable list. Each row shows a title, a time and a thumbnail
 * whose image URL sits inside the message's JSON content. initView requests the first page without
 * a loading dialog. The base class parses each reply via getTypeToken and passes every item to
 * bindItem. A tap calls openDetail, which parses the same content again to decide whether the
 * detail activity loads the content's url or the message's staticUrl.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter.BaseViewHolder;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYDetailsActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetMessageRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.ContentModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetNoticeMessageResponseModel;
import com.torlanex.android.zuoyejun.utils.RoundedCornersTransform;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;
import com.lm.android.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class PointFragment extends BaseContentListFragment<GetNoticeMessageResponseModel> {

    public static PointFragment newInstance() {
        PointFragment fragment = new PointFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View fillView) {
        // Unlike the other lists in this package, no loading dialog is shown before the first
        // fetch.
        super.initView(fillView);
        fetchData();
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
        TextView timeView = holder.getView(R.id.tv_time);
        ImageView iconView = holder.getView(R.id.iv_icon);
        LinearLayout readLayout = holder.getView(R.id.ll_read);
        TextView titleView = holder.getView(R.id.tv_title);

        String content = data.content;
        // The embedded content is parsed on every bind because the thumbnail URL exists only
        // inside that JSON string.
        ContentModel contentModel = gson.fromJson(content, new TypeToken<ContentModel>(){}.getType());
        titleView.setText(data.title);
        // Shows a four-digit year, dashes, and time on a 12-hour clock, because hh in
        // SimpleDateFormat yields hours 1 to 12.
        timeView.setText(TimeUtils.milliseconds2String(data.updateTime, new SimpleDateFormat("yyyy-MM-dd hh:mm")));
        // Glide loads the thumbnail through RoundedCornersTransform with 10, shows
        // ic_item_coolclass until it arrives, then cross-fades it in. Calling into() on a recycled
        // ImageView replaces any earlier load for it.
        Glide.with(activity).load(contentModel.image)
                .transform(new RoundedCornersTransform(activity, 10))
                .placeholder(R.drawable.ic_item_coolclass)
                .crossFade()
                .into(iconView);

        readLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected int getItemViewType(int position, GetNoticeMessageResponseModel data) {
        // A single layout for every row, so the layout id is the only view type.
        return R.layout.tly_item_point;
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
        // Point rows get no divider.
        return null;
    }

    @Override
    protected void fetchData() {
        GetMessageRequestModel requestParams = new GetMessageRequestModel();
        // Asks for one page of POINT messages, with page from the base class and the request
        // model's default page size.
        requestParams.messageType = "POINT";
        requestParams.pageNumber = page;
        requestData(TLYUrls.getNoticeMessageForApp, requestParams);

    }

    protected void openDetail(int position, GetNoticeMessageResponseModel data){
        String content = data.content;
        // The content JSON is parsed again here to read editType and url.
        ContentModel contentModel = gson.fromJson(content, new TypeToken<ContentModel>(){}.getType());
        // An editType of 0, including an absent field, is treated as 1.
        if(contentModel.editType == 0){
            contentModel.editType = 1;
        }
        // Only editType 3 opens the content's url; every other value opens staticUrl. The title
        // prefix is the tly_home_view string plus a hyphen.
        if(contentModel.editType == 3){
            TLYDetailsActivity.start(activity,data.messageId, getString(R.string.tly_home_view)+ "-",contentModel.url,contentModel.editType,data.title);
        }else{
            TLYDetailsActivity.start(activity,data.messageId, getString(R.string.tly_home_view)+ "-",data.staticUrl,contentModel.editType,data.title);
        }
    }
}
