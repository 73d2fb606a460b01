/*
 * Shows the logged-in user's album by adding a MyAlbumFragment to a plain container layout, with
 * the user's id from the stored app properties as its userId argument.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.fragments.classes.teacherinfofragments.MyAlbumFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

/**
 * 我的图册: the logged-in user's own album.
 */
public class MyAlbumActivity extends BaseActivity {

    @Override protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {
    }

    @Override protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.my_album);
        MyAlbumFragment albumFragment = new MyAlbumFragment();
        Bundle args = new Bundle();
        // The album is always the current user's; this screen takes no id from its intent.
        args.putString("userId", AppPropertyHelper.getUserId(appProperty));
        albumFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, albumFragment).commit();
    }

    @Override protected void initMenu(Menu menu) {

    }

    @Override protected void onViewClick(View view) {

    }

    @Override protected void onBackAction() {
        finish();
    }

    @Override protected void onNetSuccess(int requestCode) {

    }

    @Override protected void onNetFailed(int requestCode) {

    }
}
