/*
 * Hosts the student's to-do homework list (HomeworkListFragment.TYPE_STUDENT_TODO) in the shared
 * fragment container, under an up button and a fixed title; the screen loads nothing itself, and
 * its menu, click and network hooks are all empty.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.fragments.homework.HomeworkListFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

/**
 * 开始作业：学生待完成的作业列表，打开一份作业后关闭本列表
 */
public class StudentStartHomeworkActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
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
        setToolbarTitle(R.string.homework_student_start_homework);
        HomeworkListFragment fragment = HomeworkListFragment.newInstance(HomeworkListFragment.TYPE_STUDENT_TODO);
        // The flag goes into the arguments bundle that newInstance created, before the commit, so
        // the fragment has it when it starts; getArguments() must be non-null here or this line
        // throws.
        fragment.getArguments().putBoolean("fromStartHomeworkButton", true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "homework_list").commit();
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
    protected void onNetSuccess(int requestCode) {
    }

    @Override
    protected void onNetFailed(int requestCode) {
    }
}
