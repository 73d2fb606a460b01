/*
 * Lists "STYLE" messages for one department, page by page, and opens a detail screen when one is
 * tapped. newInstance stores the department id in the arguments, initData copies it into
 * departmentId, and fetchData puts it, with the current page, into the request passed to
 * requestData. Each row shows the title and the update date. openNotice reads the message's JSON
 * content to choose which address the detail screen loads.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home.mien;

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

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;

public class MienNoticeFragment extends BaseContentListFragment {

	private String departmentId;

	@Override
	protected void onItemClick(int position, Object item) {
		openNotice(position, (GetNoticeMessageResponseModel) item);
	}

	@Override
	protected void bindItem(BaseViewHolder holder, int position, Object item) {
		bindNotice(holder, position, (GetNoticeMessageResponseModel) item);
	}

	@Override
	protected int getItemViewType(int position, Object item) {
		return getItemLayout(position, (GetNoticeMessageResponseModel) item);
	}

	/**
	 * The id is kept in the arguments, so initData reads it back when the fragment is created.
	 */
	public static MienNoticeFragment newInstance(String departmentId) {
		MienNoticeFragment fragment = new MienNoticeFragment();
		Bundle args = new Bundle();
		args.putString("departmentId", departmentId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		showLoadingDialog();
		fetchData();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		departmentId = getArguments().getString("departmentId");
		super.initData(savedInstanceState);
	}

	@Override
	protected TypeToken getTypeToken() {
		// Describes the reply as a BaseGetResponseModel wrapping a list of notice models.
		return new TypeToken<BaseGetResponseModel<List<GetNoticeMessageResponseModel>>>() {};
	}

	@Override
	protected boolean useSwipeRefresh() {
		return true;
	}

	protected void bindNotice(BaseViewHolder holder, int position, GetNoticeMessageResponseModel model) {
		TextView titleView = holder.getView(R.id.tv_title);
		TextView timeView = holder.getView(R.id.tv_time);
		// updateTime is treated as milliseconds and shown as year-month-day, with no time of day.
		timeView.setText(TimeUtils.milliseconds2String(model.updateTime, new SimpleDateFormat("yyyy-MM-dd")));

		titleView.setText(model.title);
	}

	protected int getItemLayout(int position, GetNoticeMessageResponseModel item) {
		return R.layout.tly_item_dyamic;
	}

	@Override
	protected RecyclerView.LayoutManager createLayoutManager() {
		return new LinearLayoutManager(activity);
	}

	@Override
	protected RecyclerView.ItemDecoration createItemDecoration() {
		// No divider decoration is supplied here, unlike MienClassListFragment and
		// RecommendFragment.
		return  null;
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
		// departmentId and messageType "STYLE" select which messages come back; pageNumber comes
		// from the inherited page field.
		requestModel.departmentId = departmentId;
		requestModel.messageType = "STYLE";
		requestModel.pageNumber = page;
		requestData(TLYUrls.getNoticeMessageForApp, requestModel);
	}

	/**
	 * content holds a JSON string that is parsed into ContentModel. editType 1 opens the message's
	 * staticUrl, and any other value opens the url inside the content. In both branches the title
	 * prefix is the mien string followed by "-".
	 */
	protected void openNotice(int position, GetNoticeMessageResponseModel model) {
		String content = model.content;
		Type type = new TypeToken<ContentModel>() {}.getType();
		ContentModel contentModel = gson.fromJson(content, type);
		if (contentModel.editType == 1) {
			TLYDetailsActivity.start(activity, model.messageId, getString(R.string.tly_home_mien)+"-", model.staticUrl, contentModel.editType, model.title);
		} else {
			TLYDetailsActivity.start(activity, model.messageId, getString(R.string.tly_home_mien)+"-", contentModel.url, contentModel.editType, model.title);
		}
	}
}
