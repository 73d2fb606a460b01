/*
 * Shows a two-column grid of micro course videos for one sort, whose number the tab host passes in
 * through the arguments bundle. initData reads the sort number. fetchData then uses it for each
 * paged request to queryMicroDetail, and openVideo uses it when a card is tapped. Loading starts
 * as soon as the view is built, with no visibility check. Each card shows the video image, its
 * count, a play icon and the course name.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home.coolclass;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter.BaseViewHolder;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.home.TLYVideoActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.QuerySpecialDetailRequestModle;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.QueryMicroCourseVideoResponseModel;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;
import com.lm.android.utils.DrawableUtils;

import java.util.List;

/**
 * Description : 微课-视频
 */
public class MicroCourseVideoFragment extends BaseContentListFragment {

	/**
	 * Read once from the arguments in initData, and null until then.
	 */
	private String sortNo;

	@Override
	protected void onItemClick(int position, Object item) {
		openVideo(position, (QueryMicroCourseVideoResponseModel) item);
	}

	@Override
	protected void bindItem(BaseViewHolder baseViewHolder, int position, Object item) {
		bindVideo(baseViewHolder, position, (QueryMicroCourseVideoResponseModel) item);
	}

	@Override
	protected int getItemViewType(int position, Object item) {
		return getItemLayout(position, (QueryMicroCourseVideoResponseModel) item);
	}

	public MicroCourseVideoFragment() {
	}

	/**
	 * The sort number travels in the arguments under "sortNo", the key initData reads back.
	 */
	public static BaseFragment newInstance(String sortNo) {
		MicroCourseVideoFragment fragment = new MicroCourseVideoFragment();
		Bundle args = new Bundle();
		args.putString("sortNo", sortNo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Requires creation through newInstance. With a bare constructor getArguments returns
		// null, and this call would throw.
		sortNo = getArguments().getString("sortNo");
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		// Each page in the tab host loads when its view is created, not when it becomes visible.
		fetchData();
	}

	@Override
	protected TypeToken getTypeToken() {
		return new TypeToken<BaseGetResponseModel<List<QueryMicroCourseVideoResponseModel>>>() {};
	}

	@Override
	protected boolean useSwipeRefresh() {
		return true;
	}

	protected void bindVideo(BaseViewHolder viewHolder, int position, QueryMicroCourseVideoResponseModel item) {
		ImageView imageView = viewHolder.getView(R.id.iv_img);
		ImageView arrowView = viewHolder.getView(R.id.iv_arrow);
		TextView countView = viewHolder.getView(R.id.tv_count);
		TextView nameView = viewHolder.getView(R.id.tv_coursename);

		// There is no placeholder here, unlike on the cool class cards.
		Glide.with(activity)
				.load(item.img)
				.centerCrop()
				.into(imageView);
		// Long.toString prints the count without grouping; for example, 1200 shows as 1200.
		countView.setText(Long.toString(item.count));
		// The play icon is a state list drawable built from ic_tly_play and color_gray.
		arrowView.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_tly_play, R.color.color_gray));
		nameView.setText(item.name);

	}

	/**
	 * Every item uses the same layout, which also serves as the view type.
	 */
	protected int getItemLayout(int position, QueryMicroCourseVideoResponseModel item) {
		return R.layout.tly_item_video_micro;
	}


	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		return new GridLayoutManager(activity, 2);
	}

	@Override
	protected RecyclerView.ItemDecoration createItemDecoration() {
		return null;
	}


	@Override
	protected void fetchData() {
		QuerySpecialDetailRequestModle params = new QuerySpecialDetailRequestModle();
		params.pageNumber = page;
		params.pageSize = 20;
		// Filters by this page's sort, file type "4" and the school id from appProperty. The page
		// number comes from the base class, with 20 items per request.
		params.courseSortId = sortNo;
		params.fileType = "4";
		params.departmentId = TLYAppPropertyHelper.getSchoolId(appProperty);

		requestData(TLYUrls.queryMicroDetail, params);
	}

	protected void openVideo(int position, QueryMicroCourseVideoResponseModel item) {
		// Passes the tapped item and this page's sortNo to the video screen.
		TLYVideoActivity.startActivity(activity, item, sortNo);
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
}
