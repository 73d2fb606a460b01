/*
 * Shows special courses of query type 20 as a two-column grid of cards. It works the same way as
 * the type 21 list and differs only in the query type. The visibility hint and initView each set a
 * flag and call loadIfReady, so the first request waits until the view is built and the page is
 * shown, and it fires once. fetchData passes a paged query to the base class's requestData, and
 * the type token reads the reply as a list of GetCoolClassResponseModel. Tapping a card opens the
 * details screen, or shows a toast when there is no url.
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
import com.torlanex.android.zuoyejun.tly.activities.TLYDetailsActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.QuerySpecialCourseRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetCoolClassResponseModel;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.recyclerviewwidget.basic.BaseContentListFragment;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.StringUtils;

import java.util.List;

/**
 * Cool class list, special courses of query type 20.
 */
public class CoolClassSecondaryListFragment extends BaseContentListFragment {
	/**
	 * True while the page is visible and false after it is hidden, taken from the hint.
	 */
	private boolean userVisible = false;
	/**
	 * Becomes true only in initView, because the hint may arrive before the view is built.
	 */
	private boolean viewCreated = false;
	/**
	 * Set after the first request and never cleared, so showing the page again sends nothing.
	 */
	private boolean dataLoaded  = false;

	/**
	 * These three overrides cast each Object item to GetCoolClassResponseModel for the typed
	 * helpers.
	 */
	@Override
	protected void onItemClick(int position, Object item) {
		onCoolClassClick(position, (GetCoolClassResponseModel) item);
	}

	@Override
	protected void bindItem(BaseViewHolder baseViewHolder, int position, Object item) {
		bindCoolClass(baseViewHolder, position, (GetCoolClassResponseModel) item);
	}

	@Override
	protected int getItemViewType(int position, Object item) {
		return getItemLayout(position, (GetCoolClassResponseModel) item);
	}

	public CoolClassSecondaryListFragment() {
	}

	public static CoolClassSecondaryListFragment newInstance() {
		CoolClassSecondaryListFragment fragment = new CoolClassSecondaryListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		viewCreated = true;
		loadIfReady();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Uses the hint as stored by super. Both branches keep userVisible current for
		// loadIfReady.
		if (getUserVisibleHint()) {
			userVisible = true;
			onUserVisible();
		} else {
			userVisible = false;
			onUserHidden();
		}
	}

	private void onUserVisible() {
		loadIfReady();
	}


	// Loads only once the view exists and the page is visible to the user.
	private void loadIfReady() {
		// Example: initView runs first, with viewCreated true and userVisible false, so nothing
		// happens. When the tab is later shown, the hint makes userVisible true, the dialog
		// appears and the request is sent once.
		if (viewCreated && userVisible && !dataLoaded) {
			showLoadingDialog();
			fetchData();
			dataLoaded = true;
		}
	}
	private void onUserHidden() {

	}

	@Override
	protected TypeToken getTypeToken() {
		// A BaseGetResponseModel wrapping a List of GetCoolClassResponseModel. The anonymous
		// subclass keeps the generic type at runtime.
		return new TypeToken<BaseGetResponseModel<List<GetCoolClassResponseModel>>>() {};
	}

	@Override
	protected boolean useSwipeRefresh() {
		return true;
	}

	protected void bindCoolClass(BaseViewHolder viewHolder, int position, GetCoolClassResponseModel item) {
		TextView name = viewHolder.getView(R.id.tv_classname);
		TextView intro = viewHolder.getView(R.id.tv_intro);
		ImageView imageView = viewHolder.getView(R.id.iv_img);
		ImageView arrow = viewHolder.getView(R.id.iv_arrow_rignt);

		name.setText(item.name);
		intro.setText(item.intro);
		// The arrow is a state list drawable built from ic_arrow_right_tly and colorPrimary.
		arrow.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_arrow_right_tly, R.color.colorPrimary));

		// ic_item_coolclass stays in place until item.img has loaded, and the image is
		// center-cropped.
		Glide.with(activity)
				.load(item.img)
				.centerCrop()
				.placeholder(R.drawable.ic_item_coolclass)
				.into(imageView);
	}

	/**
	 * The layout id is also the view type, and it is the same for every row.
	 */
	protected int getItemLayout(int position, GetCoolClassResponseModel item) {
		return R.layout.tly_item_video;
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
		QuerySpecialCourseRequestModel params = new QuerySpecialCourseRequestModel();
		// Query type 20 selects this list. The type 21 list uses the same page size and endpoint.
		params.queryType = 20;
		// Takes the base class's current page and asks for 20 items.
		params.pageNumber = page;
		params.pageSize = 20;

		requestData(TLYUrls.querySpecialCourse, params);
	}

	protected void onCoolClassClick(int position, GetCoolClassResponseModel item) {
		// When there is no url, the none_data toast is shown and no screen opens.
		if (StringUtils.isEmpty(item.url)) {
			ToastUtils.showShortToast(activity, R.string.none_data);
		} else {
			TLYDetailsActivity.start(activity, item.id, "coolclass", item.url, 3, item.name);
		}
	}

	@Override
	protected void onViewClick(View view) {
	}

	@Override
	protected void onNetSuccess(int requestCode) {
		// Sends the request for the current page again.
		fetchData();
	}
	@Override
	protected void onNetFailed(int requestCode) {

	}
}
