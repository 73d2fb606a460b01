/*
 * Lets a student view and correct the answers of one homework submission. initView calls
 * loadAnswers, which fetches the answers, decides whether the correct button shows and places an
 * AnswerSheetFragment2 built from them into R.id.container. The button then steps through two
 * states held in inCorrectingMode. The first tap makes the sheet editable, and the second sends
 * the edited first answer through submitCorrection, whose success ends correcting mode.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.MyHomeworkAnswersItem;
import com.torlanex.android.zuoyejun.activities.homework.model.SubmitHomeworkQuestionAnswerItem;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.MyHomeworkAnswersRequest;
import com.torlanex.android.zuoyejun.net.model.request.SubmitQuestionCorrectionResultRequest;
import com.torlanex.android.zuoyejun.net.model.response.MyHomeworkAnswersResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生查看答案
 */
public class StudentViewAnswerFragment extends BaseFragment {
    /**
     * Shown or hidden by loadAnswers; its label follows inCorrectingMode.
     */
    private TextView correctButton;
    private String homeworkQuestionSingleSubmissionId;
    /**
     * Only CORRECTING or COMPLETED, compared ignoring case, allow the correct button.
     */
    private String homeworkStatus;
    /**
     * Null until loadAnswers succeeds; onViewClick ignores taps until then.
     */
    private AnswerSheetFragment2 answerSheetFragment;

    /**
     * False means the next tap starts correcting; true means the next tap submits.
     */
    private boolean inCorrectingMode = false;
    private FragmentManager fragmentManager;
    /**
     * Begun in initData and committed in the loadAnswers callback. A FragmentTransaction can be
     * committed only once, so it attaches the sheet a single time per initData.
     */
    private FragmentTransaction fragmentTransaction;

    public static StudentViewAnswerFragment newInstance(String homeworkQuestionSingleSubmissionId, String homeworkStatus) {
        StudentViewAnswerFragment fragment = new StudentViewAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("homeworkQuestionSingleSubmissionId", homeworkQuestionSingleSubmissionId);
        bundle.putString("homeworkStatus", homeworkStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_view_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        homeworkQuestionSingleSubmissionId = getArguments().getString("homeworkQuestionSingleSubmissionId");
        homeworkStatus = getArguments().getString("homeworkStatus");

        // The child manager keeps the sheet inside this fragment's view.
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    @Override
    protected void initView(View parentView) {
        correctButton = parentView.findViewById(R.id.btn_correct);

        correctButton.setOnClickListener(clickListener);

        loadAnswers();
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_correct:
                if (answerSheetFragment != null) {
                    // Sends only the first answer group; an empty list sends nothing and leaves
                    // correcting mode on.
                    if (inCorrectingMode) {
                        ArrayList<MyHomeworkAnswersResponse> answers = answerSheetFragment.getAnswers();
                        if (!ListUtils.isEmpty(answers)) {
                            showLoadingDialog();
                            submitCorrection(answers.get(0));
                        }
                    } else {
                        // Switches to the submit label and unlocks the sheet's edit controls.
                        inCorrectingMode = true;
                        correctButton.setText(R.string.homework_student_view_analysis_submitcorrect);
                        answerSheetFragment.setEditable(true);
                    }
                }
        }
    }

    private void loadAnswers() {
        showLoadingDialog();
        MyHomeworkAnswersRequest myHomeworkAnswersRequest = new MyHomeworkAnswersRequest();
        myHomeworkAnswersRequest.homeworkQuestionSingleSubmissionId = homeworkQuestionSingleSubmissionId;
        getRequest(Urls.myHomeworkAnswers, myHomeworkAnswersRequest, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<MyHomeworkAnswersResponse>>>() {
                }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel data) {
                dismissLoadingDialog();
                // The button shows only when all three hold: the first answer's result isn't 100,
                // homeworkStatus is CORRECTING or COMPLETED, and the user is a student. Example:
                // result 50, status "completed" and a student user show it; result 100 hides it
                // whatever the status.
                if (((List<MyHomeworkAnswersResponse>) data.values).get(0).result != 100
                        && (homeworkStatus.equalsIgnoreCase("CORRECTING")
                        || homeworkStatus.equalsIgnoreCase("COMPLETED")) &&
                        AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_STUDENT) {
                    correctButton.setVisibility(View.VISIBLE);
                } else {
                    correctButton.setVisibility(View.GONE);
                }

                // Hands the loaded list to the sheet. Edits made there are read back from the same
                // list by getAnswers. The answer may come after the state was saved (the user left
                // meanwhile): the sheet is attached all the same.
                answerSheetFragment = AnswerSheetFragment2.newInstance((List<MyHomeworkAnswersResponse>) data.values, homeworkQuestionSingleSubmissionId);
                fragmentTransaction.replace(R.id.container, answerSheetFragment, "student_view_answer_content");
                fragmentTransaction.commitAllowingStateLoss();
            }

            @Override
            public void onRequestFailedOpt() {
                // On failure no sheet is attached, so answerSheetFragment stays null and the
                // button does nothing.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Each item becomes one entry with its answer id and its current answer text, so whatever the
     * sheet wrote into the shared list is what gets sent.
     */
    private void submitCorrection(MyHomeworkAnswersResponse answer) {
        showLoadingDialog();
        SubmitQuestionCorrectionResultRequest submitQuestionCorrectionResultRequest = new SubmitQuestionCorrectionResultRequest();
        submitQuestionCorrectionResultRequest.homeworkQuestionSingleSubmissionId = homeworkQuestionSingleSubmissionId;
        List<SubmitHomeworkQuestionAnswerItem> answerList = new ArrayList<>();
        for (MyHomeworkAnswersItem item : answer.answers) {
            SubmitHomeworkQuestionAnswerItem submitHomeworkQuestionAnswerItem = new SubmitHomeworkQuestionAnswerItem();
            submitHomeworkQuestionAnswerItem.homeworkQuestionSingleSubmissionAnswerId = item.homeworkQuestionSingleSubmissionAnswerId;
            submitHomeworkQuestionAnswerItem.answer = item.answer;
            answerList.add(submitHomeworkQuestionAnswerItem);
        }

        submitQuestionCorrectionResultRequest.answers = answerList;

        postRequest(Urls.submitQuestionCorrectionResult, submitQuestionCorrectionResultRequest,
                new BasePostResponseCallback(activity,
                        new TypeToken<BasePostResponseModel<JsonObject>>() {
                        }.getType(), gson, 50002) {
                    @Override
                    public void onGetDatas(Object datas) {
                        // Success returns the button to its start label and locks the sheet again.
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(activity, R.string.homework_student_submit_correct_success);
                        correctButton.setText(R.string.homework_student_view_analysis_startcorrect);
                        inCorrectingMode = false;
                        answerSheetFragment.setEditable(false);
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Request outcomes are handled in the callbacks passed to getRequest and postRequest, so these
     * hooks are empty.
     */
    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
