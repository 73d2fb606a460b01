/*
 * Builds one tab for each micro class sort fetched from the server, each tab being a
 * MicroCourseVideoFragment for that sort. The pager adapter starts over an empty fragments list
 * and empty titles. initView and setUserVisibleHint gate a single sort request through
 * loadIfReady. When the sorts arrive, the callback refills the shared fragments list in place and
 * builds a new titles array. It then attaches the adapter and tab layout and passes both to the
 * adapter.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home.coolclass;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.QueryMicroChildSortRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.QueryMicroChildSortResponseModel;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 微课列表，带二级分类
 */
public class MicroClassTabFragment extends BaseFragment {
	private TabLayout             tabLayout;
	private CustomViewPager       viewPager;
	/**
	 * This is the same list instance given to the adapter in initData. The callback clears and
	 * refills it rather than replacing it.
	 */
	private List<BaseFragment>    fragments;
	/**
	 * Replaced by a new array on each response, which is why it is passed to
	 * setFragmentsAndTitles.
	 */
	private String[]              titles;
	private TabPagerAdapter       pagerAdapter;
	private boolean visible = false;
	private boolean viewCreated = false;
	/**
	 * Never reset, so after a failed request, showing the tab again sends nothing new.
	 */
	private boolean dataLoaded  = false;

	public static BaseFragment newInstance() {
		return new MicroClassTabFragment();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tly_fragment_microclass;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		fragments = new ArrayList<>();

		// There are no tabs until the sort list arrives.
		titles = new String[0];
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
	}

	@Override
	protected void initView(View rootView) {
		// The adapter is not attached here; that waits until the sort response arrives.
		tabLayout = rootView.findViewById(R.id.tablayout);
		viewPager = rootView.findViewById(R.id.viewpager);

		viewCreated = true;
		loadIfReady();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			visible = true;
			onUserVisible();
		} else {
			visible = false;
			onUserHidden();
		}
	}

	private void onUserVisible() {
		loadIfReady();
	}

	// Loads only once the view exists and the page is visible to the user.
	private void loadIfReady() {
		// Unlike the cool class lists, this path shows the loading dialog inside requestSortList.
		if (viewCreated && visible && !dataLoaded) {
			requestSortList();
			dataLoaded = true;
		}
	}

	private void onUserHidden() {

	}

	@Override
	protected void onViewClick(View view) {

	}

	@Override
	protected void onNetSuccess(int requestCode) {
		// Sends the sort request again.
		requestSortList();
	}

	@Override
	protected void onNetFailed(int requestCode) {

	}

	private void requestSortList() {
		showLoadingDialog();
		QueryMicroChildSortRequestModel requestModel = new QueryMicroChildSortRequestModel();
		// Asks for the sorts of the school id read from appProperty, with sort code "1".
		requestModel.departmentId = TLYAppPropertyHelper.getSchoolId(appProperty);
		requestModel.microSortCode = "1";

		getRequest(TLYUrls.queryMicroChildSort, requestModel, new BaseGetResponseCallback(activity,
				new TypeToken<BaseGetResponseModel<List<QueryMicroChildSortResponseModel>>>(){}.getType(), gson, 50001){
			@Override
			public void onGetDatas(BaseGetPayloadModel payload) {
				MicroClassTabFragment.this.dismissLoadingDialog();

				ArrayList<QueryMicroChildSortResponseModel> responseModel;
				// Gson builds List values as ArrayList by default, and this cast relies on that.
				responseModel = (ArrayList<QueryMicroChildSortResponseModel>) payload.values;
				// Example: three sorts give a three-entry titles array and three pages, where
				// title i names the page for sort i. An empty response leaves no tabs.
				titles = new String[responseModel.size()];
				fragments.clear();
				for (int index = 0; index < responseModel.size(); index++) {
					QueryMicroChildSortResponseModel item = responseModel.get(index);
					titles[index] = item.name;
					fragments.add(MicroCourseVideoFragment.newInstance(item.sortNo));
				}

				// The adapter is attached again on every response, and setupWithViewPager rebuilds
				// the tabs from it.
				viewPager.setAdapter(pagerAdapter);
				tabLayout.setupWithViewPager(viewPager);

				// Hands the refilled list and the new titles array to the adapter after it has
				// been attached.
				pagerAdapter.setFragmentsAndTitles(fragments, titles);
			}


			@Override
			public void onRequestFailedOpt() {
				// Only closes the dialog. The tabs stay as they were.
				MicroClassTabFragment.this.dismissLoadingDialog();
			}
		});
	}
}
