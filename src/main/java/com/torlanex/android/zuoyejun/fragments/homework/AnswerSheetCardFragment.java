package com.torlanex.android.zuoyejun.fragments.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlanex.android.zuoyejun.activities.homework.AnswerSheetCardActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentDoHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.model.SubmitHomeworkQuestionAnswerItem;
import com.torlanex.android.zuoyejun.activities.homework.model.SubmitHomeworkQuestionItem;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkQuestionSingleSubmissionsInfoResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.TagView;

import java.io.Serializable;
import java.util.List;

/**
 * 答题卡：每道题一格，已作答的题标为选中；作答时点一格回到该题
 */
public class AnswerSheetCardFragment extends BaseFragment {

    private int showType;
    private List<SubmitHomeworkQuestionItem> answers;
    private List<GetHomeworkQuestionSingleSubmissionsInfoResponse> questions;
    private int undoStartPosition;

    /**
     * answers and questions are index-aligned: answers.get(i) holds what was answered for question i.
     */
    public static AnswerSheetCardFragment newInstance(int showType, List<SubmitHomeworkQuestionItem> answers,
                                                      List<GetHomeworkQuestionSingleSubmissionsInfoResponse> questions, int undoStartPosition) {
        AnswerSheetCardFragment fragment = new AnswerSheetCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("showType", showType);
        bundle.putSerializable("answers", (Serializable) answers);
        bundle.putSerializable("questions", (Serializable) questions);
        bundle.putInt("undoStartPosition", undoStartPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static boolean isAnswered(SubmitHomeworkQuestionItem item) {
        if (item == null || item.answers == null) return false;
        for (SubmitHomeworkQuestionAnswerItem answer : item.answers) {
            if (!StringUtils.isEmpty(answer.answer)) return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycleview_without_swiperefreshlayout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showType = getArguments().getInt("showType", AnswerSheetCardActivity.TYPE_WRITE_HOMEWORK);
        answers = (List<SubmitHomeworkQuestionItem>) getArguments().getSerializable("answers");
        questions = (List<GetHomeworkQuestionSingleSubmissionsInfoResponse>) getArguments().getSerializable("questions");
        undoStartPosition = getArguments().getInt("undoStartPosition", 0);
    }

    @Override
    protected void initView(View root) {
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        ItemClickRecyclerAdapter adapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                TagView number = holder.getView(R.id.item);
                number.setText(String.valueOf(position + 1));
                number.setSelected(answers != null && position < answers.size() && isAnswered(answers.get(position)));
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.listitem_setup_answersheet_xz_pd_with_divider;
            }

            @Override
            public int getItemCount() {
                return questions.size();
            }
        };
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                if (showType == AnswerSheetCardActivity.TYPE_WRITE_HOMEWORK) {
                    startActivity(new Intent(activity, StudentDoHomeworkActivity.class).putExtra("jumpPosition", value)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(undoStartPosition);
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
}
