/*
 * Shows a single subject text passed in the "subject" argument. initData reads it and initView
 * puts it into the tv_subject view, so initData has to run first.
 */
package com.torlanex.android.zuoyejun.fragments.classes.teacherinfofragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

/**
 * 老师简介——相关科目
 */
public class SubjectFragment extends BaseFragment {

    private String subject;
    private TextView subjectView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing key leaves subject null, and TextView.setText shows null as empty text.
        subject = getArguments().getString("subject");
    }

    @Override
    protected void initView(View view) {
        subjectView = view.findViewById(R.id.tv_subject);
        subjectView.setText(subject);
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
