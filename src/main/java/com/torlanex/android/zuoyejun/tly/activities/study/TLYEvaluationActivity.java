/*
 * Shows a single NoticeFragment inside R.id.framelayout under a toolbar with an up arrow. It loads
 * no data of its own, its menu and network hooks are empty, and the back action just finishes the
 * screen.
 */
package com.torlanex.android.zuoyejun.tly.activities.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.study.NoticeFragment;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

public class TLYEvaluationActivity extends BaseActivity {

    /**
     * Opens this screen with a plain intent that carries no extras, which matches initData reading
     * nothing from the bundle.
     */
    public static void startEvaluationActivity(Activity activity) {
        Intent intent = new Intent(activity, TLYEvaluationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_evaluarion;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle("评选");

        // A recreated screen gets its NoticeFragment back from the fragment manager, so one is
        // added only while R.id.framelayout holds none.
        if (getSupportFragmentManager().findFragmentById(R.id.framelayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout, NoticeFragment.newInstance()).commit();
        }
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onBackAction() {
        // Back simply closes the screen, and the hosted fragment goes with it.
        finish();
    }

    @Override
    protected void onNetSuccess(int requestTag) {

    }

    @Override
    protected void onNetFailed(int requestTag) {

    }
}
