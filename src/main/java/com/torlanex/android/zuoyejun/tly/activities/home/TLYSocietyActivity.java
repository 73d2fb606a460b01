/*
 * Community screen that hosts a CommunityFragment in R.id.framelayout under the linkage title; it
 * loads no data, and back finishes.
 */
package com.torlanex.android.zuoyejun.tly.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.home.CommunityFragment;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

public class TLYSocietyActivity extends BaseActivity {

    public static void start(Activity context) {
        Intent intent = new Intent(context, TLYSocietyActivity.class);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        // Provides the R.id.framelayout container that initView fills with the fragment.
        return R.layout.tly_activity_community;
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {

    }

    @Override protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.tly_linkage);
        // A recreated screen gets its CommunityFragment back from the fragment manager, so one is
        // added only while R.id.framelayout holds none.
        if (getSupportFragmentManager().findFragmentById(R.id.framelayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout, CommunityFragment.newInstance()).commit();
        }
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
