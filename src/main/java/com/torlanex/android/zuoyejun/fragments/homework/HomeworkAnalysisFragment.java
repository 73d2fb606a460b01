/*
 * Presents one answered question as three tabbed pages: the question itself in analysis-view mode,
 * the submitted answer, and the comments. The analysis item, submission id and status come from
 * the arguments. initData builds the page fragments and the adapter, so it must run before
 * initView attaches that adapter to the pager and links the tabs.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkQuestionSingleSubmissionModel;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeworkAnalysisFragment extends BaseFragment {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private String[] titles;
    private TabPagerAdapter pagerAdapter;
    private HomeworkQuestionSingleSubmissionModel analysisItem;
    private String homeworkSubmissionId;
    private String homeworkStatus;
    private List<BaseFragment> fragments;

    public static HomeworkAnalysisFragment newInstance(HomeworkQuestionSingleSubmissionModel analysisItem, String homeworkSubmissionId, String homeworkStatus) {
        HomeworkAnalysisFragment fragment = new HomeworkAnalysisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("analysisItem", analysisItem);
        bundle.putString("homeworkSubmissionId", homeworkSubmissionId);
        bundle.putString("homeworkStatus", homeworkStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_view_analysis;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // user type 2 is a student
        if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_STUDENT)
            titles = getResources().getStringArray(R.array.homework_student_view_analysis);
        else
            titles = getResources().getStringArray(R.array.homework_teacher_view_analysis);
        // The analysis item must be present in the arguments, because its ids feed all three
        // pages.
        analysisItem = (HomeworkQuestionSingleSubmissionModel) getArguments().getSerializable("analysisItem");
        homeworkSubmissionId = getArguments().getString("homeworkSubmissionId");
        homeworkStatus = getArguments().getString("homeworkStatus");

        // Pages are paired by position with the entries of titles, so their order here must match
        // the order of the chosen string array.
        fragments = new ArrayList<>();
        fragments.add(StudentDoHomeworkFragment.newInstance(QuestionDetailsFragment.TYPE_STUDENT_HOMEWORK_VIEW_ANALYSIS, analysisItem.homeworkQuestionGroupId, ""));
        // The answer page also receives the homework status, while the comment page needs only the
        // single submission id.
        fragments.add(StudentViewAnswerFragment.newInstance(analysisItem.homeworkQuestionSingleSubmissionId, homeworkStatus));
        fragments.add(CommentFragment.newInstance(analysisItem.homeworkQuestionSingleSubmissionId));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
    }

    @Override
    protected void initView(View root) {
        tabLayout = root.findViewById(R.id.tabs);
        viewPager = root.findViewById(R.id.viewpager);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        // Links each tab to the pager page at the same position, so selecting a tab switches
        // pages.
        tabLayout.setupWithViewPager(viewPager);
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

}
