/*
 * Shows the teacher one question together with its correct-rate breakdown, as two child fragments
 * inside this fragment's layout. initView starts loadReviewQuestion, which fetches the question
 * content and places a QuestionDetailsFragment in the question container. Only after that succeeds
 * with a non-empty list does it call loadSubmissionSummary. That method fetches the submission
 * summary and places a HomeworkCorrectRateDetailsFragment in the details container. Both requests
 * use the same homeworkQuestionSingleId taken from the QuestionCorrectItem argument.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkReviewItem;
import com.torlanex.android.zuoyejun.activities.homework.model.QuestionCorrectItem;
import com.torlanex.android.zuoyejun.activities.homework.model.StatementItem;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.CreateQuestionsRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.GetHomeworkQuestionSingleSubmissionSummaryRequest;
import com.torlanex.android.zuoyejun.net.model.request.ReviewHomeworkQuestionRequest;
import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkQuestionSingleSubmissionSummaryResponse;
import com.torlanex.android.zuoyejun.net.model.response.ReviewHomeworkQuestionResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;

import java.util.List;

public class HomeworkCorrectRateFragment extends BaseFragment {

    private String homeworkDeploymentId;
    private String departmentName;
    private QuestionCorrectItem questionCorrectItem;
    private FragmentManager childFragmentManager;
    /**
     * Not used here except to pass it on to the details fragment.
     */
    private int studentTotalAmount;

    public static HomeworkCorrectRateFragment newInstance(String homeworkDeploymentId,String departmentName,QuestionCorrectItem questionCorrectItem,int studentTotalAmount) {

        HomeworkCorrectRateFragment fragment = new HomeworkCorrectRateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("homeworkDeploymentId", homeworkDeploymentId);
        bundle.putString("departmentName", departmentName);
        bundle.putSerializable("questionCorrectItem", questionCorrectItem);
        bundle.putInt("studentTotalAmount", studentTotalAmount);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_correct_rate;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        homeworkDeploymentId = getArguments().getString("homeworkDeploymentId");
        departmentName = getArguments().getString("departmentName");
        questionCorrectItem = (QuestionCorrectItem) getArguments().getSerializable("questionCorrectItem");
        studentTotalAmount = getArguments().getInt("studentTotalAmount", 0);
        // The child manager is used because both containers belong to this fragment's own view,
        // not to the host activity.
        childFragmentManager = getChildFragmentManager();
    }

    @Override
    protected void initView(View rootView) {

        loadReviewQuestion();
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
     * 加载题目
     */
    private void loadReviewQuestion() {

        ReviewHomeworkQuestionRequest request = new ReviewHomeworkQuestionRequest();
        request.homeworkQuestionSingleId = questionCorrectItem.homeworkQuestionSingleId;
        // The response type is passed as a Gson TypeToken, so models.values arrives as a List of
        // ReviewHomeworkQuestionResponse and the cast below matches it.
        getRequest(Urls.reviewHomeworkQuestion, request, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<ReviewHomeworkQuestionResponse>>>() {
                }.getType(),gson,50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel models) {

                List<ReviewHomeworkQuestionResponse> reviewHomeworkQuestionItems = (List<ReviewHomeworkQuestionResponse>) models.values;
                if(!ListUtils.isEmpty(reviewHomeworkQuestionItems)) {

                    // Only the first entry of the list is used.
                    ReviewHomeworkQuestionResponse reviewHomeworkQuestionItem = reviewHomeworkQuestionItems.get(0);
                    CreateQuestionsRequestModel createQuestionsRequestModel = new CreateQuestionsRequestModel();
                    createQuestionsRequestModel.createMethod = reviewHomeworkQuestionItem.createMethod;
                    // The question content arrives as a JSON string and is parsed into a
                    // StatementItem for QuestionDetailsFragment to render.
                    createQuestionsRequestModel.statement = gson.fromJson(reviewHomeworkQuestionItem.content, new TypeToken<StatementItem>() {
                    }.getType());

                    // The group id is left empty, since this view is keyed by the single question
                    // rather than by a group.
                    HomeworkReviewItem homeworkReviewItem = new HomeworkReviewItem("", createQuestionsRequestModel);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("homeworkReviewItem", homeworkReviewItem);
                    childFragmentManager.beginTransaction().replace(R.id.question_container, QuestionDetailsFragment.newInstance(bundle, QuestionDetailsFragment.TYPE_TEACHER_HOMEWORK_ORIGIN), "question_container").commit();

                    //加载提交情况
                    loadSubmissionSummary();
                }
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 加载提交情况
     */
    private void loadSubmissionSummary() {

        GetHomeworkQuestionSingleSubmissionSummaryRequest request = new GetHomeworkQuestionSingleSubmissionSummaryRequest();
        request.homeworkQuestionSingleId = questionCorrectItem.homeworkQuestionSingleId;
        getRequest(Urls.getHomeworkQuestionSingleSubmissionSummary, request, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<GetHomeworkQuestionSingleSubmissionSummaryResponse>>>() {
                }.getType(),gson,50002) {
            @Override
            public void onGetDatas(BaseGetPayloadModel models) {

                // The loading dialog is dismissed when the summary succeeds or when either request
                // fails.
                dismissLoadingDialog();
                List<GetHomeworkQuestionSingleSubmissionSummaryResponse> submissionSummaryItems = (List<GetHomeworkQuestionSingleSubmissionSummaryResponse>) models.values;
                if(!ListUtils.isEmpty(submissionSummaryItems)) {

                    // Only the first summary entry is passed on.
                    GetHomeworkQuestionSingleSubmissionSummaryResponse submissionSummaryItem = submissionSummaryItems.get(0);
                    // departmentName and studentTotalAmount come from this fragment's arguments
                    // and are passed through unchanged.
                    childFragmentManager.beginTransaction().replace(R.id.details_container,HomeworkCorrectRateDetailsFragment.newInstance(submissionSummaryItem,studentTotalAmount,departmentName),"details_container").commit();
                }
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }
}
