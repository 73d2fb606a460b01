/*
 * Tabbed reading screen with recommended and excellent-book pages, built the same way as the
 * corporation screen. initData reads the titles from the tly_reading array and creates the
 * adapter, and initView attaches the adapter and links the TabLayout. It reuses the
 * tly_activity_corporation layout, which supplies the tabs and viewpager ids used here.
 */
package com.torlanex.android.zuoyejun.tly.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.home.HomeExcellentBookFragment;
import com.torlanex.android.zuoyejun.tly.fragments.home.RecommendFragment;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;

public class TLYReadingActivity extends BaseActivity {
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private String[] titles;

    private ArrayList<BaseFragment> fragments;
    private TabPagerAdapter pagerAdapter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, TLYReadingActivity.class);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.tly_activity_corporation;
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        // Array entries label pages by position: the first goes to RecommendFragment and the
        // second to HomeExcellentBookFragment.
        titles = getResources().getStringArray(R.array.tly_reading);
        fragments = new ArrayList<>();
        fragments.add(RecommendFragment.newInstance());
        fragments.add(HomeExcellentBookFragment.newInstance());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
    }

    @Override protected void initView() {
        enableHomeUp();
        setTitle(R.string.tly_home_reading);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before the TabLayout is linked, because the tabs are built from
        // it.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override protected void initMenu(Menu menu) {
    }

    @Override protected void onViewClick(View view) {

    }

    @Override protected void onBackAction() {
        finish();
    }

    @Override protected void onNetSuccess(int requestId) {

    }

    @Override protected void onNetFailed(int requestId) {

    }
}
