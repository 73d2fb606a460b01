/*
 * Hosts two list pages under a tab strip: the type 20 list first, then the type 21 list, labelled
 * from the tly_coolclass_title string array. initData builds the pages and the adapter. initView
 * then finds the views and attaches that adapter, so it relies on initData having run first.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home.coolclass;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs holding the two cool class lists.
 */
public class CoolClassTabFragment extends BaseFragment {
	private TabLayout             tabLayout;
	private CustomViewPager viewPager;
	private List<BaseFragment> fragments;
	private    String[]                      titles;
	private TabPagerAdapter       pagerAdapter;

	public CoolClassTabFragment() {
	}

	public static CoolClassTabFragment newInstance() {
		CoolClassTabFragment fragment = new CoolClassTabFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.tly_fragment_coolclass;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Titles pair with pages by index, so the array's first entry labels the type 20 list.
		titles = getResources().getStringArray(R.array.tly_coolclass_title);

		fragments = new ArrayList<>();
		fragments.add(CoolClassSecondaryListFragment.newInstance());
		fragments.add(CoolClassListFragment.newInstance());

		// Using getChildFragmentManager makes the page fragments children of this fragment.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
	}

	@Override
	protected void initView(View rootView) {
		tabLayout = rootView.findViewById(R.id.tabs);
		viewPager = rootView.findViewById(R.id.viewpager);

		viewPager.setCanScroll(false);

		// The adapter was built in initData, so here it is only attached.
		viewPager.setAdapter(pagerAdapter);
		// setupWithViewPager creates one tab per adapter page and keeps the selected tab and the
		// current page in step.
		tabLayout.setupWithViewPager(viewPager);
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
