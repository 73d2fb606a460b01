/*
 * Student answering flow, shown one question group at a time. On open, startHomework is posted,
 * and only after that succeeds are the questions loaded and the distinct group ids collected.
 * questionAnswerList mirrors every question's answers and is shared with the fragments and the
 * answer card. groupSheets holds the sheets changed in the group on screen. Moving to another
 * group, from the buttons or from the answer card, first posts each changed sheet one at a time
 * through submitGroup; past the last group, the homework itself is submitted.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.SubmitHomeworkQuestionAnswerItem;
import com.torlanex.android.zuoyejun.activities.homework.model.SubmitHomeworkQuestionItem;
import com.torlanex.android.zuoyejun.callbacks.AnswerChangeListener;
import com.torlanex.android.zuoyejun.callbacks.InputCompleteListener;
import com.torlanex.android.zuoyejun.callbacks.TrackedMenuItemListener;
import com.torlanex.android.zuoyejun.fragments.homework.AnswerSheetCardFragment;
import com.torlanex.android.zuoyejun.fragments.homework.DoHomeworkFragment;
import com.torlanex.android.zuoyejun.fragments.homework.ReportErrorDialogFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.HomeworkSubmissionIdRequest;
import com.torlanex.android.zuoyejun.net.model.request.ReportErrorRequest;
import com.torlanex.android.zuoyejun.net.model.request.SubmitQuestionCorrectionResultRequest;
import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkQuestionSingleSubmissionsInfoResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 做作业：逐个题组作答（DoHomeworkFragment），翻页时提交该题组每道题的答案，最后一组之后提交作业
 */
public class StudentDoHomeworkActivity extends BaseActivity implements AnswerChangeListener, InputCompleteListener {

    private String homeworkSubmissionId;
    private String homeworkName;
    /**
     * Null until loadQuestions succeeds; the menu handlers and onNewIntent check it before use.
     */
    private List<GetHomeworkQuestionSingleSubmissionsInfoResponse> questions;
    /**
     * Distinct group ids in the order they first appear among questions; groupIndex indexes into
     * it.
     */
    private List<String> groupIds = new ArrayList<>();
    private int groupIndex;
    // One entry per question, in the order of questions, holding the answers given so far
    private ArrayList<SubmitHomeworkQuestionItem> questionAnswerList = new ArrayList<>();
    // The answer sheets of the group on screen, by question submission id
    private LinkedHashMap<String, AnswerSheetItemNormal> groupSheets = new LinkedHashMap<>();
    private TextView previousButton;
    private TextView nextButton;

    public static void start(Activity activity, String homeworkSubmissionId, String homeworkName) {
        Intent intent = new Intent(activity, StudentDoHomeworkActivity.class);
        intent.putExtra("homeworkSubmissionId", homeworkSubmissionId);
        intent.putExtra("homeworkName", homeworkName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_do_homework;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_student_do_homework;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        homeworkSubmissionId = getIntent().getStringExtra("homeworkSubmissionId");
        homeworkName = getIntent().getStringExtra("homeworkName");
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(homeworkName);
        previousButton = findViewById(R.id.btn_before);
        nextButton = findViewById(R.id.btn_next);
        previousButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        showLoadingDialog();
        // Questions load only after startHomework succeeds; the dialog stays up through both
        // requests.
        postRequest(Urls.startHomework, new HomeworkSubmissionIdRequest(homeworkSubmissionId),
                new BasePostResponseCallback<JsonObject>(activity, new TypeToken<BasePostResponseModel<JsonObject>>() {
                }.getType(), gson, 50001) {
                    @Override
                    public void onGetDatas(Object datas) {
                        loadQuestions();
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                    }
                });
    }

    private void loadQuestions() {
        getRequest(Urls.getHomeworkQuestionSingleSubmissionsInfo, new HomeworkSubmissionIdRequest(homeworkSubmissionId),
                new BaseGetResponseCallback<List<GetHomeworkQuestionSingleSubmissionsInfoResponse>>(activity,
                        new TypeToken<BaseGetResponseModel<List<GetHomeworkQuestionSingleSubmissionsInfoResponse>>>() {
                        }.getType(), gson, 50002) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel<List<GetHomeworkQuestionSingleSubmissionsInfoResponse>> payload) {
                        dismissLoadingDialog();
                        questions = payload.values;
                        for (GetHomeworkQuestionSingleSubmissionsInfoResponse question : questions) {
                            // The contains check keeps each group once in first-seen order: groups
                            // A, A, B, A give [A, B].
                            if (!groupIds.contains(question.homeworkQuestionGroupId)) groupIds.add(question.homeworkQuestionGroupId);
                            SubmitHomeworkQuestionItem item = new SubmitHomeworkQuestionItem();
                            // Seeding with the server's answers keeps answers already given
                            // earlier; index i here matches questions.get(i).
                            item.answers = question.answers;
                            questionAnswerList.add(item);
                        }
                        // With no questions, nothing is shown and the buttons have no group to
                        // move between.
                        if (!groupIds.isEmpty()) showGroup(0);
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                    }
                });
    }

    private void showGroup(int index) {
        groupIndex = index;
        // Cleared so that only the sheets changed in the new group get posted on the next move.
        groupSheets.clear();
        // INVISIBLE rather than GONE keeps the bar's layout the same on the first group.
        previousButton.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        // On the last group, the next button becomes the submit button; submitGroup does the rest
        // once nextGroup is past the end.
        nextButton.setText(index == groupIds.size() - 1 ? R.string.homework_do_submit_homework : R.string.homework_details_next);
        // The fragment receives the same questionAnswerList object, plus the screen, toolbar and
        // bottom-bar heights.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                DoHomeworkFragment.newInstance(ScreenUtils.getScreenHeight(activity), toolbar.getHeight(),
                        findViewById(R.id.bottom_bar).getHeight(), groupIds.get(index), homeworkSubmissionId, questionAnswerList),
                "do_homework").commit();
    }

    /**
     * Sends the answers of the group on screen one question after another, then shows group
     * nextGroup, or submits the homework when nextGroup is past the last group.
     */
    private void submitGroup(final List<AnswerSheetItemNormal> sheets, final int index, final int nextGroup) {
        // Posts are made one after another, each starting only after the previous one succeeds.
        // With 3 sheets, the calls run index 0, 1 and 2, then index 3 ends the chain. A failure
        // stops the chain, dismisses the dialog and leaves the current group on screen.
        if (index >= sheets.size()) {
            if (nextGroup < groupIds.size()) {
                // Reached directly when no sheet changed, so the dialog may not be showing;
                // dismiss is still called.
                dismissLoadingDialog();
                showGroup(nextGroup);
            } else {
                // The dialog stays up until submitHomework finishes.
                submitHomework();
            }
            return;
        }
        showLoadingDialog();
        SubmitQuestionCorrectionResultRequest request = new SubmitQuestionCorrectionResultRequest();
        request.homeworkQuestionSingleSubmissionId = sheets.get(index).homeworkQuestionSingleSubmissionId;
        request.answers = toAnswerItems(sheets.get(index));
        postRequest(Urls.submitQuestionResult, request, new BasePostResponseCallback<JsonObject>(activity,
                new TypeToken<BasePostResponseModel<JsonObject>>() {
                }.getType(), gson, 50003) {
            @Override
            public void onGetDatas(Object datas) {
                submitGroup(sheets, index + 1, nextGroup);
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    private void submitHomework() {
        postRequest(Urls.submitHomework, new HomeworkSubmissionIdRequest(homeworkSubmissionId),
                new BasePostResponseCallback<JsonObject>(activity, new TypeToken<BasePostResponseModel<JsonObject>>() {
                }.getType(), gson, 50004) {
                    @Override
                    public void onGetDatas(Object datas) {
                        dismissLoadingDialog();
                        // Flags the homework list to reload, since this submission changed its
                        // status.
                        AppPropertyHelper.setHomeworkListNeedRefresh(appProperty, true);
                        ToastUtils.showShortToast(activity, R.string.homework_do_submit_success);
                        finish();
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                    }
                });
    }

    private List<SubmitHomeworkQuestionAnswerItem> toAnswerItems(AnswerSheetItemNormal sheet) {
        List<SubmitHomeworkQuestionAnswerItem> items = new ArrayList<>();
        // One submit item per sheet answer, in the sheet's order, carrying the answer id and the
        // text held in standardAnswer.
        for (AnswerItemNormal answer : sheet.answers) {
            SubmitHomeworkQuestionAnswerItem item = new SubmitHomeworkQuestionAnswerItem();
            item.homeworkQuestionSingleSubmissionAnswerId = answer.homeworkQuestionSingleSubmissionAnswerId;
            item.answer = answer.standardAnswer;
            items.add(item);
        }
        return items;
    }

    /**
     * Returns the live list, so callers see and share every later change.
     */
    public List<SubmitHomeworkQuestionItem> getQuestionAnswerList() {
        return questionAnswerList;
    }

    /**
     * The sheet keeps the student's answer in standardAnswer; it is kept for the question it
     * belongs to.
     */
    @Override
    public void onAnswerChanged(AnswerSheetItemNormal answer) {
        // A later change to the same question replaces the earlier sheet, while the map keeps
        // first-insertion order for the posts.
        groupSheets.put(answer.homeworkQuestionSingleSubmissionId, answer);
        // Every question is checked; the matching entry gets the converted answers, so the answer
        // card sees the change at once.
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).homeworkQuestionSingleSubmissionId.equals(answer.homeworkQuestionSingleSubmissionId)) {
                questionAnswerList.get(i).answers = toAnswerItems(answer);
            }
        }
    }

    @Override
    public void onInputComplete(String input) {
        ReportErrorRequest request = new ReportErrorRequest();
        // An error report always targets the group currently on screen.
        request.homeworkQuestionGroupId = groupIds.get(groupIndex);
        request.content = input;
        postRequest(Urls.reportError, request, new BasePostResponseCallback<JsonObject>(activity,
                new TypeToken<BasePostResponseModel<JsonObject>>() {
                }.getType(), gson, 50005) {
            @Override
            public void onGetDatas(Object datas) {
                ToastUtils.showShortToast(activity, R.string.homework_report_success);
            }

            @Override
            public void onRequestFailedOpt() {
            }
        });
    }

    /**
     * The answer card jumps back here with the position of the question chosen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int position = intent.getIntExtra("jumpPosition", -1);
        if (position >= 0 && questions != null) {
            // The current group's sheets are posted, then the screen jumps to the group holding
            // the chosen question. If that question is in the same group, the group is simply
            // shown again.
            submitGroup(new ArrayList<>(groupSheets.values()), 0, groupIds.indexOf(questions.get(position).homeworkQuestionGroupId));
        }
    }

    @Override
    protected void initMenu(Menu menu) {
        menu.findItem(R.id.answer_card).setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem item) {
                if (questions == null) return;
                // undone ends at the first question that is not answered, or at
                // questionAnswerList.size() when every question is answered.
                int undone = 0;
                while (undone < questionAnswerList.size() && AnswerSheetCardFragment.isAnswered(questionAnswerList.get(undone))) undone++;
                AnswerSheetCardActivity.startActivity(activity, AnswerSheetCardActivity.TYPE_WRITE_HOMEWORK, homeworkName,
                        questionAnswerList, questions, undone);
            }
        });
        menu.findItem(R.id.report_error).setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem item) {
                // Reporting needs a current group, so it waits until questions have loaded.
                if (!groupIds.isEmpty()) new ReportErrorDialogFragment().show(getSupportFragmentManager(), "report_error");
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_before:
                // Changed answers are posted before moving back one group.
                submitGroup(new ArrayList<>(groupSheets.values()), 0, groupIndex - 1);
                break;
            case R.id.btn_next:
                // On the last group, groupIndex + 1 equals groupIds.size(), so submitGroup submits
                // the homework instead of showing a group.
                submitGroup(new ArrayList<>(groupSheets.values()), 0, groupIndex + 1);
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
