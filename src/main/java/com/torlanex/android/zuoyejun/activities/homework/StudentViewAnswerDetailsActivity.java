/*
 * Shows one submitted answer read-only, with its reference answers above it. start puts the
 * submission id in the intent, initData reads it back, and initView requests the answer detail for
 * that id. The first returned item goes to showAnswer, which builds a one-item answer sheet for an
 * AnswerSheetFragment and fills the reference-answer line. The activity is also the sheet's
 * AnswerChangeListener, and it ignores every change.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.GradingHomeworkAnswerItem;
import com.torlanex.android.zuoyejun.callbacks.AnswerChangeListener;
import com.torlanex.android.zuoyejun.fragments.homework.AnswerSheetFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.MyHomeworkAnswersRequest;
import com.torlanex.android.zuoyejun.net.model.response.GradingHomeworkResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 答案详情：一道题学生的答案（只读）和参考答案
 */
public class StudentViewAnswerDetailsActivity extends BaseActivity implements AnswerChangeListener {

    private String homeworkQuestionSingleSubmissionId;

    /**
     * The submission id is the screen's only input; initData reads it back under the same extra
     * key.
     */
    public static void start(Activity activity, String homeworkQuestionSingleSubmissionId) {
        Intent intent = new Intent(activity, StudentViewAnswerDetailsActivity.class);
        intent.putExtra("homeworkQuestionSingleSubmissionId", homeworkQuestionSingleSubmissionId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_view_answer_details;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Stays null when the extra is missing, and initView then sends the request with a null
        // id.
        homeworkQuestionSingleSubmissionId = getIntent().getStringExtra("homeworkQuestionSingleSubmissionId");
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.homework_answer_details_title);
        MyHomeworkAnswersRequest request = new MyHomeworkAnswersRequest();
        request.homeworkQuestionSingleSubmissionId = homeworkQuestionSingleSubmissionId;
        // Both the success and the failure callback dismiss this dialog, so every reply closes it.
        showLoadingDialog();
        // The TypeToken tells the callback to parse the payload as a list of
        // GradingHomeworkResponse; 50001 is passed through as the request code.
        getRequest(Urls.reviewHomeworkAnswerDetail, request, new BaseGetResponseCallback<List<GradingHomeworkResponse>>(activity,
                new TypeToken<BaseGetResponseModel<List<GradingHomeworkResponse>>>() {
                }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel<List<GradingHomeworkResponse>> payload) {
                dismissLoadingDialog();
                // Only the first item is shown; an empty list never reaches showAnswer, so the
                // screen keeps just its toolbar.
                if (!ListUtils.isEmpty(payload.values)) showAnswer(payload.values.get(0));
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The student's answer goes where the read-only sheet (mode 5) reads it; the reference
     * answers are listed above it, PD as 对/错 and XZ as its letters.
     */
    private void showAnswer(GradingHomeworkResponse detail) {
        AnswerSheetItemNormal sheet = new AnswerSheetItemNormal();
        sheet.type = detail.type;
        sheet.homeworkQuestionSingleSubmissionId = homeworkQuestionSingleSubmissionId;
        sheet.answers = new ArrayList<>();
        StringBuilder standard = new StringBuilder();
        // Every answerInfo item becomes one sheet answer, in order, even when it adds nothing to
        // the reference text below.
        for (GradingHomeworkAnswerItem item : detail.answerInfo) {
            AnswerItemNormal answer = new AnswerItemNormal();
            answer.standardAnswer = item.standardAnswer;
            answer.answerRef = item.answerRef;
            answer.homeworkQuestionSingleSubmissionAnswerId = item.answer;
            sheet.answers.add(answer);
            // Items with an empty reference answer, and every item of a JD question, add nothing,
            // so a JD question ends with an empty builder and a hidden reference line.
            if (StringUtils.isEmpty(item.standardAnswer) || "JD".equalsIgnoreCase(detail.type)) continue;
            if ("PD".equalsIgnoreCase(detail.type)) {
                // A PD reference equal to "true" in any case shows text_true; any other non-empty
                // value shows text_false.
                standard.append(getString("true".equalsIgnoreCase(item.standardAnswer) ? R.string.text_true : R.string.text_false));
            } else if ("XZ".equalsIgnoreCase(detail.type)) {
                // An XZ reference is a JSON array of strings that gson parses here; for example
                // ["A","C"] is joined with no separator into "AC".
                List<String> letters = gson.fromJson(item.standardAnswer, new TypeToken<List<String>>() {
                }.getType());
                standard.append(TextUtils.join("", letters));
            } else {
                standard.append(item.standardAnswer);
            }
            // Two spaces separate entries, and the trim() below drops the trailing pair: a PD item
            // with "true" followed by one with "false" gives text_true, two spaces, then
            // text_false.
            standard.append("  ");
        }
        TextView standardView = findViewById(R.id.tv_standard_answer);
        standardView.setText(getString(R.string.homework_answer_details_standard, standard.toString().trim()));
        // The text is set either way, but the view is shown only when at least one item added a
        // reference answer.
        standardView.setVisibility(standard.length() > 0 ? View.VISIBLE : View.GONE);

        // The sheet travels to the fragment as a Serializable list under the key "answer_sheets",
        // so AnswerSheetItemNormal and its answers must be serializable.
        ArrayList<AnswerSheetItemNormal> sheets = new ArrayList<>();
        sheets.add(sheet);
        Bundle bundle = new Bundle();
        bundle.putSerializable("answer_sheets", sheets);
        // The TYPE_TEACHER_GRADE_ANSWER_REVIEW mode selects the read-only sheet. Replacing under
        // the tag "answer_details" means a second call swaps the fragment instead of stacking
        // another.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,
                AnswerSheetFragment.newInstance(bundle, AnswerSheetFragment.TYPE_TEACHER_GRADE_ANSWER_REVIEW), "answer_details").commit();
    }

    /**
     * The sheet is read-only here, so there is nothing to keep.
     */
    @Override
    public void onAnswerChanged(AnswerSheetItemNormal answer) {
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
