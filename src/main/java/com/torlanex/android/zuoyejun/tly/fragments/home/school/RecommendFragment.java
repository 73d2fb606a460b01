/*
 * Lists "RECOMMEND" messages as books, each row with a cover, a title and an arrow. The list is
 * paged and can be refreshed by swiping, and tapping a row opens a book detail screen. fetchData
 * sends the message type and current page through requestData, and getTypeToken describes the
 * reply as a list of notice models. Each row's content is a JSON string parsed into RecommendModel
 * to find the cover image. Unlike the other lists here, no loading dialog is shown while the first
 * page loads.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home.school;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.adapter.bean.StringUtils;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter.BaseViewHolder;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYBookDetailActivity;
import com.torlanex.android.zuoyejun.tly.contentmodel.RecommendModel;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetMessageRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetNoticeMessageResponseModel;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.DividerDecoration;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;
import com.lm.android.utils.DrawableUtils;

import java.lang.reflect.Type;
import java.util.List;

public class RecommendFragment extends BaseContentListFragment {

    @Override
    protected void onItemClick(int position, Object item) {
        openBook(position, (GetNoticeMessageResponseModel) item);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object item) {
        bindRecommend(holder, position, (GetNoticeMessageResponseModel) item);
    }

    @Override
    protected int getItemViewType(int position, Object item) {
        return getItemLayout(position, (GetNoticeMessageResponseModel) item);
    }

    /**
     * No arguments are set; the fragment needs no input before it fetches.
     */
    public static BaseFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        // Assigned before super.initView, so the value is already false when the base class's
        // initView runs.
        showHead = false;
        super.initView(rootView);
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


    /**
     * The arrow drawable is rebuilt and the content JSON is parsed on every bind, so each rebind
     * of a scrolled row repeats both.
     */
    protected void bindRecommend(BaseViewHolder holder, int position, GetNoticeMessageResponseModel item) {
        String content = item.content;
        ImageView arrowView = holder.getView(R.id.iv_arrow);
        Drawable drawable = DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_arrow_right_tly, R.color.color_gray);
        arrowView.setImageDrawable(drawable);
        Type type = new TypeToken<RecommendModel>() {}.getType();
        RecommendModel recommendModel = gson.fromJson(content, type);
        ImageView coverView = holder.getView(R.id.iv_cover);
        // Glide is called only when the content has an image address, and the book placeholder is
        // shown while the image loads.
        if (!StringUtils.isEmpty(recommendModel.image)) {
            Glide.with(activity).load(recommendModel.image).placeholder(R.mipmap.ic_book_covers).into(coverView);
        }
        TextView titleView = holder.getView(R.id.tv_title);
        // The title comes from the message itself, not from the parsed content.
        titleView.setText(item.title);
    }

    protected int getItemLayout(int position, GetNoticeMessageResponseModel item) {
        return R.layout.tly_item_middleschool_content;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerDecoration(activity);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    @Override
    protected void fetchData() {
        GetMessageRequestModel requestModel = new GetMessageRequestModel();
        // Unlike MienNoticeFragment, no departmentId is sent, only the type and the inherited page
        // number.
        requestModel.messageType = "RECOMMEND";
        requestModel.pageNumber = page;
        requestData(TLYUrls.getNoticeMessageForApp, requestModel);
    }

    /**
     * The whole message model is handed to TLYBookDetailActivity, and nothing is parsed here.
     */
    protected void openBook(int position, GetNoticeMessageResponseModel model) {
        //打开图书信息
        TLYBookDetailActivity.start(activity, model);
    }
}
