/*
 * Teacher's statistics page for one deployed homework. loadOverview fetches the class name and the
 * submitted/total counts, then chains into loadQuestionRates, which builds one
 * HomeworkCorrectRateFragment per question in the pager. One loading dialog spans both requests.
 * The details and grading buttons use the fetched overview, so they do nothing until it has
 * arrived.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.QuestionCorrectItem;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkCorrectRateFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.ReviewHomeworkRequest;
import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkListResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业统计 (teacher): one deployed homework, how many of its students submitted, and the correct
 * rate of each question, one page per question; from here the details and the grading open.
 */
public class HomeworkOverviewActivity extends BaseActivity {

    /**
     * The extra keys must match the ones read in initData.
     */
    public static void start(Activity activity, String homeworkDeploymentId, String homeworkName) {
        Intent intent = new Intent(activity, HomeworkOverviewActivity.class);
        intent.putExtra("homeworkDeploymentId", homeworkDeploymentId);
        intent.putExtra("homeworkName", homeworkName);
        activity.startActivity(intent);
    }

    private String homeworkDeploymentId;
    private String homeworkName;
    /**
     * Stays null until the first response has a non-empty list; onViewClick ignores every click
     * while it is null.
     */
    private GetHomeworkListResponse overview;
    private TextView classNameText;
    private TextView submittedText;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_overview;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        homeworkDeploymentId = getIntent().getStringExtra("homeworkDeploymentId");
        homeworkName = getIntent().getStringExtra("homeworkName");
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(homeworkName);
        classNameText = findViewById(R.id.class_name);
        submittedText = findViewById(R.id.tv_submitted);
        viewPager = findViewById(R.id.viewpager);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        findViewById(R.id.btn_details).setOnClickListener(clickListener);
        findViewById(R.id.btn_grading).setOnClickListener(clickListener);
        // The dialog shown in loadOverview is dismissed on empty data or failure here, or else by
        // loadQuestionRates.
        loadOverview();
    }

    private void loadOverview() {
        showLoadingDialog();
        ReviewHomeworkRequest request = new ReviewHomeworkRequest();
        request.homeworkDeploymentId = homeworkDeploymentId;
        getRequest(Urls.getHomeworkOverview, request, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<GetHomeworkListResponse>>>() {}.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel model) {
                List<GetHomeworkListResponse> values = (List<GetHomeworkListResponse>) model.values;
                // With an empty list, overview stays null, the pager gets no adapter, and both
                // buttons stay inert.
                if (ListUtils.isEmpty(values)) {
                    dismissLoadingDialog();
                    return;
                }
                // Only the first element is used; any further entries are ignored.
                overview = values.get(0);
                classNameText.setText(overview.departmentName);
                // Fills the format with the submitted and total counts, for example "12" and "30".
                submittedText.setText(String.format(getString(R.string.homework_overview_submitted),
                        String.valueOf(overview.studentSubmittedAmount), String.valueOf(overview.studentTotalAmount)));
                // Runs only after overview is set, because every rate page is built from
                // overview.departmentName and studentTotalAmount. The dialog is left up for this
                // second request.
                loadQuestionRates();
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    private void loadQuestionRates() {
        ReviewHomeworkRequest request = new ReviewHomeworkRequest();
        request.homeworkDeploymentId = homeworkDeploymentId;
        getRequest(Urls.getQuestionRate, request, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<QuestionCorrectItem>>>() {}.getType(), gson, 50002) {
            @Override
            public void onGetDatas(BaseGetPayloadModel model) {
                dismissLoadingDialog();
                List<QuestionCorrectItem> questions = (List<QuestionCorrectItem>) model.values;
                List<BaseFragment> fragments = new ArrayList<>();
                // One tab title per question, numbered from 1: the question at index 0 gets the
                // title for "1".
                String[] titles = new String[questions.size()];
                for (int i = 0; i < questions.size(); i++) {
                    fragments.add(HomeworkCorrectRateFragment.newInstance(homeworkDeploymentId, overview.departmentName,
                            questions.get(i), overview.studentTotalAmount));
                    titles[i] = String.format(getString(R.string.homework_overview_question_title), String.valueOf(i + 1));
                }
                // The adapter is set only now; the TabLayout was linked in initView and picks up
                // these pages and titles.
                viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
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
        if (overview == null) return;
        switch (v.getId()) {
            case R.id.btn_details:
                HomeworkDetailsActivity.startActivity(activity, homeworkDeploymentId, homeworkName,
                        overview.departmentName, overview.studentSubmittedAmount);
                break;
            case R.id.btn_grading:
                // Grading opens only if at least one student has submitted; with 0 submissions a
                // toast explains why.
                if (overview.studentSubmittedAmount > 0) {
                    TeacherGradeOverviewActivity.start(activity, homeworkDeploymentId, homeworkName, overview.departmentName);
                } else {
                    ToastUtils.showShortToast(activity, R.string.homework_overview_no_homework_for_grading);
                }
                break;
        }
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
