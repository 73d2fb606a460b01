/*
 * Tabbed screen with teacher and student pages. initData loads the tab titles from a string array
 * and builds the adapter with the two fragments. initView attaches the adapter to the pager and
 * links the TabLayout, so the tabs follow the adapter's pages. Titles and fragments pair up by
 * position, so the array order must match the fragment order.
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
import com.torlanex.android.zuoyejun.tly.fragments.home.TeacherFragment;
import com.torlanex.android.zuoyejun.tly.fragments.home.StudentFragment;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;

public class TLYCorporationActivity extends BaseActivity {
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private String[] titles;

    private ArrayList<BaseFragment> fragments;
    private TabPagerAdapter pagerAdapter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, TLYCorporationActivity.class);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.tly_activity_corporation;
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        titles = getResources().getStringArray(R.array.tly_corporation);
        fragments = new ArrayList<>();
        fragments.add(TeacherFragment.newInstance());
        fragments.add(StudentFragment.newInstance());
        // The adapter is built before the views exist, so initView must run after initData to find
        // it set.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
    }

    @Override protected void initView() {
        enableHomeUp();
        setTitle(R.string.tly_home_Corporation);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, which come from the
        // titles array.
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
