/*
 * Shows the micro-course videos for one sort code as a two-column grid that can be refreshed by
 * swiping, and opens the video screen when an item is tapped. newInstance stores the sort code in
 * the arguments, initData reads it back, and initView then calls fetchData, so the code is always
 * set before the first request. fetchData pages through the getStudentFavorite endpoint using the
 * base class's page counter. The base class parses each reply with getTypeToken and hands every
 * item to bindItem for display.
 */
package com.torlanex.android.zuoyejun.tly.fragments.study;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYVideoActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetStudentFavoriteRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.QueryMicroCourseVideoResponseModel;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;
import com.lm.android.utils.DrawableUtils;

import java.util.List;

public class MicroCourseFragment extends BaseContentListFragment<QueryMicroCourseVideoResponseModel> {
    /**
     * The sort code that selects which videos are listed; it is sent as sortCodeNo and also handed
     * to the video screen.
     */
    private String courseSortNo;

    /**
     * The key "courseSortNo" must match the one initData reads, or the sort code arrives as null.
     */
    public static BaseFragment newInstance(String courseSortNo) {
        MicroCourseFragment fragment = new MicroCourseFragment();
        Bundle args = new Bundle();
        args.putString("courseSortNo", courseSortNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle data) {
        super.initData(data);
        // Relies on the fragment having been built through newInstance; getArguments returns null
        // for a fragment created without arguments.
        courseSortNo = getArguments().getString("courseSortNo");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Loads the first page as soon as the view is set up, without the loading dialog that
        // NoticeFragment shows.
        fetchData();
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected TypeToken<BaseGetResponseModel<List<QueryMicroCourseVideoResponseModel>>> getTypeToken() {
        // The anonymous subclass keeps the nested generic type at runtime, so Gson can parse the
        // list inside the response wrapper.
        return new TypeToken<BaseGetResponseModel<List<QueryMicroCourseVideoResponseModel>>>() {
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
    protected void bindItem(ItemClickRecyclerAdapter.BaseViewHolder holder, int position, QueryMicroCourseVideoResponseModel item) {
        ImageView cover = holder.getView(R.id.iv_img);//封面
        ImageView play = holder.getView(R.id.iv_arrow);//播放箭头
        TextView playNumTV = holder.getView(R.id.tv_count);//播放次数
        TextView nameTV = holder.getView(R.id.tv_coursename);//名称

        // Crops the cover to fill its view, and shows the placeholder drawable until the image
        // arrives.
        Glide.with(activity).load(item.img)
                .centerCrop()
                .placeholder(R.drawable.ic_item_coolclass)
                .into(cover);

        // The play count is shown as a plain number, so 1234 appears as "1234", with no grouping
        // or abbreviation.
        playNumTV.setText(Long.toString(item.count));
        play.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_tly_play, R.color.color_gray));
        nameTV.setText(item.name);
    }

    @Override
    protected int getItemViewType(int position, QueryMicroCourseVideoResponseModel item) {
        // Every item uses this one layout, so the adapter has a single view type.
        return R.layout.tly_item_video_micro;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Two items per row; with the page size of 20, a full page fills ten rows.
        return new GridLayoutManager(activity, 2);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    protected void fetchData() {

        GetStudentFavoriteRequestModel getStudentFavoriteRequestModel = new GetStudentFavoriteRequestModel();
        getStudentFavoriteRequestModel.pageNumber = page;
        // The page size is fixed at 20, while the page number comes from the base class and
        // advances as the list pages.
        getStudentFavoriteRequestModel.pageSize = 20;
        getStudentFavoriteRequestModel.sortCodeNo = courseSortNo;
        // The school and user ids are read from the stored app properties, so the list is scoped
        // to the current user.
        getStudentFavoriteRequestModel.departmentId = TLYAppPropertyHelper.getSchoolId(appProperty);
        getStudentFavoriteRequestModel.studentId = AppPropertyHelper.getUserId(appProperty);

        requestData(TLYUrls.getStudentFavorite, getStudentFavoriteRequestModel);
    }

    @Override
    protected void onItemClick(int position, QueryMicroCourseVideoResponseModel item) {//进入视频页面
        openVideo(position, item);
    }

    protected void openVideo(int position, QueryMicroCourseVideoResponseModel item) {
        // Passes the whole item plus the sort code, so the video screen receives the same context
        // as this list.
        TLYVideoActivity.startActivity(activity, item, courseSortNo);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

}
