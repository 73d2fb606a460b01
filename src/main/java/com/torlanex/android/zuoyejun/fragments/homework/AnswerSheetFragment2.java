/*
 * Shows the answers of one homework submission as a vertical list, one row per
 * MyHomeworkAnswersResponse. Each row builds its body from its type: "TK" rows get text inputs
 * with a formula button, "XZ" and "PD" rows get tappable tags, and "JD" rows get a button that
 * opens JDAnswerActivity. Edits are written straight into the answers list, which a parent reads
 * through getAnswers. The editable flag, switched by setEditable, gates every edit control
 * together with each row's result. initData must run before initView or setEditable, because it
 * creates the adapter that both use.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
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
import com.torlanex.android.zuoyejun.activities.homework.StudentViewAnswerDetailsActivity;
import com.torlanex.android.zuoyejun.activities.homework.model.JDAnswerModel;
import com.torlanex.android.zuoyejun.activities.homework.model.JDAnswerUploadModel;
import com.torlanex.android.zuoyejun.activities.homework.model.MyHomeworkAnswersItem;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.TrackedClickListener;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.response.MyHomeworkAnswersResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.KeyboardUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.DividerItemDecoration;
import com.lm.android.widgets.TagView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 答案 Fragment
 */
public class AnswerSheetFragment2 extends BaseFragment {
    /**
     * Outer list found in the inflated layout; initView gives it the adapter built in initData.
     */
    private RecyclerView recyclerView;

    /**
     * Loaded from the arguments in initData. Every binder and click handler reads and writes
     * through this list by row and item index.
     */
    private ArrayList<MyHomeworkAnswersResponse> answers;
    /**
     * Used only to open StudentViewAnswerDetailsActivity from the details arrow.
     */
    private String homeworkQuestionSingleSubmissionId;

    /**
     * Request code for the handwriting screen; onActivityResult tells it apart from request code
     * 1, which the JD button uses.
     */
    private final int handWritingRequestCode = 5001;

    /**
     * Outer adapter created in initData; initView attaches it, and setEditable and
     * onActivityResult rebind all rows through it.
     */
    private ItemClickRecyclerAdapter adapter;
    /**
     * 是否正在批改中
     */
    private boolean editable = false;

    /**
     * The list is cast to Serializable, and initData casts it back to ArrayList, so the caller
     * must pass a serializable List that can be read back as an ArrayList.
     */
    public static AnswerSheetFragment2 newInstance(List<MyHomeworkAnswersResponse> answers, String homeworkQuestionSingleSubmissionId) {
        AnswerSheetFragment2 fragment = new AnswerSheetFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("answers", (Serializable) answers);
        bundle.putSerializable("homeworkQuestionSingleSubmissionId", homeworkQuestionSingleSubmissionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_answer_sheet;
    }

    /**
     * Returns the same list the row binders edit, so a caller sees every change made on the sheet.
     */
    public ArrayList<MyHomeworkAnswersResponse> getAnswers() {
        return answers;
    }

    /**
     * Stores the flag and rebinds every row, because canEdit, the edit icon, the details arrow and
     * the nested controls are computed only at bind time. adapter must already exist, so call this
     * only after initData.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        answers = (ArrayList<MyHomeworkAnswersResponse>) getArguments().getSerializable("answers");
        homeworkQuestionSingleSubmissionId = getArguments().getString("homeworkQuestionSingleSubmissionId");

        // Each outer row binds from answers.get(position). Nested adapters capture position and
        // canEdit from that bind, so they change only when the outer row is rebound or their own
        // notifyDataSetChanged runs.
        adapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder baseViewHolder, int position) {
                final MyHomeworkAnswersResponse answerModel = answers.get(position);
                TextView title = baseViewHolder.getView(R.id.tv_title);
                // Rows are numbered from 1, so position 0 shows "1.".
                title.setText(String.valueOf(position + 1) + ".");
                title.setVisibility(View.VISIBLE);

                ImageView status = baseViewHolder.getView(R.id.status);
                // Maps result 0, 50 and 100 to three icons; any other value leaves the image as it
                // already was.
                if (answerModel.result == 0) {
                    status.setImageResource(R.drawable.icon_error_pressed);
                } else if (answerModel.result == 50) {
                    status.setImageResource(R.drawable.icon_ban_correct_pressed);
                } else if (answerModel.result == 100) {
                    status.setImageResource(R.drawable.icon_correct_pressed);
                }

                // The status icon shows only while status is CORRECTING or COMPLETED, compared
                // ignoring case.
                if (answerModel.status.equalsIgnoreCase("CORRECTING")
                        || answerModel.status.equalsIgnoreCase("COMPLETED")) {
                    status.setVisibility(View.VISIBLE);
                } else {
                    status.setVisibility(View.GONE);
                }

                // A row is editable only while editable is set and its result is 0 or 50. For
                // example, a row with result 100 stays locked even in correction mode.
                final boolean canEdit = editable && (answerModel.result == 0 || answerModel.result == 50);

                ImageView btnEdit = baseViewHolder.getView(R.id.correct_status);
                if (canEdit) {
                    btnEdit.setVisibility(View.VISIBLE);
                } else {
                    btnEdit.setVisibility(View.GONE);
                }

                // While editing, the details arrow is hidden and its click does nothing. Outside
                // editing it opens StudentViewAnswerDetailsActivity.
                ImageView goto_details = baseViewHolder.getView(R.id.goto_details);
                goto_details.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(),
                        R.mipmap.ic_arrow_right, R.color.btn_normal_selector));
                goto_details.setOnClickListener(new TrackedClickListener(tag) {
                    @Override
                    public void handleClick(View v) {
                        if (!editable) {
                            StudentViewAnswerDetailsActivity.start(activity, homeworkQuestionSingleSubmissionId);
                        }
                    }
                });
                if (editable) {
                    goto_details.setVisibility(View.GONE);
                } else {
                    goto_details.setVisibility(View.VISIBLE);
                }

                // The type, compared ignoring case, decides the row body; a type other than TK,
                // XZ, PD or JD gets no body set up.
                if (answerModel.type.equalsIgnoreCase("TK")) {
                    RecyclerView recyclerView = baseViewHolder.getView(R.id.answer_sheet);
                    // One nested row per item of this answer; the count is
                    // answerModel.answers.size().
                    ItemClickRecyclerAdapter tkAdapter = new ItemClickRecyclerAdapter() {
                        @Override
                        protected void onBindItem(BaseViewHolder itemBaseViewHolder, final int itemPosition) {
                            MyHomeworkAnswersItem item = answers.get(position).answers.get(itemPosition);
                            final ImageView edit_formula = itemBaseViewHolder.getView(R.id.edit_formula);
                            edit_formula.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(),
                                    R.mipmap.ic_answer_edit_formula, R.color.btn_normal_selector));
                            edit_formula.setOnClickListener(new TrackedClickListener(tag) {
                                @Override
                                public void handleClick(View v) {
                                    // Passes the outer row and item index as "groupPosition" and
                                    // "pt"; onActivityResult reads both back to find the item that
                                    // gets the handwriting result.
                                    Intent intent = new Intent(activity, HandWritingActivity.class);
                                    intent.putExtra("groupPosition", position);
                                    intent.putExtra("pt", itemPosition);
                                    startActivityForResult(intent, handWritingRequestCode);
                                }
                            });

                            final TextInputEditText input = itemBaseViewHolder.getView(R.id.input);
                            // The tag records which item the input was last bound for.
                            // onTextChanged ignores a change unless the tag still equals the item
                            // index this listener captured.
                            input.setTag(itemPosition);
                            input.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if ((Integer) input.getTag() != itemPosition) {
                                        return;
                                    }
                                    // Writes only when the text differs from the stored answer,
                                    // so setText during bind with the same value writes nothing.
                                    if (s.toString() != null && !s.toString().equals(item.answer)) {
                                        // Writes into answers directly, so typed text survives
                                        // rebinding and is what getAnswers returns.
                                        answers.get(position).answers.get(itemPosition).answer = s.toString();
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });

                            ImageView imageView = itemBaseViewHolder.getView(R.id.image);
                            if (!StringUtils.isEmpty(item.answer)) {
                                // An answer starting with Urls.FORMULA_BASE_URL_BASE is loaded
                                // with Glide as an image in place of the text box. Any other
                                // non-empty answer is shown as text, with the cursor at its end.
                                if (item.answer.startsWith(Urls.FORMULA_BASE_URL_BASE)) {
                                    imageView.setVisibility(View.VISIBLE);
                                    input.setVisibility(View.GONE);
                                    Glide.with(activity).load(item.answer).into(imageView);
                                } else {
                                    imageView.setVisibility(View.GONE);
                                    input.setVisibility(View.VISIBLE);
                                    input.setText(item.answer);
                                    input.setSelection(item.answer.length());
                                }
                            } else {
                                imageView.setVisibility(View.GONE);
                                input.setVisibility(View.VISIBLE);
                                // Empty answers show a single space. The watcher is attached, so
                                // an empty or null answer becomes " ".
                                input.setText(" ");
                            }
                            // canEdit gates both the formula button and typing; with editable off,
                            // or with result 100, the input is disabled.
                            if (canEdit) {
                                edit_formula.setVisibility(View.VISIBLE);
                                input.setEnabled(true);
                            } else {
                                edit_formula.setVisibility(View.GONE);
                                input.setEnabled(false);
                            }
                        }

                        @Override
                        protected int getItemLayout(int position) {
                            return R.layout.listitem_setup_answersheet_tk;
                        }

                        @Override
                        public int getItemCount() {
                            return answerModel.answers.size();
                        }
                    };
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(tkAdapter);
                } else if (answerModel.type.equalsIgnoreCase("XZ")) {
                    // Options come from the first item's answerRef, parsed as a JSON string array;
                    // only the size is used, as the number of tags.
                    final List<String> options = gson.fromJson(answerModel.answers.get(0).answerRef,
                            new TypeToken<List<String>>() {
                            }.getType());
                    RecyclerView recyclerView = baseViewHolder.getView(R.id.answer_sheet);
                    final ItemClickRecyclerAdapter xzAdapter = new ItemClickRecyclerAdapter() {
                        @Override
                        protected void onBindItem(BaseViewHolder itemBaseViewHolder, int itemPosition) {
                            TagView tag = itemBaseViewHolder.getView(R.id.item);
                            tag.setSelected(false);
                            // Labels are taken from Utils.xz_answers by index, so options.size()
                            // must not exceed the length of that array.
                            String label = Utils.xz_answers[itemPosition];
                            tag.setText(label);
                            // The first item's answer holds the chosen labels as a JSON string
                            // array. A tag is selected when any entry equals its label, ignoring
                            // case. The answer is parsed again on every bind, so the tags reflect
                            // the latest toggles.
                            List<String> chosenLabels = gson.fromJson(answers.get(position).answers.get(0).answer,
                                    new TypeToken<List<String>>() {
                                    }.getType());
                            if (!ListUtils.isEmpty(chosenLabels)) {
                                for (String chosen : chosenLabels) {
                                    if (chosen.equalsIgnoreCase(label)) {
                                        tag.setSelected(true);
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
                            return options.size();
                        }
                    };
                    // When canEdit is set, a tap toggles the tapped label in the stored list.
                    // Example: the list holds tag 0's label; tapping tag 1 stores both labels, and
                    // tapping tag 0 then leaves only tag 1's label. A null or empty list becomes a
                    // new list holding only the tapped label.
                    xzAdapter.setItemClickListener(new IntValueListener() {
                        @Override
                        public void onValueChanged(int value) {
                            List<String> chosenLabels = gson.fromJson(answers.get(position).answers.get(0).answer,
                                    new TypeToken<List<String>>() {
                                    }.getType());
                            if (canEdit) {
                                if (!ListUtils.isEmpty(chosenLabels)) {
                                    if (chosenLabels.contains(Utils.xz_answers[value])) {
                                        chosenLabels.remove(Utils.xz_answers[value]);
                                    } else {
                                        chosenLabels.add(Utils.xz_answers[value]);
                                    }
                                    answers.get(position).answers.get(0).answer = gson.toJson(chosenLabels);
                                } else {
                                    chosenLabels = new ArrayList<>();
                                    chosenLabels.add(Utils.xz_answers[value]);
                                    answers.get(position).answers.get(0).answer = gson.toJson(chosenLabels);
                                }
                                // Rebinds only this row's tags, so their selection follows the new
                                // answer.
                                xzAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setAdapter(xzAdapter);
                } else if (answerModel.type.equalsIgnoreCase("PD")) {
                    RecyclerView recyclerView = baseViewHolder.getView(R.id.answer_sheet);
                    // Two fixed tags: position 0 shows text_true and position 1 shows text_false,
                    // matched against the first item's answer.
                    final ItemClickRecyclerAdapter pdAdapter = new ItemClickRecyclerAdapter() {
                        @Override
                        protected void onBindItem(BaseViewHolder itemBaseViewHolder, int itemPosition) {
                            TagView tagView = itemBaseViewHolder.getView(R.id.item);
                            tagView.setSelected(false);
                            String answer = answers.get(position).answers.get(0).answer;
                            switch (itemPosition) {
                                case 0:
                                    // Matching ignores case, so a stored "TRUE" also selects the
                                    // first tag; an empty answer selects neither tag.
                                    if (!StringUtils.isEmpty(answer) && answer.equalsIgnoreCase("true")) {
                                        tagView.setSelected(true);
                                    }
                                    tagView.setText(R.string.text_true);
                                    break;
                                case 1:
                                    if (!StringUtils.isEmpty(answer) && answer.equalsIgnoreCase("false")) {
                                        tagView.setSelected(true);
                                    }
                                    tagView.setText(R.string.text_false);
                                    break;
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
                    // When canEdit is set, a tap overwrites the answer with "true" or "false", so
                    // the two tags act as a single choice.
                    pdAdapter.setItemClickListener(new IntValueListener() {
                        @Override
                        public void onValueChanged(int value) {
                            if (canEdit) {
                                switch (value) {
                                    case 0:
                                        answers.get(position).answers.get(0).answer = "true";
                                        break;
                                    case 1:
                                        answers.get(position).answers.get(0).answer = "false";
                                }
                                pdAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                    recyclerView.setLayoutManager(new LinearLayoutManager(activity,
                            LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setAdapter(pdAdapter);
                } else if (answerModel.type.equalsIgnoreCase("JD")) {
                    // JD rows hide the type list and show one button. The button opens
                    // JDAnswerActivity in add mode when canEdit is set, and in view mode
                    // otherwise.
                    LinearLayout layout_jd_type_list = baseViewHolder.getView(R.id.layout_jd_type_list);
                    TextView btn_input_answer = baseViewHolder.getView(R.id.btn_input_answer);
                    layout_jd_type_list.setVisibility(View.GONE);
                    btn_input_answer.setVisibility(View.VISIBLE);
                    btn_input_answer.setText(R.string.homework_answer_jd_view_answer);

                    btn_input_answer.setOnClickListener(new TrackedClickListener(tag) {
                        @Override
                        public void handleClick(View v) {
                            if (canEdit) {
                                // A null parse, such as from an empty answer, is replaced with a
                                // new model. answerRef is then copied from the row's first item
                                // before the edit screen opens.
                                JDAnswerModel jdAnswerModel = gson.fromJson(answers.get(position).answers.get(0).answer,
                                        new TypeToken<JDAnswerModel>() {
                                        }.getType());
                                if (jdAnswerModel == null) {
                                    jdAnswerModel = new JDAnswerModel();
                                }
                                jdAnswerModel.answerRef = answerModel.answers.get(0).answerRef;
                                Intent intent = new Intent(activity, JDAnswerActivity.class);
                                intent.putExtra("showType", JDAnswerFragment.TYPE_ADD_JD_ANSWER);
                                intent.putExtra("answer", jdAnswerModel);
                                intent.putExtra("position", position);
                                // Request code 1 routes the result to the JD branch of
                                // onActivityResult, and the echoed position identifies the row.
                                startActivityForResult(intent, 1);
                            } else {
                                // View mode passes the parsed model unchanged and waits for no
                                // result.
                                JDAnswerModel jdAnswerModel = gson.fromJson(answers.get(position).answers.get(0).answer,
                                        new TypeToken<JDAnswerModel>() {
                                        }.getType());
                                Intent intent = new Intent(activity, JDAnswerActivity.class);
                                intent.putExtra("showType", JDAnswerFragment.TYPE_VIEW_JD_ANSWER);
                                intent.putExtra("answer", jdAnswerModel);
                                intent.putExtra("position", position);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            @Override
            protected int getItemLayout(int position) {
                // JD rows inflate their own layout. All other types reuse fragment_answer_sheet,
                // which holds the answer_sheet list that the nested adapters fill.
                return answers.get(position).type.equalsIgnoreCase("JD") ? R.layout.listitem_answersheet_jd_layout : R.layout.fragment_answer_sheet;
            }

            @Override
            public int getItemCount() {
                return answers.size();
            }
        };
    }

    @Override
    protected void initView(View parentView) {
        // The adapter comes from initData, which must already have run.
        recyclerView = parentView.findViewById(R.id.answer_sheet);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, getResources()
                .getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_answersheet_divider),
                1, 0, R.color.color_light_gray));
        // Hides any open soft keyboard when the sheet is shown.
        KeyboardUtils.hideSoftInput(activity);
    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled screen leaves the answers unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The echoed position picks the row; -1, the default when the extra is missing,
                // skips the write. Only content, images and voices are copied into
                // JDAnswerUploadModel, so the answerRef added before launch is not stored.
                int position = data.getIntExtra("position", -1);
                JDAnswerModel resultModel = (JDAnswerModel) data.getSerializableExtra("answer");
                JDAnswerUploadModel jdAnswerUploadModel = new JDAnswerUploadModel();
                jdAnswerUploadModel.content = resultModel.content;
                jdAnswerUploadModel.images = resultModel.images;
                jdAnswerUploadModel.voices = resultModel.voices;
                if (position != -1) {
                    answers.get(position).answers.get(0).answer = gson.toJson(jdAnswerUploadModel);
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == handWritingRequestCode) {
                // groupPosition and pt default to 0 when absent. The returned "result" string
                // replaces that item's answer, and the rebind shows it as an image if it starts
                // with Urls.FORMULA_BASE_URL_BASE.
                int group_position = data.getIntExtra("groupPosition", 0);
                int point_position = data.getIntExtra("pt", 0);
                answers.get(group_position).answers.get(point_position).answer = data.getStringExtra("result");
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * This fragment makes no network requests, so both hooks are empty.
     */
    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
