/*
 * Shows a homework answer sheet card by hosting an AnswerSheetCardFragment built only from launch
 * extras. showType selects one of the five TYPE_ modes, and the other extras are passed through
 * unchanged. When no submission info is supplied, a toast is shown and the activity closes. It is
 * started without a request code and returns no result.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;

import com.torlanex.android.zuoyejun.activities.homework.model.SubmitHomeworkQuestionItem;
import com.torlanex.android.zuoyejun.fragments.homework.AnswerSheetCardFragment;
import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkQuestionSingleSubmissionsInfoResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.ListUtils;

import java.io.Serializable;
import java.util.List;

public class AnswerSheetCardActivity extends BaseActivity {

    /**
     * Mode codes forwarded to the fragment; this activity does not interpret them itself.
     */
    public static final int TYPE_WRITE_HOMEWORK = 1;
    public static final int TYPE_CORRECT_HOMEWORK = 2;
    public static final int TYPE_HOMEWORK_QUESTION_CORRECT_RATE = 3;
    public static final int TYPE_HOMEWORK_REPORT_STUDENT = 4;
    public static final int TYPE_HOMEWORK_GRADE_OVERVIEW = 5;

    /**
     * Both lists are cast to Serializable for the intent. undoHomeworkQuestionStartPosition is
     * only forwarded to the fragment.
     */
    public static void startActivity(Activity activity, int showType, String homeworkName, List<SubmitHomeworkQuestionItem> questionSubmissions, List<GetHomeworkQuestionSingleSubmissionsInfoResponse> infos, int undoHomeworkQuestionStartPosition) {
        Intent intent = new Intent(activity, AnswerSheetCardActivity.class);
        intent.putExtra("showType", showType);
        intent.putExtra("homeworkName", homeworkName);
        intent.putExtra("questionGroupAnswer", (Serializable) questionSubmissions);
        intent.putExtra("homeworkSubmissionInfo", (Serializable) infos);
        intent.putExtra("undoHomeworkQuestionStartPosition", undoHomeworkQuestionStartPosition);
        activity.startActivity(intent);
    }

    private List<SubmitHomeworkQuestionItem> questionGroupAnswers;

    private List<GetHomeworkQuestionSingleSubmissionsInfoResponse> submissionInfos;

    private int showType;

    private int undoStartPosition;

    private String homeworkName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answersheet_card;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // A missing showType falls back to TYPE_WRITE_HOMEWORK and a missing start position to
            // 0.
            showType = getIntent().getIntExtra("showType", TYPE_WRITE_HOMEWORK);
            homeworkName = getIntent().getStringExtra("homeworkName");
            questionGroupAnswers = (List<SubmitHomeworkQuestionItem>) getIntent().getSerializableExtra("questionGroupAnswer");
            submissionInfos = (List<GetHomeworkQuestionSingleSubmissionsInfoResponse>) getIntent().getSerializableExtra("homeworkSubmissionInfo");
            undoStartPosition = getIntent().getIntExtra("undoHomeworkQuestionStartPosition", 0);
        }
    }

    @Override
    protected void initView() {
        enableHomeUp();
        // If homeworkName is missing, string concatenation puts "null" in front of the suffix.
        setToolbarTitle(homeworkName + getResources().getString(R.string.homework_do_answersheet));
        // Only submissionInfos is checked; questionGroupAnswers may be null and is passed to the
        // fragment as is.
        if (!ListUtils.isEmpty(submissionInfos)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container, AnswerSheetCardFragment.newInstance(showType, questionGroupAnswers, submissionInfos, undoStartPosition), "answer_sheet_card");
            transaction.commit();
        } else {
            ToastUtils.showShortToast(activity, R.string.data_error_please_retry_later);
            // Closes right after the toast, so the card is never shown without submission data.
            finish();
        }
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
