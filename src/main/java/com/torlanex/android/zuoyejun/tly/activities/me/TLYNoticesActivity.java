/*
 * Hosts the system notices list, which is a NoticesFragment placed in the frame layout, under a
 * titled toolbar with an up button. The base activity drives the layout, view setup and back
 * hooks. All loading and display of notices is left to the fragment, so this class's net, menu and
 * click hooks are empty.
 */
package com.torlanex.android.zuoyejun.tly.activities.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.me.NoticesFragment;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

/**
 * 系统消息
 */

public class TLYNoticesActivity extends BaseActivity {
    /**
     * The launch needs no arguments, so the extras bundle is empty.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TLYNoticesActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tly_notices;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.tly_me_system_notice_title);
        // A recreated screen gets its NoticesFragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.framelayout) == null) {
            // The fragment is added with a plain commit, so it appears right after this method
            // returns and is not available before then.
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout,
                    NoticesFragment.newInstance()).commit();
        }
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onBackAction() {
        // Back closes the screen, and the fragment goes with it.
        finish();
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
