/*
 * Shows class "mien" lists as two tabs in a swipeable pager. initData builds two
 * MienClassListFragment pages, built with indexes 0 and 1, and hands them with the titles from a
 * string array to a TabPagerAdapter. initView then attaches that adapter to the pager and links
 * the TabLayout to it. initData must therefore run before initView.
 */
package com.torlanex.android.zuoyejun.tly.activities.home.mien;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.home.mien.MienClassListFragment;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;

/**
 * 风采列表
 */
public class TLYMienActivity extends BaseActivity {
    private String[] titles;
    private ArrayList<BaseFragment> fragments;
    private TabPagerAdapter pagerAdapter;

    /**
     * The bundle put into the intent is empty, and nothing is read back from the intent.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TLYMienActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_mien;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Titles are paired with fragments by position, so entry 0 labels the index-0 page and
        // entry 1 the index-1 page.
        titles = getResources().getStringArray(R.array.tly_home_mien);
        fragments = new ArrayList<>();
        fragments.add(MienClassListFragment.newInstance(0));
        fragments.add(MienClassListFragment.newInstance(1));
        // Uses the activity's fragment manager, so the pager's pages are owned by this activity.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
    }

    @Override
    protected void initView() {
        setTitle(getResources().getString(R.string.tly_home_mien));
        enableHomeUp();
        CustomViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        viewPager.setAdapter(pagerAdapter);
        // The tabs are created from the adapter's page titles, so this call must come after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onBackAction() {
        finish();
    }

    @Override
    protected void onNetSuccess(int requestId) {

    }

    @Override
    protected void onNetFailed(int requestId) {

    }

}
