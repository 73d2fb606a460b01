/*
 * Shows an answer sheet as a vertical list with one row per AnswerSheetItemNormal, and builds the
 * row body from the item type: "TK" gets a nested list of text inputs or formula images, "XZ" a
 * row of option tags, "PD" two true/false tags, and "JD" checkboxes, an input button or a child
 * JDAnswerFragment. showType, read from the arguments in initData, decides whether a row shows
 * standardAnswer or the submitted homeworkQuestionSingleSubmissionAnswerId, and whether taps and
 * typing change anything. Every edit writes into the shared answerSheets list by row and answer
 * index, then passes the whole row to the host activity through AnswerChangeListener.
 * HandWritingActivity and JDAnswerActivity are launched with those indices in the intent, and
 * onActivityResult reads them back to store the result. initView attaches the adapter that
 * initData builds, so initData must run first.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.handwriting.HandWritingActivity;
import com.torlanex.android.zuoyejun.activities.homework.JDAnswerActivity;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.JDAnswerModel;
import com.torlanex.android.zuoyejun.activities.homework.model.JDAnswerUploadModel;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.AnswerChangeListener;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.TrackedClickListener;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.KeyboardUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.DividerItemDecoration;
import com.lm.android.widgets.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement AnswerChangeListener, because onAttach casts it without a
 * check.
 */
public class AnswerSheetFragment extends BaseFragment {

    /**
     * The five values that showType can take. TYPE_TEACHER_REVIEW_ANSWER is the default when the
     * argument is missing. The two grading types hide the question numbers and the divider, and
     * they show the submitted answer in place of standardAnswer.
     */
    public final static int TYPE_TEACHER_REVIEW_ANSWER = 1;
    public final static int TYPE_TEACHER_GRADE_ANSWER = 2;
    public final static int TYPE_STUDENT_WRITE_ANSWER = 3;
    public final static int TYPE_STUDENT_REVIEW_ANSWER = 4;
    public final static int TYPE_TEACHER_GRADE_ANSWER_REVIEW = 5;
    private RecyclerView answerSheetView;
    /**
     * The rows of the sheet. The outer adapter, every inner adapter, every click listener and
     * onActivityResult all read and write this one list by index, so positions must not shift
     * while an activity launched from a row is still open.
     */
    private ArrayList<AnswerSheetItemNormal> answerSheets;
    private ItemClickRecyclerAdapter answerAdapter;
    /**
     * The host activity, set in onAttach. Every edit passes the whole changed row to it, and each
     * call site checks it for null first.
     */
    private AnswerChangeListener answerChangedListener;
    private int showType;

    /**
     * Request code for HandWritingActivity. It differs from 1, the code used by the JD answer
     * launch, and onActivityResult relies on that difference to route each result.
     */
    private final int handWritingRequestCode = 0x1389;
    /**
     * In TYPE_STUDENT_REVIEW_ANSWER this flag decides two things: rows are editable only while it
     * is true, and the detail arrow shows only while it is false. It starts false.
     */
    private boolean isSubmitted = false;//学生做题是否提交数据

    /**
     * Adds showType to the caller's own bundle, so that bundle is changed, and makes the bundle
     * the fragment's arguments. The bundle must also hold the "answer_sheets" Serializable that
     * initData reads. When the bundle is null, no arguments are set at all.
     */
    public static AnswerSheetFragment newInstance(Bundle bundle, int showType) {
        AnswerSheetFragment instance = new AnswerSheetFragment();
        if (bundle != null) {
            bundle.putInt("showType", showType);
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_answer_sheet;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the activity, not the context parameter. An activity that does not implement
        // AnswerChangeListener throws ClassCastException here.
        answerChangedListener = (AnswerChangeListener) getActivity();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // A missing "showType" argument falls back to TYPE_TEACHER_REVIEW_ANSWER.
        showType = getArguments().getInt("showType", TYPE_TEACHER_REVIEW_ANSWER);
        if (showType == TYPE_TEACHER_REVIEW_ANSWER) {
            // In teacher review mode the list goes through a Gson round trip, which builds new row
            // objects, so edits here never reach the objects held in the arguments. The other
            // modes use the object that getSerializable returns as is.
            answerSheets = gson.fromJson(gson.toJson(getArguments().getSerializable("answer_sheets")), new TypeToken<ArrayList<AnswerSheetItemNormal>>() {
            }.getType());
        } else {
            answerSheets = (ArrayList<AnswerSheetItemNormal>) getArguments().getSerializable("answer_sheets");
        }

        // A null or empty list is replaced with a new empty list, so getItemCount returns 0 and no
        // row is bound.
        if (ListUtils.isEmpty(answerSheets)) {
            answerSheets = new ArrayList<AnswerSheetItemNormal>();
        }


        // The outer adapter. On every bind, onBindItem numbers the row, sets up the detail arrow,
        // then builds a brand-new inner adapter for the item's type and attaches it to the row's
        // nested RecyclerView.
        answerAdapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, final int position) {

                TextView numberView = holder.getView(R.id.tv_title);
                // Numbers start at 1, so position 0 shows "1.".
                numberView.setText(String.valueOf(position + 1) + ".");
                numberView.setVisibility(View.VISIBLE);

                if (showType == TYPE_TEACHER_GRADE_ANSWER || showType == TYPE_TEACHER_GRADE_ANSWER_REVIEW) {//批改作业时不显示题序
                    numberView.setVisibility(View.GONE);
                } else {
                    numberView.setVisibility(View.VISIBLE);
                }
                ImageView gotoDetailView = holder.getView(R.id.goto_details);
                gotoDetailView.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_arrow_right, R.color.btn_normal_selector));
                // The arrow gets a click listener on every bind.
                gotoDetailView.setOnClickListener(new TrackedClickListener(tag) {
                    @Override
                    public void handleClick(View v) {
                        if (showType == TYPE_STUDENT_WRITE_ANSWER) {//填写答案
                        } else if (showType == TYPE_STUDENT_REVIEW_ANSWER) {//查看答案
                            if (isSubmitted) {//已提交
                            }
                        }

                    }
                });

                // The arrow is visible only in student review mode before submission. Every other
                // mode hides it.
                if (showType == TYPE_STUDENT_REVIEW_ANSWER && !isSubmitted) {
                    gotoDetailView.setVisibility(View.VISIBLE);
                } else {
                    gotoDetailView.setVisibility(View.GONE);
                }


                // item is captured for the inner adapters' item counts. Values are read again
                // through answerSheets.get(position) whenever an inner view is bound or clicked.
                final AnswerSheetItemNormal item = answerSheets.get(position);
                // Types are matched ignoring case, so "tk" binds like "TK". A type that matches
                // none of the four gets no inner adapter.
                if (item.type.equalsIgnoreCase("TK")) {
                    RecyclerView answerSheetAnswersView = holder.getView(R.id.answer_sheet);
                    // One input line per entry of item.answers. pt is the index inside that list
                    // and position is the outer row; both are final so the listeners below can
                    // capture them.
                    final ItemClickRecyclerAdapter tkAdapter = new ItemClickRecyclerAdapter() {
                        @Override
                        protected void onBindItem(BaseViewHolder holder, final int pt) {

                            // answer is the same object that the watcher later updates through
                            // answerSheets, so each comparison in the watcher sees the latest
                            // stored value.
                            final AnswerItemNormal answer = answerSheets.get(position).answers.get(pt);

                            ImageView editFormulaBtn = holder.getView(R.id.edit_formula);
                            editFormulaBtn.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(),
                                    R.mipmap.ic_answer_edit_formula, R.color.btn_normal_selector));
                            editFormulaBtn.setOnClickListener(new TrackedClickListener(tag) {
                                @Override
                                public void handleClick(View v) {
                                    // The row and answer indices travel with the intent as
                                    // "groupPosition" and "pt", and onActivityResult reads them
                                    // back to know where to store the formula.
                                    Intent intent = new Intent(activity, HandWritingActivity.class);
                                    intent.putExtra("groupPosition", position);
                                    intent.putExtra("pt", pt);
                                    startActivityForResult(intent, handWritingRequestCode);
                                }
                            });

                            final TextInputEditText inputView = holder.getView(R.id.input);
                            // The tag records which answer index this EditText is bound to now. A
                            // recycled EditText keeps the watchers added on earlier binds, and the
                            // tag check below lets only the watcher for the current pt write.
                            inputView.setTag(pt);
                            inputView.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    // A write happens only when the text differs from the stored
                                    // value (none counts as empty), so setText during bind with
                                    // the same value does not fire onAnswerChanged.
                                    if ((int) inputView.getTag() == pt && s.toString() != null
                                            && !s.toString().equals(answer.standardAnswer == null ? "" : answer.standardAnswer)) {
                                        // Stores the typed text on the row's answer and reports
                                        // the whole row. Typing "x" into an empty field stores "x"
                                        // and calls onAnswerChanged once.
                                        answerSheets.get(position).answers.get(pt).standardAnswer = s.toString();
                                        if (answerChangedListener != null) {
                                            answerChangedListener.onAnswerChanged(answerSheets.get(position));
                                        }
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });

                            // A value that starts with Urls.FORMULA_BASE_URL_BASE is taken as a
                            // formula image URL. The test checks both fields; the branches below
                            // then choose the field by mode.
                            final ImageView imageView = holder.getView(R.id.image);
                            View placeHolderView = holder.getView(R.id.place_holder);
                            if ((!StringUtils.isEmpty(answer.standardAnswer) && answer.standardAnswer.startsWith(Urls.FORMULA_BASE_URL_BASE))
                                    || (!StringUtils.isEmpty(answer.homeworkQuestionSingleSubmissionAnswerId)
                                    && answer.homeworkQuestionSingleSubmissionAnswerId.startsWith(Urls.FORMULA_BASE_URL_BASE))) {//公式
                                // Grading modes show the submitted answer. If only standardAnswer
                                // holds a formula, the submitted value still goes into the text
                                // input as plain text.
                                if (showType == TYPE_TEACHER_GRADE_ANSWER || showType == TYPE_TEACHER_GRADE_ANSWER_REVIEW) {//批改作业
                                    if (!StringUtils.isEmpty(answer.homeworkQuestionSingleSubmissionAnswerId)
                                            && answer.homeworkQuestionSingleSubmissionAnswerId.startsWith(Urls.FORMULA_BASE_URL_BASE)) {
                                        placeHolderView.setVisibility(View.VISIBLE);
                                        imageView.setVisibility(View.VISIBLE);
                                        inputView.setVisibility(View.GONE);

                                        // The image replaces the input. The placeholder view is
                                        // shown alongside the image.
                                        Glide.with(activity)
                                                .load(answer.homeworkQuestionSingleSubmissionAnswerId)
                                                .into(imageView);
                                    } else {
                                        inputView.setVisibility(View.VISIBLE);
                                        placeHolderView.setVisibility(View.GONE);
                                        imageView.setVisibility(View.GONE);
                                        inputView.setText(answer.homeworkQuestionSingleSubmissionAnswerId);

                                    }

                                } else {
                                    // Non-grading modes look only at standardAnswer, even when the
                                    // formula came from the submitted field.
                                    if (!StringUtils.isEmpty(answer.standardAnswer) && answer.standardAnswer.startsWith(Urls.FORMULA_BASE_URL_BASE)) {
                                        placeHolderView.setVisibility(View.VISIBLE);
                                        imageView.setVisibility(View.VISIBLE);
                                        inputView.setVisibility(View.GONE);

                                        Glide.with(activity)
                                                .load(answer.standardAnswer)
                                                .into(imageView);
                                    } else {
                                        inputView.setVisibility(View.VISIBLE);
                                        placeHolderView.setVisibility(View.GONE);
                                        imageView.setVisibility(View.GONE);
                                        inputView.setText(answer.standardAnswer);
                                        // Moves the cursor to the end of the restored text.
                                        inputView.setSelection(inputView.getText().length());
                                    }

                                }

                            } else {
                                // Plain text path: the image and placeholder are hidden, because a
                                // recycled row may still show them from an earlier formula.
                                placeHolderView.setVisibility(View.GONE);
                                imageView.setVisibility(View.GONE);
                                inputView.setVisibility(View.VISIBLE);
                                // A null or empty answer sets "" explicitly, so a recycled
                                // EditText does not keep text from another answer.
                                if (showType == TYPE_TEACHER_GRADE_ANSWER || showType == TYPE_TEACHER_GRADE_ANSWER_REVIEW) {
                                    if (!StringUtils.isEmpty(answer.homeworkQuestionSingleSubmissionAnswerId)){
                                        inputView.setText(answer.homeworkQuestionSingleSubmissionAnswerId);
                                    }else {
                                        inputView.setText("");
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(answer.standardAnswer)) {
                                        inputView.setText(answer.standardAnswer);
                                        inputView.setSelection(answer.standardAnswer.length());
                                    } else {
                                        inputView.setText("");
                                    }
                                }
                            }

                            // Only TYPE_STUDENT_WRITE_ANSWER, and TYPE_STUDENT_REVIEW_ANSWER with
                            // isSubmitted true, enable the input and show the formula button.
                            // Every other mode leaves the line read-only.
                            if (showType == TYPE_STUDENT_WRITE_ANSWER) {
                                editFormulaBtn.setVisibility(View.VISIBLE);
                                inputView.setEnabled(true);
                            } else if (showType == TYPE_STUDENT_REVIEW_ANSWER && isSubmitted) {
                                editFormulaBtn.setVisibility(View.VISIBLE);
                                inputView.setEnabled(true);
                            } else {
                                editFormulaBtn.setVisibility(View.GONE);
                                inputView.setEnabled(false);
                            }

                        }

                        @Override
                        protected int getItemLayout(int position) {
                            return R.layout.listitem_setup_answersheet_tk;
                        }

                        @Override
                        public int getItemCount() {
                            // The count comes from the item captured at outer bind time.
                            return item.answers.size();
                        }
                    };
                    answerSheetAnswersView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    answerSheetAnswersView.setAdapter(tkAdapter);
                } else if (item.type.equalsIgnoreCase("XZ")) {
                    // The first answer's answerRef holds a JSON list of strings, and only its size
                    // is used, as the number of option tags. item.answers must therefore have at
                    // least one entry. For example, a list of four strings gives four tags.
                    final List<String> answerList = gson.fromJson(item.answers.get(0).answerRef, new TypeToken<List<String>>() {
                    }.getType());
                    RecyclerView answerSheetAnswersView = holder.getView(R.id.answer_sheet);
                    final ItemClickRecyclerAdapter xzAdapter = new ItemClickRecyclerAdapter() {
                        @Override
                        protected void onBindItem(BaseViewHolder holder, final int pt) {
                            TagView tagView = holder.getView(R.id.item);
                            // Cleared first, so a recycled tag does not keep its selection from
                            // another row.
                            tagView.setSelected(false);
                            // Labels come from Utils.xz_answers by index, not from answerList, so
                            // the option count must stay within that array's length.
                            String answerFlag = Utils.xz_answers[pt];
                            tagView.setText(answerFlag);
                            if (showType == TYPE_TEACHER_GRADE_ANSWER || showType == TYPE_TEACHER_GRADE_ANSWER_REVIEW) {//批改作业
                                // Grading modes select the options found in the submitted JSON
                                // list. Each stored string is compared to the tag label ignoring
                                // case, so a stored lowercase label still selects its tag.
                                List<String> correctAnswers = gson.fromJson(
                                        answerSheets.get(position).answers.get(0).homeworkQuestionSingleSubmissionAnswerId,
                                        new TypeToken<List<String>>() {
                                        }.getType());

                                if (!ListUtils.isEmpty(correctAnswers)) {
                                    for (String correctAnswer : correctAnswers) {
                                        if (correctAnswer.equalsIgnoreCase(answerFlag)) {
                                            tagView.setSelected(true);
                                        }
                                    }
                                }
                            } else {
                                // Other modes select from standardAnswer, which the click listener
                                // below keeps as a JSON list of labels.
                                List<String> standardAnswers = gson.fromJson(answerSheets.get(position).answers.get(0).standardAnswer,
                                        new TypeToken<List<String>>() {
                                        }.getType());
                                if (!ListUtils.isEmpty(standardAnswers)) {
                                    for (String standardAnswer : standardAnswers) {
                                        if (standardAnswer.equalsIgnoreCase(answerFlag)) {//此选项已选中
                                            tagView.setSelected(true);
                                        }

                                    }
                                }
                            }


                        }

                        @Override
                        protected int getItemLayout(int position) {
                            return R.layout.listitem_setup_answersheet_xz_pd_with_divider;
                        }

                        @Override
                        public int getItemCount() {
                            return answerList.size();
                        }
                    };
                    // value is the index of the tapped tag. The stored JSON list is parsed, the
                    // label is toggled (removed if present, appended if absent) and written back
                    // as JSON, which allows multiple choice. For example, with labels x and y,
                    // stored [x] becomes [x,y] after tapping y, then [y] after tapping x.
                    xzAdapter.setItemClickListener(new IntValueListener() {
                        @Override
                        public void onValueChanged(int value) {
                            List<String> standardAnswers = gson.fromJson(answerSheets.get(position).answers.get(0).standardAnswer,
                                    new TypeToken<List<String>>() {
                                    }.getType());
                            // Taps in read-only modes change nothing and report nothing.
                            if (showType == TYPE_STUDENT_WRITE_ANSWER || (showType == TYPE_STUDENT_REVIEW_ANSWER && isSubmitted)) {
                                if (!ListUtils.isEmpty(standardAnswers)) {
                                    if (standardAnswers.contains(Utils.xz_answers[value])) {//已经选取过该选项，点击后取消选取该选项
                                        standardAnswers.remove(Utils.xz_answers[value]);
                                    } else {//未选取该选项，点击后追加
                                        standardAnswers.add(Utils.xz_answers[value]);
                                    }
                                    answerSheets.get(position).answers.get(0).standardAnswer = gson.toJson(standardAnswers);
                                } else {
                                    // A null or empty stored list starts a new one-item list. This
                                    // also covers "[]", which is left after the last label is
                                    // removed.
                                    standardAnswers = new ArrayList<String>();
                                    standardAnswers.add(Utils.xz_answers[value]);
                                    answerSheets.get(position).answers.get(0).standardAnswer = gson.toJson(standardAnswers);
                                }

                                // Rebinding the tags makes their selection match the JSON just
                                // stored.
                                xzAdapter.notifyDataSetChanged();
                                if (answerChangedListener != null) {
                                    answerChangedListener.onAnswerChanged(answerSheets.get(position));
                                }
                            }
                        }
                    });
                    answerSheetAnswersView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    answerSheetAnswersView.setAdapter(xzAdapter);
                } else if (item.type.equalsIgnoreCase("PD")) {
                    RecyclerView answerSheetAnswersView = holder.getView(R.id.answer_sheet);
                    // Always two tags: index 0 shows true and index 1 shows false. The stored
                    // value is the string "true" or "false", compared ignoring case; any other
                    // value selects neither tag.
                    final ItemClickRecyclerAdapter pdAdapter = new ItemClickRecyclerAdapter() {
                        @Override
                        protected void onBindItem(BaseViewHolder holder, final int pt) {
                            TagView tagView = holder.getView(R.id.item);
                            tagView.setSelected(false);
                            if (showType == TYPE_TEACHER_GRADE_ANSWER || showType == TYPE_TEACHER_GRADE_ANSWER_REVIEW) {//批改作业
                                String submissionAnswerId = answerSheets.get(position).answers.get(0).homeworkQuestionSingleSubmissionAnswerId;
                                // Each tag also gets its label here, because the tags carry no
                                // fixed text.
                                switch (pt) {
                                    case 0:
                                        if (!StringUtils.isEmpty(submissionAnswerId) && submissionAnswerId.equalsIgnoreCase("true")) {
                                            tagView.setSelected(true);
                                        }
                                        tagView.setText(R.string.text_true);
                                        break;
                                    case 1:
                                        if (!StringUtils.isEmpty(submissionAnswerId) && submissionAnswerId.equalsIgnoreCase("false")) {
                                            tagView.setSelected(true);
                                        }
                                        tagView.setText(R.string.text_false);
                                        break;
                                }
                            } else {
                                String standardAnswer = answerSheets.get(position).answers.get(0).standardAnswer;
                                switch (pt) {
                                    case 0:
                                        if (!StringUtils.isEmpty(standardAnswer) && standardAnswer.equalsIgnoreCase("true")) {
                                            tagView.setSelected(true);
                                        }
                                        tagView.setText(R.string.text_true);
                                        break;
                                    case 1:
                                        if (!StringUtils.isEmpty(standardAnswer) && standardAnswer.equalsIgnoreCase("false")) {
                                            tagView.setSelected(true);
                                        }
                                        tagView.setText(R.string.text_false);
                                        break;
                                }
                            }

                        }

                        @Override
                        protected int getItemLayout(int position) {
                            return R.layout.listitem_setup_answersheet_xz_pd_with_divider;
                        }

                        @Override
                        public int getItemCount() {
                            return 2;
                        }
                    };
                    // Single choice: a tap overwrites the stored value with "true" or "false", and
                    // tapping the selected tag again leaves it selected.
                    pdAdapter.setItemClickListener(new IntValueListener() {
                        @Override
                        public void onValueChanged(int value) {
                            if (showType == TYPE_STUDENT_WRITE_ANSWER || (showType == TYPE_STUDENT_REVIEW_ANSWER && isSubmitted)) {
                                switch (value) {
                                    case 0:
                                        answerSheets.get(position).answers.get(0).standardAnswer = "true";
                                        break;
                                    case 1:
                                        answerSheets.get(position).answers.get(0).standardAnswer = "false";
                                        break;
                                }
                                // Rebinding both tags moves the selection to the tapped one.
                                pdAdapter.notifyDataSetChanged();
                                if (answerChangedListener != null) {
                                    answerChangedListener.onAnswerChanged(answerSheets.get(position));
                                }
                            }
                        }
                    });
                    answerSheetAnswersView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    answerSheetAnswersView.setAdapter(pdAdapter);
                } else if (item.type.equalsIgnoreCase("JD")) {

                    // answerRef is parsed as the list of answer kinds the question accepts; the
                    // code below looks for "text", "voice" and "image". With no answers the list
                    // is empty and every box shows unchecked.
                    List<String> answerSheetTypeList;
                    if (!ListUtils.isEmpty(item.answers)) {
                        String answerRef = item.answers.get(0).answerRef;
                        answerSheetTypeList = gson.fromJson(answerRef, new TypeToken<List<String>>() {
                        }.getType());
                    } else {
                        answerSheetTypeList = new ArrayList<String>();
                    }


                    LinearLayout typeListView = holder.getView(R.id.layout_jd_type_list);
                    TextView inputBtn = holder.getView(R.id.btn_input_answer);

                    // Each checkbox's icon and selected state mirror whether its kind is in the
                    // list. They only display the list; nothing here changes it.
                    if (showType == TYPE_TEACHER_REVIEW_ANSWER) {//老师审批作业时，展示
                        typeListView.setVisibility(View.VISIBLE);
                        inputBtn.setVisibility(View.GONE);

                        ImageView textCheckBox = holder.getView(R.id.checkbox_text);
                        ImageView voiceCheckBox = holder.getView(R.id.checkbox_voice);
                        ImageView imageCheckBox = holder.getView(R.id.checkbox_image);
                        if (!ListUtils.isEmpty(answerSheetTypeList) && answerSheetTypeList.contains("text")) {
                            textCheckBox.setImageDrawable(DrawableUtils.getDrawableStateListRes(activity.getResources(), R.mipmap.ic_check_box_white_24dp, R.color.btn_normal_selector));
                            textCheckBox.setSelected(true);
                        } else {
                            textCheckBox.setImageDrawable(DrawableUtils.getDrawableStateListRes(activity.getResources(), R.mipmap.ic_check_box_outline_blank_white_24dp, R.color.text_normal_selector));
                            textCheckBox.setSelected(false);
                        }
                        if (!ListUtils.isEmpty(answerSheetTypeList) && answerSheetTypeList.contains("voice")) {
                            voiceCheckBox.setImageDrawable(DrawableUtils.getDrawableStateListRes(activity.getResources(), R.mipmap.ic_check_box_white_24dp, R.color.btn_normal_selector));
                            voiceCheckBox.setSelected(true);
                        } else {
                            voiceCheckBox.setImageDrawable(DrawableUtils.getDrawableStateListRes(activity.getResources(), R.mipmap.ic_check_box_outline_blank_white_24dp, R.color.text_normal_selector));
                            voiceCheckBox.setSelected(false);
                        }
                        if (!ListUtils.isEmpty(answerSheetTypeList) && answerSheetTypeList.contains("image")) {
                            imageCheckBox.setImageDrawable(DrawableUtils.getDrawableStateListRes(activity.getResources(), R.mipmap.ic_check_box_white_24dp, R.color.btn_normal_selector));
                            imageCheckBox.setSelected(true);
                        } else {
                            imageCheckBox.setImageDrawable(DrawableUtils.getDrawableStateListRes(activity.getResources(), R.mipmap.ic_check_box_outline_blank_white_24dp, R.color.text_normal_selector));
                            imageCheckBox.setSelected(false);
                        }


                    } else if (showType == TYPE_STUDENT_WRITE_ANSWER) {//学生答题时，先显示答题按钮，然后跳转至输入页面
                        typeListView.setVisibility(View.GONE);
                        inputBtn.setVisibility(View.VISIBLE);
                        inputBtn.setText(R.string.homework_answer_jd_add_answer);

                        if (StringUtils.isEmpty(answerSheets.get(position).answers.get(0).standardAnswer)) {
                            inputBtn.setText(R.string.homework_answer_jd_add_answer);
                        }else {
                            inputBtn.setText(R.string.homework_answer_jd_add_edit_answer);
                        }

                        inputBtn.setOnClickListener(new TrackedClickListener(tag) {
                            @Override
                            public void handleClick(View v) {
                                // A null or empty standardAnswer parses to null and is replaced
                                // with a new model. answerRef is copied in so the input screen
                                // receives the accepted kinds. Request code 1 and "position" let
                                // onActivityResult store the result in this row.
                                JDAnswerModel answer = gson.fromJson(answerSheets.get(position).answers.get(0).standardAnswer,
                                        new TypeToken<JDAnswerModel>() {
                                        }.getType());
                                if (answer == null) {
                                    answer = new JDAnswerModel();
                                }
                                answer.answerRef = item.answers.get(0).answerRef;

                                Intent intent = new Intent(activity, JDAnswerActivity.class);
                                intent.putExtra("showType", JDAnswerFragment.TYPE_ADD_JD_ANSWER);
                                intent.putExtra("answer", answer);
                                intent.putExtra("position", position);
                                startActivityForResult(intent, 1);
                            }
                        });

                    } else if (showType == TYPE_STUDENT_REVIEW_ANSWER || showType == TYPE_TEACHER_GRADE_ANSWER) {
                        // Student review and teacher grading both show the submitted answer,
                        // parsed as a JDAnswerModel, in a read-only JDAnswerFragment.
                        JDAnswerModel answer = gson.fromJson(answerSheets.get(position).answers.get(0).homeworkQuestionSingleSubmissionAnswerId,
                                new TypeToken<JDAnswerModel>() {
                                }.getType());
                        // Every bind commits a new transaction that replaces this row's container
                        // with a JDAnswerFragment tagged "jdAnswerFragment". The container takes an
                        // id of its own, so each row's fragment goes into its own row. The boolean
                        // is true only in TYPE_TEACHER_GRADE_ANSWER.
                        View container = holder.getView(R.id.container);
                        if (container.getId() == R.id.container) container.setId(ViewCompat.generateViewId());
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.replace(container.getId(), JDAnswerFragment.newInstance(JDAnswerFragment.TYPE_VIEW_JD_ANSWER, answer, showType == TYPE_TEACHER_GRADE_ANSWER,
                                answerSheets.get(position).homeworkQuestionSingleSubmissionId), "jdAnswerFragment");
                        // commitAllowingStateLoss does not throw when the binding runs after the
                        // fragment's state was saved; the replacement may then be lost if that
                        // state is restored.
                        ft.commitAllowingStateLoss();
                    }else if (showType == TYPE_TEACHER_GRADE_ANSWER_REVIEW){//审核作业
                        // Grading review shows the submitted answer through the newInstance
                        // overload whose flag is always true.
                        JDAnswerModel answer = gson.fromJson(answerSheets.get(position).answers.get(0).homeworkQuestionSingleSubmissionAnswerId,
                                new TypeToken<JDAnswerModel>() {
                                }.getType());
                        View container = holder.getView(R.id.container);
                        // Only a container that still has the layout id gets a new one, so a
                        // recycled container keeps its generated id and the replace targets the
                        // same slot again.
                        if (container.getId() == R.id.container) container.setId(ViewCompat.generateViewId());
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.replace(container.getId(), JDAnswerFragment.newInstance(JDAnswerFragment.TYPE_VIEW_JD_ANSWER, true, answer,
                                answerSheets.get(position).homeworkQuestionSingleSubmissionId), "jdAnswerFragment");
                        ft.commitAllowingStateLoss();
                    }

                }
            }

            @Override
            protected int getItemLayout(int position) {
                // JD rows in the three modes that show a submitted answer get the layout with the
                // fragment container. Other JD rows get the layout with checkboxes and the input
                // button. Every other type reuses R.layout.fragment_answer_sheet, whose
                // R.id.answer_sheet list hosts the inner adapter.
                AnswerSheetItemNormal item = answerSheets.get(position);
                if (item.type.equalsIgnoreCase("JD")) {
                    if (showType == TYPE_STUDENT_REVIEW_ANSWER || showType == TYPE_TEACHER_GRADE_ANSWER || showType == TYPE_TEACHER_GRADE_ANSWER_REVIEW)
                        return R.layout.listitem_answersheet_jd_answer_layout;
                    else
                        return R.layout.listitem_answersheet_jd_layout;
                } else {
                    return R.layout.fragment_answer_sheet;
                }
            }

            @Override
            public int getItemCount() {
                // One row per sheet item. After the fallback in initData, the list is never null
                // here.
                return answerSheets.size();
            }
        };
    }

    @Override
    protected void initView(View contentView) {
        // Uses answerAdapter and showType, both set in initData, so initView depends on initData
        // having run first.
        answerSheetView = contentView.findViewById(R.id.answer_sheet);
        answerSheetView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        answerSheetView.setAdapter(answerAdapter);
        // The divider is added only outside the two grading modes.
        if (showType != TYPE_TEACHER_GRADE_ANSWER && showType != TYPE_TEACHER_GRADE_ANSWER_REVIEW) {
            answerSheetView.addItemDecoration(new DividerItemDecoration(activity,
                    getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_answersheet_divider),
                    LinearLayoutManager.VERTICAL, 0, R.color.color_light_gray));
        }
        // Closes any open soft keyboard when the view is built.
        KeyboardUtils.hideSoftInput(activity);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first, so the base class sees every result before this fragment
        // reads it.
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result leaves every row unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {//简答题答案
                // A missing "position" falls back to -1, and that case stores nothing. Only
                // content, images and voices are copied into the upload model, so the answerRef
                // set before launch is not saved in standardAnswer.
                int position = data.getIntExtra("position", -1);
                JDAnswerModel result = (JDAnswerModel) data.getSerializableExtra("answer");
                JDAnswerUploadModel modifiedResult = new JDAnswerUploadModel();
                modifiedResult.content = result.content;
                modifiedResult.images = result.images;
                modifiedResult.voices = result.voices;
                if (position != -1) {
                    answerSheets.get(position).answers.get(0).standardAnswer = gson.toJson(modifiedResult);
                    // Rebinding the whole list refreshes this row; in write mode the button then
                    // reads as edit.
                    answerAdapter.notifyDataSetChanged();
                    if (answerChangedListener != null) {
                        answerChangedListener.onAnswerChanged(answerSheets.get(position));
                    }
                }
            }else if (requestCode == handWritingRequestCode){
                // A missing "groupPosition" or "pt" falls back to 0, so the formula would then
                // land on the first answer of the first row. The stored string replaces
                // standardAnswer, and the next bind shows it as an image if it starts with the
                // formula base URL.
                int groupPosition = data.getIntExtra("groupPosition",0);
                int pt = data.getIntExtra("pt",0);
                String formula = data.getStringExtra("result");

                answerSheets.get(groupPosition).answers.get(pt).standardAnswer = formula;
                // The outer rebind builds a new inner adapter for the row, so the stored formula
                // appears without tracking the inner adapter.
                answerAdapter.notifyDataSetChanged();
                if (answerChangedListener != null) {
                    answerChangedListener.onAnswerChanged(answerSheets.get(groupPosition));
                }

            }
        }
    }
}
