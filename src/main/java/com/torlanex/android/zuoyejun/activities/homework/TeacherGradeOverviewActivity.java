/*
 * Lists each question of a homework deployment with how many of its students are already graded,
 * and opens TeacherGradeHomeworkActivity at the tapped question. initData builds the adapter over
 * the questions field, initView attaches it to the list, and onResume refetches the list, replaces
 * the field and notifies the adapter. Tapping row i always starts plain grading (watchCorrecting
 * false) at position i. That index matches because both screens load the startGradingHomework list
 * for the same deployment.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.UserInfosModel;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.ReviewHomeworkRequest;
import com.torlanex.android.zuoyejun.net.model.response.StartGradingHomeworkResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 批改概览：作业的每道题及其批改进度，点击一道题从该题开始批改
 */
public class TeacherGradeOverviewActivity extends BaseActivity {

    private String homeworkDeploymentId;
    private String homeworkName;
    private String departmentName;
    /**
     * Starts empty, so the adapter shows no rows before the first reply; every successful fetch
     * replaces this list rather than adding to it.
     */
    private List<StartGradingHomeworkResponse> questions = new ArrayList<>();
    private ItemClickRecyclerAdapter adapter;

    public static void start(Activity activity, String homeworkDeploymentId, String homeworkName, String departmentName) {
        Intent intent = new Intent(activity, TeacherGradeOverviewActivity.class);
        intent.putExtra("homeworkDeploymentId", homeworkDeploymentId);
        intent.putExtra("homeworkName", homeworkName);
        intent.putExtra("departmentName", departmentName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_grade_overview;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        homeworkDeploymentId = getIntent().getStringExtra("homeworkDeploymentId");
        homeworkName = getIntent().getStringExtra("homeworkName");
        departmentName = getIntent().getStringExtra("departmentName");
        // Built in initData so it already exists when initView attaches it to the list.
        adapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                // A submission counts as graded when its status is anything but GRADING (compared
                // ignoring case), so a null status counts as graded too. Example: three students,
                // one still GRADING, gives 2 of 3. The title uses position + 1, so the first row
                // reads as question 1.
                int graded = 0;
                List<UserInfosModel> students = questions.get(position).userInfos;
                for (UserInfosModel student : students) {
                    if (!"GRADING".equalsIgnoreCase(student.homeworkQuestionSingleSubmissionStatus)) graded++;
                }
                ((TextView) holder.getView(R.id.tv_title)).setText(getString(R.string.homework_grade_overview_question, position + 1));
                ((TextView) holder.getView(R.id.tv_content)).setText(getString(R.string.homework_grade_overview_progress, graded, students.size()));
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.listitem_grade_overview_question;
            }

            @Override
            public int getItemCount() {
                return questions.size();
            }
        };
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                // value is the tapped row index, used as the question position; this screen only
                // ever opens plain grading, never correction review.
                TeacherGradeHomeworkActivity.start(activity, homeworkDeploymentId, homeworkName, departmentName, value, false);
            }
        });
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(homeworkName);
        ((TextView) findViewById(R.id.tv_class_name)).setText(departmentName);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
    }

    /**
     * Reloaded on every return from grading, so the progress shown stays current.
     */
    @Override
    public void onResume() {
        super.onResume();
        ReviewHomeworkRequest request = new ReviewHomeworkRequest();
        request.homeworkDeploymentId = homeworkDeploymentId;
        // The dialog opens on every resume and is dismissed in both callbacks.
        showLoadingDialog();
        getRequest(Urls.startGradingHomework, request, new BaseGetResponseCallback<List<StartGradingHomeworkResponse>>(activity,
                new TypeToken<BaseGetResponseModel<List<StartGradingHomeworkResponse>>>() {
                }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel<List<StartGradingHomeworkResponse>> payload) {
                dismissLoadingDialog();
                // The whole list is swapped and the adapter redrawn; a failed request leaves the
                // previous list and its counts on screen.
                questions = payload.values;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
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
