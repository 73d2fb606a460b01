/*
 * Screen for one short-answer (简答) answer, wrapping a JDAnswerFragment in a plain container. In
 * view mode it only shows the answer. In edit mode a done menu item asks the fragment for the
 * edited answer and returns it, together with the caller's position, as the result.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torlanex.android.zuoyejun.activities.homework.model.JDAnswerModel;
import com.torlanex.android.zuoyejun.callbacks.TrackedMenuItemListener;
import com.torlanex.android.zuoyejun.fragments.homework.JDAnswerFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

/**
 * 简答题作答：showType 1 查看答案，2 编辑答案；编辑完成后带回答案及其 position
 */
public class JDAnswerActivity extends BaseActivity {

    private int showType;
    private int position;
    private JDAnswerModel answer;
    private JDAnswerFragment answerFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected int getMenuId() {
        // Only edit mode gets the done menu; view mode has no menu, and initMenu's findItem is
        // only useful with menu_jd_answer.
        return showType == JDAnswerFragment.TYPE_ADD_JD_ANSWER ? R.menu.menu_jd_answer : 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra means view mode.
        showType = getIntent().getIntExtra("showType", JDAnswerFragment.TYPE_VIEW_JD_ANSWER);
        // The caller's position is not used here; it is only echoed back in the result so the
        // caller knows which answer to replace (-1 if none was given).
        position = getIntent().getIntExtra("position", -1);
        answer = (JDAnswerModel) getIntent().getSerializableExtra("answer");
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(showType == JDAnswerFragment.TYPE_ADD_JD_ANSWER ? R.string.homework_answer_jd_add_answer : R.string.homework_answer_jd_view_answer);
        answerFragment = JDAnswerFragment.newInstance(showType, answer);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, answerFragment, "jd_answer").commit();
    }

    @Override
    protected void initMenu(Menu menu) {
        menu.findItem(R.id.done).setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem item) {
                // getJDAnswer shows why when a required part is missing, and returns null then.
                JDAnswerModel result = answerFragment.getJDAnswer();
                if (result != null) {
                    // The result carries the edited answer and the unchanged position, under the
                    // same keys the intent used.
                    setResult(RESULT_OK, new Intent().putExtra("answer", result).putExtra("position", position));
                    finish();
                }
            }
        });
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
