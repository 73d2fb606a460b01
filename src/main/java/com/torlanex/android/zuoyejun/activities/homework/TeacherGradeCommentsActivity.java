/*
 * Wraps a CommentFragment for one student submission in the shared fragment container. start puts
 * the submission id in the intent, initData reads it back, and initView hands it to
 * CommentFragment.newInstance. initData has to run before initView for the fragment to get the id;
 * everything about the comments themselves is left to that fragment.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.fragments.homework.CommentFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

/**
 * 批注：一个学生答案的评论
 */
public class TeacherGradeCommentsActivity extends BaseActivity {

    private String homeworkQuestionSingleSubmissionId;

    public static void start(Activity activity, String homeworkQuestionSingleSubmissionId) {
        Intent intent = new Intent(activity, TeacherGradeCommentsActivity.class);
        intent.putExtra("homeworkQuestionSingleSubmissionId", homeworkQuestionSingleSubmissionId);
        activity.startActivity(intent);
    }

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
        // Uses the same extra key as start; without the extra this is null, and the fragment is
        // created with null.
        homeworkQuestionSingleSubmissionId = getIntent().getStringExtra("homeworkQuestionSingleSubmissionId");
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.homework_grade_comments_title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CommentFragment.newInstance(homeworkQuestionSingleSubmissionId), "comments")
                .commit();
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
