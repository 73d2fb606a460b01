/*
 * Notice list screen that hosts a NoticeFragment in R.id.framelayout. It pairs with the main
 * screen's unread-notice service: when this screen is destroyed, it starts the service that
 * uploads read notices.
 */
package com.torlanex.android.zuoyejun.tly.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.fragments.home.NoticeFragment;
import com.torlanex.android.zuoyejun.tly.utils.TLYServiceStarter;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

public class TLYNoticeActivity extends BaseActivity {
    public static void start(Activity context) {
        Intent intent = new Intent(context, TLYNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override protected int getLayoutId() {
        return R.layout.tly_activity_notice;
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {

    }

    @Override protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.tly_home_notice);
        // A recreated screen gets its NoticeFragment back from the fragment manager, so one is
        // added only while R.id.framelayout holds none.
        if (getSupportFragmentManager().findFragmentById(R.id.framelayout) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout, NoticeFragment.newInstance()).commit();
        }
    }

    @Override protected void onDestroy() {
        // Runs on every destroy of an instance, including one caused by recreation, so the upload
        // service can be started more than once in a session.
        super.onDestroy();
        //启动上传已阅读公告服务
        TLYServiceStarter.startUploadUnreadNotices(activity);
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
