package com.torlanex.android.zuoyejun.tly.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.home.PointFragment;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

/**
 * 首页  观点 列表  界面
 */
public class TLYViewPointActivity extends BaseActivity {

    /**
     * Starts the page without extras. initData reads nothing.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TLYViewPointActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_point;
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
        setToolbarTitle(R.string.tly_home_view);
        // PointFragment fills the framelayout and supplies the whole list. This activity holds no
        // list data of its own. A recreated screen gets its PointFragment back from the fragment
        // manager.
        if (getSupportFragmentManager().findFragmentById(R.id.framelayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout, PointFragment.newInstance()).commit();
        }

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
