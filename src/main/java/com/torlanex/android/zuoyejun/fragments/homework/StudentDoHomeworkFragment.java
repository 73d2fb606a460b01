/*
 * Shows one question group in a child QuestionDetailsFragment, loading either the group's analysis
 * or its next question depending on showType. Either response has its JSON content and analysis
 * parsed into a CreateQuestionsRequestModel. That model is wrapped in a HomeworkReviewItem and
 * committed through a FragmentTransaction created in initData. The host activity must implement
 * QuestionTypeListener; in TYPE_TEACHER_HOMEWORK_ORIGIN mode it receives the group's createMethod.
 * getRequestModel lets callers rebuild the model from the last loaded group.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.AnalysisItem;
import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkReviewItem;
import com.torlanex.android.zuoyejun.activities.homework.model.StatementItem;
import com.torlanex.android.zuoyejun.callbacks.QuestionTypeListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.CreateQuestionsRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.NextHomeworkQuestionGroupDetailsRequest;
import com.torlanex.android.zuoyejun.net.model.request.ReviewHomeworkAnalysisRequest;
import com.torlanex.android.zuoyejun.net.model.response.NextHomeworkQuestionGroupDetailsResponse;
import com.torlanex.android.zuoyejun.net.model.response.ReviewHomeworkAnalysisResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

import java.util.List;

public class StudentDoHomeworkFragment extends BaseFragment {

    private LinearLayout touchDivider;
    private FrameLayout answerSheetContainer;
    private int showType;
    private String homeworkQuestionGroupId;
    private String homeworkDeploymentId;
    /**
     * Begun once in initData and committed by whichever show method runs after its load completes.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Set only by loadNextQuestionGroup; getRequestModel returns null while it is still null.
     */
    private NextHomeworkQuestionGroupDetailsResponse nextGroupDetails;
    private QuestionTypeListener questionTypeListener;

    public static StudentDoHomeworkFragment newInstance(int showType,String homeworkQuestionGroupId,String homeworkDeploymentId) {

        StudentDoHomeworkFragment fragment = new StudentDoHomeworkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        bundle.putString("homeworkQuestionGroupId", homeworkQuestionGroupId);
        bundle.putString("homeworkDeploymentId", homeworkDeploymentId);
            fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_do_homework;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host activity does not implement
        // QuestionTypeListener.
        questionTypeListener = (QuestionTypeListener) getActivity();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        homeworkQuestionGroupId = getArguments().getString("homeworkQuestionGroupId");
        homeworkDeploymentId = getArguments().getString("homeworkDeploymentId");
        // When the argument is absent, showType defaults to TYPE_TEACHER_HOMEWORK_DETAILS.
        showType = getArguments().getInt("showType",QuestionDetailsFragment.TYPE_TEACHER_HOMEWORK_DETAILS);
        fragmentTransaction = getChildFragmentManager().beginTransaction();
    }

    @Override
    protected void initView(View rootView) {

        touchDivider = rootView.findViewById(R.id.touch_divider);
        answerSheetContainer = rootView.findViewById(R.id.container_answersheet);

        // The divider and the answer-sheet container are hidden, so only the question container is
        // shown.
        touchDivider.setVisibility(View.GONE);
        answerSheetContainer.setVisibility(View.GONE);

        // Only the view-analysis type loads the analysis; every other showType loads the next
        // question group.
        if(showType == QuestionDetailsFragment.TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS) {

            loadAnalysis();
        }else {

            //加载下一题
            loadNextQuestionGroup();
        }
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onNetSuccess(int methodId) {

    }

    @Override
    protected void onNetFailed(int methodId) {

    }

    /**
     * 显示下一套题
     */
    private void showNextQuestion(NextHomeworkQuestionGroupDetailsResponse nextGroupDetails) {

        Bundle bundle = new Bundle();
        CreateQuestionsRequestModel createQuestionsRequestModel = new CreateQuestionsRequestModel();
        // content and analysis are JSON strings parsed into StatementItem and AnalysisItem, while
        // answers is copied as it is.
        createQuestionsRequestModel.statement = gson.fromJson(nextGroupDetails.content, new TypeToken<StatementItem>() {
        }.getType());
        createQuestionsRequestModel.analysis = gson.fromJson(nextGroupDetails.analysis, new TypeToken<AnalysisItem>() {
        }.getType());
        createQuestionsRequestModel.answers = nextGroupDetails.answers;
        HomeworkReviewItem homeworkReviewItem = new HomeworkReviewItem(homeworkQuestionGroupId, createQuestionsRequestModel);
        bundle.putSerializable("homeworkReviewItem", homeworkReviewItem);
        // The same showType is passed on, so QuestionDetailsFragment renders in the mode this
        // fragment was given.
        fragmentTransaction.replace(R.id.container_question, QuestionDetailsFragment.newInstance(bundle, showType), "homeworkQuestionFragment");
        // The commit runs inside a network callback, possibly after the activity has saved its
        // state. commitAllowingStateLoss avoids the IllegalStateException a plain commit would
        // throw in that case.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示解析
     */
    private void showAnalysis(ReviewHomeworkAnalysisResponse analysis) {

        Bundle bundle = new Bundle();
        CreateQuestionsRequestModel createQuestionsRequestModel = new CreateQuestionsRequestModel();
        // Unlike showNextQuestion, this model gets no answers or createMethod, only the statement
        // and the analysis.
        createQuestionsRequestModel.statement = gson.fromJson(analysis.content, new TypeToken<StatementItem>() {
        }.getType());
        createQuestionsRequestModel.analysis = gson.fromJson(analysis.analysis, new TypeToken<AnalysisItem>() {
        }.getType());
        HomeworkReviewItem homeworkReviewItem = new HomeworkReviewItem(homeworkQuestionGroupId, createQuestionsRequestModel);
        bundle.putSerializable("homeworkReviewItem", homeworkReviewItem);
        fragmentTransaction.replace(R.id.container_question, QuestionDetailsFragment.newInstance(bundle, showType), "homeworkQuestionFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 加载下一套题目
     */
    private void loadNextQuestionGroup() {

        showLoadingDialog();
        NextHomeworkQuestionGroupDetailsRequest nextHomeworkQuestionGroupRequest = new NextHomeworkQuestionGroupDetailsRequest();
        nextHomeworkQuestionGroupRequest.homeworkQuestionGroupId = homeworkQuestionGroupId;
        getRequest(Urls.nextHomeworkQuestionGroupDetail, nextHomeworkQuestionGroupRequest, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<NextHomeworkQuestionGroupDetailsResponse>>>() {
                }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel models) {

                dismissLoadingDialog();
                List<NextHomeworkQuestionGroupDetailsResponse> groupDetailItems = (List<NextHomeworkQuestionGroupDetailsResponse>) models.values;

                // Only the first group in the response is used. It is kept in nextGroupDetails for
                // getRequestModel.
                nextGroupDetails = groupDetailItems.get(0);
                showNextQuestion(nextGroupDetails);
                // The createMethod is reported to the activity only in teacher-origin mode, and
                // only if the listener was set in onAttach.
                if(showType == QuestionDetailsFragment.TYPE_TEACHER_HOMEWORK_ORIGIN) {

                    if(questionTypeListener != null) {

                        questionTypeListener.onGetQuestionType(nextGroupDetails.createMethod);
                    }
                }
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 加载解析
     */
    private void loadAnalysis() {

        showLoadingDialog();
        ReviewHomeworkAnalysisRequest reviewHomeworkAnalysisRequest = new ReviewHomeworkAnalysisRequest();
        reviewHomeworkAnalysisRequest.homeworkQuestionGroupId = homeworkQuestionGroupId;
        getRequest(Urls.reviewHomeworkAnalysis, reviewHomeworkAnalysisRequest, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<ReviewHomeworkAnalysisResponse>>>() {
                }.getType(), gson, 50002) {
            @Override
            public void onGetDatas(BaseGetPayloadModel models) {

                dismissLoadingDialog();
                List<ReviewHomeworkAnalysisResponse> analysisItems = (List<ReviewHomeworkAnalysisResponse>) models.values;
                // Only the first analysis entry is shown, and it is not stored, so getRequestModel
                // stays null in this mode.
                ReviewHomeworkAnalysisResponse analysis = analysisItems.get(0);
                showAnalysis(analysis);
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Each call builds a new model from the stored response, including createMethod, which
     * showNextQuestion leaves unset. It returns null until loadNextQuestionGroup has succeeded.
     */
    public CreateQuestionsRequestModel getRequestModel() {

        CreateQuestionsRequestModel createQuestionsRequestModel = null;
        if(nextGroupDetails != null) {
            createQuestionsRequestModel = new CreateQuestionsRequestModel();
            createQuestionsRequestModel.createMethod = nextGroupDetails.createMethod;
            createQuestionsRequestModel.statement = gson.fromJson(nextGroupDetails.content, new TypeToken<StatementItem>() {
            }.getType());
            createQuestionsRequestModel.analysis = gson.fromJson(nextGroupDetails.analysis, new TypeToken<AnalysisItem>() {
            }.getType());
            createQuestionsRequestModel.answers = nextGroupDetails.answers;
        }
        return createQuestionsRequestModel;
    }
}
