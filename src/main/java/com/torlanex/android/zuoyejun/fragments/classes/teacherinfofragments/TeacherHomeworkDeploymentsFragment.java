/*
 * Embeds a homework list for one teacher in this fragment's container. initData reads the
 * "departmentId" and "userId" arguments. initView then hands both to a HomeworkListFragment of
 * type TYPE_TEACHER_ALL, added as a child fragment.
 */
package com.torlanex.android.zuoyejun.fragments.classes.teacherinfofragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torlanex.android.zuoyejun.fragments.homework.HomeworkListFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

/**
 * 老师简介——作业布置fragment
 */
public class TeacherHomeworkDeploymentsFragment extends BaseFragment {

    private FragmentTransaction fragmentTransaction;

    private String departmentId;
    //老师id
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_deployments;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        departmentId = getArguments().getString("departmentId");
        userId = getArguments().getString("userId");
    }

    @Override
    protected void initView(View view) {
        // A child fragment manager ties the embedded list to this fragment's lifecycle rather than
        // to the activity's.
        fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace swaps out whatever already sits in the container, so running initView again
        // leaves one list, not two. The tag lets the child be looked up with findFragmentByTag.
        fragmentTransaction.replace(R.id.container, HomeworkListFragment.newInstance(
                HomeworkListFragment.TYPE_TEACHER_ALL, userId,departmentId), "teacher_homework_deployments");
        fragmentTransaction.commit();
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
