/*
 * Shows the grading view for one question submission, loading the grading data only when its view
 * exists and it is visible to the user. The host activity must implement both BooleanListener and
 * AnswerSheetListener, and it receives the submission's recommended flag and the built answer
 * sheet. loadGrading turns the first GradingHomeworkResponse into a single AnswerSheetItemNormal
 * and hosts an AnswerSheetFragment in the container. That answer sheet runs in review mode when
 * watchCorrecting is set.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.GradingHomeworkAnswerItem;
import com.torlanex.android.zuoyejun.activities.homework.model.UserInfosModel;
import com.torlanex.android.zuoyejun.callbacks.AnswerSheetListener;
import com.torlanex.android.zuoyejun.callbacks.BooleanListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GradingHomeworkRequest;
import com.torlanex.android.zuoyejun.net.model.response.GradingHomeworkResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GradingQuestionFragment extends BaseFragment
{
	private View rootView;
	private TextView typeLabel;
	private AnswerSheetListener answerSheetListener;
	private BooleanListener recommendListener;
	private UserInfosModel userInfo;
	private AnswerSheetItemNormal answerSheet;
	private ArrayList<AnswerSheetItemNormal> answerSheets;

	/**
	 * Chooses review mode for the nested answer sheet; read from the arguments in initData.
	 */
	private boolean watchCorrecting;

	/**
	 * Together these gate tryLoadGrading: visible follows setUserVisibleHint, viewCreated is set
	 * in initView, and loading stays true while a request is in flight so that visibility changes
	 * don't start a second one.
	 */
	private boolean visible = false;
	private boolean viewCreated = false;
	private boolean loading = false;

	public static GradingQuestionFragment newInstance(UserInfosModel userInfo, boolean isWatchCorrecting)
	{
		GradingQuestionFragment fragment = new GradingQuestionFragment();
		Bundle bundle = new Bundle();

		bundle.putSerializable("userInfo", userInfo);
		bundle.putBoolean("isWatchCorrecting", isWatchCorrecting);

		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_homework_grading_question_single;
	}

	/**
	 * Casts the host to both listener types, so attaching to an activity that lacks either throws
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		recommendListener = (BooleanListener)context;
		answerSheetListener = (AnswerSheetListener)getActivity();
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		watchCorrecting = getArguments().getBoolean("isWatchCorrecting", false);
		answerSheets = new ArrayList<>();
	}

	@Override
	protected void initView(View rootView)
	{
		this.rootView = rootView;
		typeLabel = rootView.findViewById(R.id.type);

		viewCreated = true;

		tryLoadGrading();
	}

	@Override
	protected void onViewClick(View v)
	{

	}

	@Override
	protected void onNetSuccess(int requestCode)
	{

	}

	@Override
	protected void onNetFailed(int requestCode)
	{

	}

	/**
	 * The hint can arrive before the view exists; tryLoadGrading then does nothing, and initView
	 * starts the load instead.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		if(getUserVisibleHint())
		{
			visible = true;

			refreshIfVisible();
		}
		else
		{
			visible = false;

			onHidden();
		}
	}

	private void refreshIfVisible()
	{
		tryLoadGrading();
	}

	// Loads lazily: only once the view exists, the page is visible and no request is running
	private void tryLoadGrading()
	{
		if(rootView != null && viewCreated && visible && !loading)
			loadGrading();
	}

	private void onHidden()
	{

	}

	private void loadGrading()
	{
		loading = true;

		// userInfo is reread from the arguments on every load, and a fresh answer sheet is built
		// each time.
		userInfo = (UserInfosModel)getArguments().getSerializable("userInfo");
		answerSheet = new AnswerSheetItemNormal();
		GradingHomeworkRequest request = new GradingHomeworkRequest();

		request.homeworkQuestionSingleSubmissionId = userInfo.homeworkQuestionSingleSubmissionId;

		getRequest(Urls.gradingHomework, request, new BaseGetResponseCallback(activity,
				new TypeToken<BaseGetResponseModel<List<GradingHomeworkResponse>>>()
				{
				}.getType(), gson, 50001)
		{
			@Override
			public void onGetDatas(BaseGetPayloadModel model)
			{
				dismissLoadingDialog();
				loading = false;

				List<GradingHomeworkResponse> list = (List<GradingHomeworkResponse>)model.values;
				// Only the first grading entry is used.
				GradingHomeworkResponse grading = list.get(0);

				if(recommendListener != null)
					recommendListener.onToggled(grading.submissionIsRecommended);

				// The type code picks the label; any code other than these four leaves the label
				// unchanged.
				if(grading.type.equalsIgnoreCase("XZ"))
					typeLabel.setText(R.string.homework_setup_answersheet_xz);
				else if(grading.type.equalsIgnoreCase("TK"))
					typeLabel.setText(R.string.homework_setup_answersheet_tk);
				else if(grading.type.equalsIgnoreCase("PD"))
					typeLabel.setText(R.string.homework_setup_answersheet_pd);
				else if(grading.type.equalsIgnoreCase("JD"))
					typeLabel.setText(R.string.homework_setup_answersheet_jd);

				Bundle bundle = new Bundle();

				// Cleared so that a reload holds just the one new sheet rather than a growing
				// list.
				answerSheets.clear();
				answerSheet.type = grading.type;
				answerSheet.homeworkQuestionSingleSubmissionId = userInfo.homeworkQuestionSingleSubmissionId;

				List<AnswerItemNormal> answers = new ArrayList<>();

				for(GradingHomeworkAnswerItem item : grading.answerInfo)
				{
					AnswerItemNormal answerItem = new AnswerItemNormal();

					answerItem.standardAnswer = item.standardAnswer;
					answerItem.answerRef = item.answerRef;
					answerItem.homeworkQuestionSingleSubmissionAnswerId = item.answer;

					answers.add(answerItem);
				}

				answerSheet.answers = answers;
				answerSheets.add(answerSheet);

				if(answerSheetListener != null)
					answerSheetListener.onAnswerItemSelected(userInfo, answerSheet);

				bundle.putSerializable("answer_sheets", answerSheets);

				// replace swaps out any earlier answer sheet on reload, and
				// commitAllowingStateLoss lets the commit go through even if the response arrives
				// after the state was saved.
				AnswerSheetFragment answerSheetFragment = AnswerSheetFragment.newInstance(bundle, watchCorrecting ? AnswerSheetFragment.TYPE_TEACHER_GRADE_ANSWER_REVIEW : AnswerSheetFragment.TYPE_TEACHER_GRADE_ANSWER);
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

				transaction.replace(R.id.container, answerSheetFragment, "answerSheetFragment");
				transaction.commitAllowingStateLoss();
			}

			@Override
			public void onRequestFailedOpt()
			{
				dismissLoadingDialog();
				loading = false;
			}
		});
	}
}
