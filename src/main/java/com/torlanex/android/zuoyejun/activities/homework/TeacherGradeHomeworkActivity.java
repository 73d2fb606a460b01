/*
 * Lets a teacher grade one homework deployment question by question, or review students'
 * corrections when watchCorrecting is set. initView fetches the questions and builds one
 * GradingQuestionGroupFragment page per question in a CustomViewPager. The pages report back
 * through the listener methods: onAnswerItemSelected records which student each question is
 * showing, and the right, half and wrong buttons submit 100, 50 or 0 for the student recorded on
 * the current page. questions, pages and currentStudents share indices, so index i of each belongs
 * to the same question.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.UserInfosModel;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.callbacks.AnswerChangeListener;
import com.torlanex.android.zuoyejun.callbacks.AnswerSheetListener;
import com.torlanex.android.zuoyejun.callbacks.BooleanListener;
import com.torlanex.android.zuoyejun.callbacks.TrackedMenuItemListener;
import com.torlanex.android.zuoyejun.fragments.homework.GradingQuestionGroupFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.ReviewHomeworkRequest;
import com.torlanex.android.zuoyejun.net.model.request.SubmitGradingResultRequest;
import com.torlanex.android.zuoyejun.net.model.response.StartGradingHomeworkResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 批改作业：每道题一页（GradingQuestionGroupFragment），底部的对、半对、错提交当前学生的结果。
 * watchCorrecting 时查看学生的订正，结果经 reviewHomeworkCorrection 提交。
 */
public class TeacherGradeHomeworkActivity extends BaseActivity implements AnswerSheetListener, BooleanListener, AnswerChangeListener {

    private String homeworkDeploymentId;
    private String homeworkName;
    private String departmentName;
    /**
     * The page to open first, clamped to the last page once the pages exist.
     */
    private int startPosition;
    /**
     * Chooses both the fetch URL and the submit URL, and is passed to every page.
     */
    private boolean watchCorrecting;
    /**
     * Null until the first fetch succeeds; onAnswerItemSelected walks it without a null check, so
     * the pages must not report a student before it is loaded.
     */
    private List<StartGradingHomeworkResponse> questions;
    /**
     * Every slot starts null, and submitResult ignores button clicks until onAnswerItemSelected
     * fills the slot for the page on screen.
     */
    private UserInfosModel[] currentStudents;   // 每道题当前显示的学生
    /**
     * Filled once in the fetch callback, in question order, so a page's index is its question's
     * index.
     */
    private List<BaseFragment> pages = new ArrayList<>();
    private CustomViewPager viewPager;

    /**
     * position is the question index to open; the overview screen passes the row that was tapped.
     */
    public static void start(Activity activity, String homeworkDeploymentId, String homeworkName, String departmentName, int position, boolean watchCorrecting) {
        Intent intent = new Intent(activity, TeacherGradeHomeworkActivity.class);
        intent.putExtra("homeworkDeploymentId", homeworkDeploymentId);
        intent.putExtra("homeworkName", homeworkName);
        intent.putExtra("departmentName", departmentName);
        intent.putExtra("position", position);
        intent.putExtra("watchCorrecting", watchCorrecting);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_grade_homework;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_teacher_grade_homework;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        homeworkDeploymentId = getIntent().getStringExtra("homeworkDeploymentId");
        homeworkName = getIntent().getStringExtra("homeworkName");
        departmentName = getIntent().getStringExtra("departmentName");
        // Defaults to 0, the first question, when the extra is missing.
        startPosition = getIntent().getIntExtra("position", 0);
        watchCorrecting = getIntent().getBooleanExtra("watchCorrecting", false);
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(homeworkName);
        viewPager = findViewById(R.id.viewpager);
        // onViewClick maps these three ids to the results 100, 50 and 0.
        findViewById(R.id.btn_grade_right).setOnClickListener(clickListener);
        findViewById(R.id.btn_grade_half).setOnClickListener(clickListener);
        findViewById(R.id.btn_grade_wrong).setOnClickListener(clickListener);

        ReviewHomeworkRequest request = new ReviewHomeworkRequest();
        request.homeworkDeploymentId = homeworkDeploymentId;
        showLoadingDialog();
        // Corrections and first-time grading load from different endpoints; both take the same
        // deployment request and return the same list shape.
        getRequest(watchCorrecting ? Urls.startReviewingHomeworkCorrection : Urls.startGradingHomework, request,
                new BaseGetResponseCallback<List<StartGradingHomeworkResponse>>(activity,
                        new TypeToken<BaseGetResponseModel<List<StartGradingHomeworkResponse>>>() {
                        }.getType(), gson, 50001) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel<List<StartGradingHomeworkResponse>> payload) {
                        dismissLoadingDialog();
                        questions = payload.values;
                        // With no questions, a toast is shown and the screen closes;
                        // currentStudents stays null, so any button click before it closes returns
                        // early.
                        if (ListUtils.isEmpty(questions)) {
                            ToastUtils.showShortToast(activity, R.string.homework_grade_no_student_answered);
                            finish();
                            return;
                        }
                        // One slot per question, all null until a page reports its student.
                        currentStudents = new UserInfosModel[questions.size()];
                        for (StartGradingHomeworkResponse question : questions) {
                            pages.add(GradingQuestionGroupFragment.newInstance(homeworkDeploymentId, departmentName, homeworkName, question, watchCorrecting));
                        }
                        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), pages));
                        // Math.min keeps the start page in range: with 3 questions and position 5
                        // the pager opens page 2.
                        viewPager.setCurrentItem(Math.min(startPosition, pages.size() - 1));
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected void initMenu(Menu menu) {
        MenuItem autoNext = menu.findItem(R.id.auto_next);
        // The check mark mirrors the stored auto-next flag. Each click flips it and writes it
        // back, and submitResult reads the stored flag on every success, so a change applies to
        // the next submission.
        autoNext.setChecked(AppPropertyHelper.isHomeworkGradeHomeworkAutoNext(appProperty));
        autoNext.setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem item) {
                item.setChecked(!item.isChecked());
                AppPropertyHelper.setHomeworkGradeHomeworkAutoNext(appProperty, item.isChecked());
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_grade_right:
                // The result sent is a score-like value: 100 for right, 50 for half, 0 for wrong.
                submitResult(100);
                break;
            case R.id.btn_grade_half:
                submitResult(50);
                break;
            case R.id.btn_grade_wrong:
                submitResult(0);
                break;
        }
    }

    private GradingQuestionGroupFragment currentQuestion() {
        // The cast holds because every page added in the fetch callback is a
        // GradingQuestionGroupFragment; before any page exists, pages.get throws.
        return (GradingQuestionGroupFragment) pages.get(viewPager.getCurrentItem());
    }

    /**
     * 提交当前学生的批改结果，成功后按自动下一个的设置跳到下一个学生
     */
    private void submitResult(final int result) {
        // Before the questions load, or before the current page has reported a student, a click
        // does nothing.
        if (currentStudents == null) return;
        // The student is taken from the page on screen at click time; the callback below updates
        // that same submission.
        final UserInfosModel student = currentStudents[viewPager.getCurrentItem()];
        if (student == null) return;
        SubmitGradingResultRequest request = new SubmitGradingResultRequest();
        request.homeworkQuestionSingleSubmissionId = student.homeworkQuestionSingleSubmissionId;
        request.result = result;
        showLoadingDialog();
        // Corrections and first-time grades go to different endpoints with the same request shape.
        postRequest(watchCorrecting ? Urls.reviewHomeworkCorrection : Urls.submitGradingResult, request,
                new BasePostResponseCallback<JsonObject>(activity, new TypeToken<BasePostResponseModel<JsonObject>>() {
                }.getType(), gson, 50002) {
                    @Override
                    public void onGetDatas(Object datas) {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(activity, R.string.homework_grade_result_submitted);
                        // The page first records the new result for the submitted student; only
                        // then, and only if auto-next is stored as on, does it move on.
                        currentQuestion().updateSubmissionResult(student.homeworkQuestionSingleSubmissionId, result);
                        if (AppPropertyHelper.isHomeworkGradeHomeworkAutoNext(appProperty)) {
                            currentQuestion().showNextQuestion();
                        }
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * A student's answer was loaded: it becomes the current student of the question it belongs to.
     */
    @Override
    public void onAnswerItemSelected(UserInfosModel user, AnswerSheetItemNormal answerSheet) {
        // Searches every question's students for the submission id, so the student lands in the
        // slot of the question it belongs to, not the page on screen: an id found in question 2's
        // list sets currentStudents[2]. An id listed under several questions sets each of those
        // slots.
        for (int i = 0; i < questions.size(); i++) {
            for (UserInfosModel student : questions.get(i).userInfos) {
                if (student.homeworkQuestionSingleSubmissionId.equals(user.homeworkQuestionSingleSubmissionId)) {
                    currentStudents[i] = user;
                }
            }
        }
    }

    /**
     * The question shown has no student answers: after its "nobody answered" page the screen returns.
     */
    @Override
    public void onCleared() {
        finish();
    }

    @Override
    public void onToggled(boolean checked) {
        // Forwards the toggle to whichever page is on screen, so it needs the pages loaded.
        currentQuestion().setZanSelected(checked);
    }

    /**
     * The answer sheet is read-only while grading, so there is nothing to keep.
     */
    @Override
    public void onAnswerChanged(AnswerSheetItemNormal answer) {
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
