/*
 * Hosts one homework list fragment, choosing the teacher or student kind from the stored user
 * type. The two intent extras pick the toolbar title and the department id handed to the list.
 * initView places the fragment with a single replace under a fixed tag.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.fragments.homework.HomeworkListFragment;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

public class HomeworkHistoryActivity extends BaseActivity {
    private FragmentTransaction fragmentTransaction;
    private String departmentId;
    private boolean fromClassSurvey;

    public static void open(Activity activity, String departmentId, boolean fromClassSurvey) {
        Intent intent = new Intent(activity, HomeworkHistoryActivity.class);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("fromClassSurvey", fromClassSurvey);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_start_homework;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle bundle) {
        if (getIntent() != null) {
            departmentId = getIntent().getStringExtra("departmentId");
            // The default passed is the field itself, which is still false here, so a missing
            // extra means false.
            fromClassSurvey = getIntent().getBooleanExtra("fromClassSurvey", fromClassSurvey);
        }
    }

    @Override
    protected void initView() {
        enableHomeUp();

        if (fromClassSurvey) {
            setToolbarTitle(R.string.homework_history);
        } else {
            setToolbarTitle(R.string.homework_student_start_homework);
        }

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Teachers always pass the department id. Students pass it only when the activity was
        // opened from the class survey, and an empty string otherwise.
        if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
            fragmentTransaction.replace(R.id.container, HomeworkListFragment.newInstance(HomeworkListFragment.TYPE_TEACHER_ALL, true, departmentId), "homework_history_fragment");
        } else {
            fragmentTransaction.replace(R.id.container, HomeworkListFragment.newInstance(HomeworkListFragment.TYPE_STUDENT_ALL, true, fromClassSurvey ? departmentId : ""), "homework_history_fragment");
        }
        // The transaction is committed immediately inside initView. It is kept in a field but not
        // used again after this.
        fragmentTransaction.commit();
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View view) {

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
