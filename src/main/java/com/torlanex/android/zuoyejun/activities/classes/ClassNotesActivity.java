/*
 * Shows the timeline of one class or group, whose id arrives in the departmentId extra, by adding
 * a TimelineFragment to a plain container layout.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.fragments.classes.TimelineFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

/**
 * 班级动态: the messages of one class or group.
 */
public class ClassNotesActivity extends BaseActivity {

    /**
     * Puts the department id under the key that initView reads back; a null id is passed on to the
     * fragment unchanged.
     */
    public static void start(Activity activity, String departmentId) {
        Intent intent = new Intent(activity, ClassNotesActivity.class);
        intent.putExtra("departmentId", departmentId);
        activity.startActivity(intent);
    }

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
        // The title is fixed; no class or group name is passed in.
        setToolbarTitle(R.string.class_notes);
        // Callers do not say whether the department is a class or a group; 1 (class) gives the plain
        // empty-view wording.
        getSupportFragmentManager().beginTransaction().add(R.id.container,
                TimelineFragment.newInstance(1, getIntent().getStringExtra("departmentId"))).commit();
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
