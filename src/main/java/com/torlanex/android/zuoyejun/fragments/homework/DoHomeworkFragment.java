/*
 * Shows one homework question group for a student to answer, with the question statement in one
 * child container and an answer sheet in another, separated by a draggable divider. newInstance
 * stores the arguments, and initData reads them and opens a single child FragmentTransaction.
 * initView wires the divider and starts the network load. When the load succeeds,
 * showQuestionDetail and showAnswerSheet both queue replacements on that shared transaction, and
 * the callback commits it once, so neither show method displays anything by itself. Each answer
 * sheet item is also reported to the host activity, which acts as the AnswerChangeListener and
 * supplies the list of saved answers.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.StudentDoHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkQuestionSingleSubmissionsItem;
import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkReviewItem;
import com.torlanex.android.zuoyejun.activities.homework.model.StatementItem;
import com.torlanex.android.zuoyejun.activities.homework.model.SubmitHomeworkQuestionAnswerItem;
import com.torlanex.android.zuoyejun.activities.homework.model.SubmitHomeworkQuestionItem;
import com.torlanex.android.zuoyejun.callbacks.AnswerChangeListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.CreateQuestionsRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.NextHomeworkQuestionGroupSubmissionInfoRequest;
import com.torlanex.android.zuoyejun.net.model.response.NextHomeworkQuestionGroupSubmissionInfoResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoHomeworkFragment extends BaseFragment {

    /**
     * Packs the divider layout sizes, the two ids and the saved answers into the arguments. The
     * list is cast to Serializable, so at run time it must be a Serializable implementation, and
     * the "screenHight" key must match the one read in initData.
     */
    public static DoHomeworkFragment newInstance(int screenHeight, int topHeight, int bottomHeight, String homeworkQuestionGroupId, String homeworkSubmissionId, List<SubmitHomeworkQuestionItem> questionAnswerModel) {
        DoHomeworkFragment fragment = new DoHomeworkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("screenHight", screenHeight);
        bundle.putInt("topHeight", topHeight);
        bundle.putInt("bottomHeight", bottomHeight);
        bundle.putString("homeworkQuestionGroupId", homeworkQuestionGroupId);
        bundle.putString("homeworkSubmissionId", homeworkSubmissionId);
        bundle.putSerializable("questionAnswerList", (Serializable) questionAnswerModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Heights passed in by the caller, used only to bound how tall the answer sheet can be
     * dragged.
     */
    private int screenHeight, topHeight, bottomHeight;
    private FrameLayout answerSheetContainer;
    private LinearLayout touchDivider;
    private LinearLayout.LayoutParams sheetLayoutParams;
    /**
     * downY is the raw Y of the last accepted drag position, not of the original touch. moveY is
     * the pointer's latest position.
     */
    private float downY = 0, moveY = 0;
    /**
     * A maxHeight of 0 means it has not been computed yet. minHeight is the lower bound each new
     * height is checked against.
     */
    private int maxHeight = 0, minHeight = -1;
    private FragmentManager fragmentManager;
    /**
     * One transaction is opened in initData and shared by both show methods. It is committed only
     * in the load callback.
     */
    private FragmentTransaction fragmentTransaction;
    private String homeworkQuestionGroupId;
    private String homeworkSubmissionId;
    private List<SubmitHomeworkQuestionItem> questionList;
    private AnswerChangeListener answerChangeListener;
    private StudentDoHomeworkActivity hostActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_do_homework;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a StudentDoHomeworkActivity: it is cast without a check and also serves
        // as the answer listener.
        hostActivity = (StudentDoHomeworkActivity) getActivity();
        answerChangeListener = hostActivity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        screenHeight = getArguments().getInt("screenHight", 0);
        topHeight = getArguments().getInt("topHeight", 0);
        bottomHeight = getArguments().getInt("bottomHeight", 0);
        homeworkQuestionGroupId = getArguments().getString("homeworkQuestionGroupId");
        homeworkSubmissionId = getArguments().getString("homeworkSubmissionId");
        // Unchecked cast of the list stored by newInstance.
        questionList = (List<SubmitHomeworkQuestionItem>) getArguments().getSerializable("questionAnswerList");
        fragmentManager = getChildFragmentManager();
        // The transaction is begun here, but it is filled and committed only after the network
        // response arrives.
        fragmentTransaction = fragmentManager.beginTransaction();
        // Whenever a host is attached, its list replaces the one passed in the arguments.
        if (hostActivity != null) questionList = hostActivity.getQuestionAnswerList();
    }

    @Override
    protected void initView(View root) {
        answerSheetContainer = root.findViewById(R.id.container_answersheet);
        touchDivider = root.findViewById(R.id.touch_divider);
        // dragging the divider resizes the answer sheet container
        touchDivider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Gestures with more than one pointer are not handled; returning false leaves them
                // to other handlers.
                if (event.getPointerCount() > 1)
                    return false;
                else {
                    // Computed on the first touch rather than in initView because the divider's
                    // measured height is only known after layout. It is the space left after the
                    // top bar, divider and bottom bar.
                    if (maxHeight == 0)
                        maxHeight = screenHeight - topHeight - touchDivider.getMeasuredHeight() - bottomHeight;
                    sheetLayoutParams = (LinearLayout.LayoutParams) answerSheetContainer.getLayoutParams();
                    // Masking drops the pointer-index bits, so only the action type is compared.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            downY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            moveY = event.getRawY();
                            // Moves of 2 pixels or less are ignored as jitter.
                            if (Math.abs(moveY - downY) > 2) {
                                // Dragging up lowers rawY, so the sheet grows. With a measured
                                // height of 400, downY 800 and moveY 750, newHeight is 50 + 400 =
                                // 450.
                                int newHeight = (int) (-(moveY - downY) + answerSheetContainer.getMeasuredHeight());
                                if (newHeight >= minHeight && newHeight <= maxHeight) {
                                    // The anchor moves only when a height is applied, so after a
                                    // rejected move the next move is still measured from the last
                                    // accepted position.
                                    downY = moveY;
                                    sheetLayoutParams.height = newHeight;
                                    answerSheetContainer.setLayoutParams(sheetLayoutParams);
                                } else return true;
                            }
                            break;
                        default:
                            break;
                    }
                    // Consuming the event keeps MOVE events coming to this listener for the rest
                    // of the gesture.
                    return true;
                }
            }
        });
        loadHomeworkData();
    }

    /**
     * Parses the statement JSON into a StatementItem and wraps it with the group id for a
     * QuestionDetailsFragment in write mode. It then queues that fragment into the question
     * container; nothing shows until the shared transaction is committed.
     */
    private void showQuestionDetail(String statementContent) {
        Bundle bundle = new Bundle();
        CreateQuestionsRequestModel createQuestionsRequestModel = new CreateQuestionsRequestModel();
        createQuestionsRequestModel.statement = gson.fromJson(statementContent, new TypeToken<StatementItem>() {
        }.getType());

        HomeworkReviewItem homeworkReviewItem = new HomeworkReviewItem(homeworkQuestionGroupId, createQuestionsRequestModel);
        bundle.putSerializable("homeworkReviewItem", homeworkReviewItem);
        fragmentTransaction.replace(R.id.container_question, QuestionDetailsFragment.newInstance(bundle, QuestionDetailsFragment.TYPE_STUDENT_HOMEWORK_WRITE), "homeworkQuestionFragment");
    }

    /**
     * Converts each submission into an AnswerSheetItemNormal and fills every answer's
     * standardAnswer from the saved answers in questionList. It reports each item to the listener,
     * then queues one AnswerSheetFragment that holds all of them.
     */
    private void showAnswerSheet(List<HomeworkQuestionSingleSubmissionsItem> answers) {
        Bundle bundle = new Bundle();
        List<AnswerSheetItemNormal> answerSheetItemNormals = new ArrayList<>();
        for (HomeworkQuestionSingleSubmissionsItem answerSheetItem : answers) {
            AnswerSheetItemNormal answerSheetItemNormal = new AnswerSheetItemNormal();
            answerSheetItemNormal.type = answerSheetItem.type;
            answerSheetItemNormal.homeworkQuestionSingleSubmissionId = answerSheetItem.homeworkQuestionSingleSubmissionId;
            for (int i = 0; i < answerSheetItem.answers.size(); i++) {
                AnswerItemNormal answerItemNormal = answerSheetItem.answers.get(i);
                // Reset first, so an answer with no match in questionList ends up with an empty
                // string rather than whatever it already carried.
                answerItemNormal.standardAnswer = "";

                if (!ListUtils.isEmpty(questionList)) {
                    for (SubmitHomeworkQuestionItem item : questionList) {
                        for (SubmitHomeworkQuestionAnswerItem answerItem : item.answers) {
                            // Matches by submission answer id, ignoring case. The loops do not
                            // stop at a match, so if several saved answers share the id, the last
                            // one wins.
                            if (answerItemNormal.homeworkQuestionSingleSubmissionAnswerId.equalsIgnoreCase(answerItem.homeworkQuestionSingleSubmissionAnswerId)) {
                                answerItemNormal.standardAnswer = answerItem.answer;
                            }
                        }
                    }
                }

                answerSheetItem.answers.set(i, answerItemNormal);
            }
            // The sheet item shares the submission's answer list, which by now holds the filled-in
            // standard answers.
            answerSheetItemNormal.answers = answerSheetItem.answers;
            answerSheetItemNormal.knowledgePoints = answerSheetItem.knowledgePoints;
            answerSheetItemNormal.hard = answerSheetItem.hard;

            // The host is told about each item as it is built, before the sheet fragment exists.
            if (answerChangeListener != null)
                answerChangeListener.onAnswerChanged(answerSheetItemNormal);
            answerSheetItemNormals.add(answerSheetItemNormal);
        }
        bundle.putSerializable("answer_sheets", (Serializable) answerSheetItemNormals);
        AnswerSheetFragment answerSheetFragment = AnswerSheetFragment.newInstance(bundle, AnswerSheetFragment.TYPE_STUDENT_WRITE_ANSWER);
        fragmentTransaction.replace(R.id.container_answersheet, answerSheetFragment, "answerSheetFragment");
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int what) {

    }

    @Override
    protected void onNetFailed(int what) {

    }

    /**
     * Fetches submission info for this homework submission and question group; only the first
     * element of the response is used.
     */
    private void loadHomeworkData() {
        showLoadingDialog();
        NextHomeworkQuestionGroupSubmissionInfoRequest request = new NextHomeworkQuestionGroupSubmissionInfoRequest();
        request.homeworkSubmissionId = homeworkSubmissionId;
        request.homeworkQuestionGroupId = homeworkQuestionGroupId;
        // 50001 is the request code handed to the callback.
        getRequest(Urls.nextHomeworkQuestionGroupSubmissionInfo, request, new BaseGetResponseCallback(activity, new TypeToken<BaseGetResponseModel<List<NextHomeworkQuestionGroupSubmissionInfoResponse>>>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel getPayload) {
                List<NextHomeworkQuestionGroupSubmissionInfoResponse> list = (List<NextHomeworkQuestionGroupSubmissionInfoResponse>) getPayload.values;
                NextHomeworkQuestionGroupSubmissionInfoResponse info = list.get(0);
                showQuestionDetail(info.content);
                showAnswerSheet(info.homeworkQuestionSingleSubmissions);
                // Both show calls only queued replacements, so this single commit displays them
                // together. Allowing state loss lets the commit go through even if the response
                // arrives after the fragment's state was saved.
                fragmentTransaction.commitAllowingStateLoss();
                dismissLoadingDialog();
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }
}
