/*
 * Shows how the class answered one question, built from the submission summary passed in through
 * the arguments. The rows are one per option for multiple choice ("XZ"), or one per user-answer
 * key labelled correct, half correct or wrong for the other types. initData reads the arguments
 * and creates the adapter, which reads the shared correctRateItems list and the totalAmount field.
 * initView then finds the views, attaches that adapter and calls refreshCorrectRate.
 * refreshCorrectRate fills the list and sets correctAmount and totalAmount, writes the overall
 * line, then notifies the adapter. Clicking a row that has students opens a MaterialDialog listing
 * them.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.CorrectRateItemModel;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkQuestionSingleSubmissionSummaryResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeworkCorrectRateDetailsFragment extends BaseFragment {

    private TextView classNameView;
    private TextView overviewView;
    private TextView questionTypeView;
    private RecyclerView recyclerView;
    private int studentTotalAmount;
    private String departmentName;
    private GetHomeworkQuestionSingleSubmissionSummaryResponse submissionSummary;
    /**
     * Rows the adapter shows; refreshCorrectRate fills the list, and getItemCount and onBindItem
     * read it by position.
     */
    private List<CorrectRateItemModel> correctRateItems;
    private ItemClickRecyclerAdapter adapter;
    /**
     * correctAmount holds the student count of the rows marked correct. totalAmount is the sum of
     * all row counts; it is not studentTotalAmount.
     */
    private int correctAmount;
    private int totalAmount;

    /**
     * The values travel in the arguments Bundle rather than in fields, so the fragment can be
     * rebuilt with them when Android recreates it.
     */
    public static HomeworkCorrectRateDetailsFragment newInstance(GetHomeworkQuestionSingleSubmissionSummaryResponse submissionSummary, int studentTotalAmount, String departmentName) {

        HomeworkCorrectRateDetailsFragment fragment = new HomeworkCorrectRateDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("submissionSummary", submissionSummary);
        bundle.putInt("studentTotalAmount", studentTotalAmount);
        bundle.putString("departmentName", departmentName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_correct_rate_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        studentTotalAmount = getArguments().getInt("studentTotalAmount", 0);
        departmentName = getArguments().getString("departmentName");
        submissionSummary = (GetHomeworkQuestionSingleSubmissionSummaryResponse) getArguments().getSerializable("submissionSummary");

        correctRateItems = new ArrayList<>();
        // The adapter is created before the rows exist; it reads correctRateItems and totalAmount
        // only when it binds, so later changes show up after notifyDataSetChanged.
        adapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder viewHolder, int position) {

                TextView keyView = viewHolder.getView(R.id.tv_key);
                TextView amountView = viewHolder.getView(R.id.tv_amount);
                TextView percentView = viewHolder.getView(R.id.tv_percent);
                ProgressBar progressBar = viewHolder.getView(R.id.progressbar);

                CorrectRateItemModel correctRateItemModel = correctRateItems.get(position);
                keyView.setText(correctRateItemModel.key);
                // Rows marked correct get the primary colour, and all other rows are black.
                keyView.setTextColor(correctRateItemModel.isCorrect ? getResources().getColor(com.lm.android.utils.R.color.colorPrimary) : getResources().getColor(R.color.black));
                amountView.setText(String.format(getResources().getString(R.string.homework_teacher_correct_student_amount), String.valueOf(correctRateItemModel.studentAmount)));
                // Integer division truncates, e.g. 3 students out of a totalAmount of 8 gives 300
                // / 8 = 37, shown as "(37%)". The zero guard avoids dividing by zero when no row
                // has students.
                percentView.setText(totalAmount <= 0 ? "(0%)" : "(" + correctRateItemModel.studentAmount * 100 / totalAmount + "%)");
                // The bar's maximum is the sum of all row counts, so every row's bar is measured
                // on the same scale as its percentage.
                progressBar.setMax(totalAmount);
                progressBar.setProgress(correctRateItemModel.studentAmount);
            }

            @Override
            protected int getItemLayout(int viewType) {
                return R.layout.listitem_homework_correct_rate;
            }

            @Override
            public int getItemCount() {
                return correctRateItems.size();
            }
        };
        //如果被选中的题目答案中有学生，则弹窗显示学生列表
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int position) {

                if(!ListUtils.isEmpty(correctRateItems.get(position).studentList)) {
                    // The title is formatted with the row's key, and the dialog items are that
                    // row's student entries.
                    new MaterialDialog.Builder(activity)
                            .title(String.format(getResources().getString(R.string.homework_correct_rate_list_dialog_title), correctRateItems.get(position).key))
                            .items(correctRateItems.get(position).studentList)
                            .positiveText(android.R.string.ok).show();
                }
            }
        });

    }

    @Override
    protected void initView(View rootView) {

        classNameView = rootView.findViewById(R.id.class_name);
        overviewView = rootView.findViewById(R.id.overview);
        questionTypeView = rootView.findViewById(R.id.question_type);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // This call must come after the findViewById calls above, because refreshCorrectRate
        // writes straight into those views.
        refreshCorrectRate();
    }

    /**
     * 刷新正确率统计
     */
    private void refreshCorrectRate() {

        classNameView.setText(departmentName);
        String questionType = "";
        // When questionType is empty no rows are built and both totals stay 0. The label is then
        // blank and the overview shows "0%".
        if (!StringUtils.isEmpty(submissionSummary.questionType)) {

            //选择
            if (submissionSummary.questionType.equalsIgnoreCase("XZ")) {
                questionType = getResources().getString(R.string.homework_setup_answersheet_xz);
                // Precondition: standardAnswerInfoList has at least one entry, and its answerRef
                // is a JSON array of strings. Each string in it becomes one option row, in the
                // order given.
                List<String> standardAnswerList = gson.fromJson(submissionSummary.standardAnswerInfoList.get(0).answerRef, new TypeToken<List<String>>() {
                }.getType());
                String standardAnswer = submissionSummary.standardAnswerInfoList.get(0).standardAnswer;
                for (String answer : standardAnswerList) {

                    CorrectRateItemModel correctRateItem = new CorrectRateItemModel();
                    correctRateItem.key = answer;
                    correctRateItem.studentList = new ArrayList<>();
                    for(Map.Entry<String,List<String>> entry : submissionSummary.userAnswerInfo.entrySet()) {
                        String key = entry.getKey();
                        List<String> studentList = entry.getValue();
                        // Substring match against the user-answer keys. The students of every key
                        // that contains the option are counted for it.
                        if(key.contains(answer)) {
                            correctRateItem.studentList.addAll(studentList);
                            // studentAmount is set only when some key matches, so an option nobody
                            // picked keeps the model's default count and an empty list, and
                            // clicking it opens no dialog.
                            correctRateItem.studentAmount = correctRateItem.studentList.size();
                        }
                    }
                    // Example: with options A to D, standardAnswer "AB" and keys "A", "AB" and
                    // "C", row A gets the students of "A" and "AB", and row B gets those of "AB".
                    // Both rows are correct, so a student who answered "AB" adds to correctAmount
                    // twice.
                    if(!StringUtils.isEmpty(standardAnswer)) {
                        // An option counts as correct when standardAnswer contains it.
                        // correctAmount adds up the counts of all such options.
                        if(standardAnswer.contains(answer)) {

                            correctRateItem.isCorrect = true;
                            correctAmount += correctRateItem.studentAmount;
                        }
                    }
                    correctRateItems.add(correctRateItem);
                }
            }
            //判断
            else if (submissionSummary.questionType.equalsIgnoreCase("PD")) {
                questionType = getResources().getString(R.string.homework_setup_answersheet_pd);
                // One row is built per user-answer key, in the map's iteration order. The row
                // reuses the map's student list as its own.
                for(Map.Entry<String,List<String>> entry : submissionSummary.userAnswerInfo.entrySet()) {

                    CorrectRateItemModel correctRateItem = new CorrectRateItemModel();
                    String key = entry.getKey();
                    List<String> studentList = entry.getValue();
                    correctRateItem.studentList = studentList;
                    correctRateItem.studentAmount = studentList.size();
                    // A key containing "100" is treated as correct, and correctAmount takes this
                    // row's count directly rather than adding to it.
                    if(key.contains("100")) {

                        correctRateItem.key = getResources().getString(R.string.homework_report_question_status_correct);
                        correctAmount = correctRateItem.studentAmount;
                    }else {

                        correctRateItem.key = getResources().getString(R.string.homework_report_question_status_error);
                    }
                    correctRateItems.add(correctRateItem);
                }
            }
            else {

                //填空
                if(submissionSummary.questionType.equalsIgnoreCase("TK")) {
                    questionType = getResources().getString(R.string.homework_setup_answersheet_tk);
                }
                //简答
                else if(submissionSummary.questionType.equalsIgnoreCase("JD")) {
                    questionType = getResources().getString(R.string.homework_setup_answersheet_jd);
                }

                // Fill-in, short answer and any other type all share this loop. For a type other
                // than "TK" or "JD" the label stays empty, but the rows are still built.
                for(Map.Entry<String,List<String>> entry : submissionSummary.userAnswerInfo.entrySet()) {

                    CorrectRateItemModel correctRateItem = new CorrectRateItemModel();
                    String key = entry.getKey();
                    List<String> studentList = entry.getValue();
                    correctRateItem.studentList = studentList;
                    correctRateItem.studentAmount = studentList.size();
                    //全对
                    if(key.contains("100")) {

                        correctRateItem.key = getResources().getString(R.string.homework_report_question_status_correct);
                        correctAmount = correctRateItem.studentAmount;
                    }
                    //半对
                    else if(key.contains("50")) {

                        correctRateItem.key = getResources().getString(R.string.homework_report_question_status_bancorrect);
                    }else {

                        correctRateItem.key = getResources().getString(R.string.homework_report_question_status_error);
                    }
                    correctRateItems.add(correctRateItem);
                }
            }

            //计算已完成的总学生人数（人数相加）
            for(CorrectRateItemModel item : correctRateItems) {
                totalAmount += item.studentAmount;
            }
        }
        questionTypeView.setText(questionType);
        // Example: totalAmount 8 and correctAmount 5 give 500 / 8 = 62, so the rate reads "62%".
        // The first argument is the summed row count, not studentTotalAmount.
        overviewView.setText(String.format(getResources().getString(R.string.homework_teacher_correct_rate), String.valueOf(totalAmount), totalAmount <= 0 ? "0%" : correctAmount * 100 / totalAmount + "%"));
        // The rows were added after the adapter was attached in initView, so the list must be told
        // to redraw.
        adapter.notifyDataSetChanged();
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
}
