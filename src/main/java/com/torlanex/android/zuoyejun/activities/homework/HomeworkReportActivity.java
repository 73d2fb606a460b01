/*
 * Student's report for one submission. loadReport and loadRankList run side by side and are
 * independent: the report fills the result line and a six-column grid numbered per question, and
 * the rank list fills a two-page pager. Tapping a grid cell puts a HomeworkAnalysisFragment on the
 * back stack in the container, and the container is shown. onBackAction pops that fragment and
 * hides the container before it ever closes the screen.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.QuestionTypeListener;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkAnalysisFragment;
import com.torlanex.android.zuoyejun.fragments.homework.HomeworkRankFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.HomeworkSubmissionIdRequest;
import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkReportResponse;
import com.torlanex.android.zuoyejun.net.model.response.GetStudentRankListResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业报告：学生本次作业的结果、每道题（点开看解析、我的答案、评论）和班级排名
 */
public class HomeworkReportActivity extends BaseActivity implements QuestionTypeListener {

    private String homeworkSubmissionId;
    private String homeworkName;
    /**
     * Null until loadReport succeeds with data; the grid's item count and click handler both read
     * it.
     */
    private GetHomeworkReportResponse report;
    private ItemClickRecyclerAdapter questionAdapter;
    /**
     * Visible only while an analysis fragment is on the back stack; onBackAction hides it again
     * after popping.
     */
    private View analysisContainer;

    public static void start(Activity activity, String homeworkSubmissionId, String homeworkName) {
        Intent intent = new Intent(activity, HomeworkReportActivity.class);
        intent.putExtra("homeworkSubmissionId", homeworkSubmissionId);
        intent.putExtra("homeworkName", homeworkName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_report;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        homeworkSubmissionId = getIntent().getStringExtra("homeworkSubmissionId");
        homeworkName = getIntent().getStringExtra("homeworkName");
        // Grid cells show the 1-based question number, so position 0 shows "1".
        questionAdapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                ((TagView) holder.getView(R.id.item)).setText(String.valueOf(position + 1));
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.listitem_setup_answersheet_xz_pd_with_divider;
            }

            @Override
            public int getItemCount() {
                // Zero until a report with questions arrives, so no cell can be tapped before
                // report is set.
                return report == null || report.questions == null ? 0 : report.questions.size();
            }
        };
        questionAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                // The container is shown before the replace, and the replace is added to the back
                // stack so that back returns to the grid.
                analysisContainer.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.container,
                        HomeworkAnalysisFragment.newInstance(report.questions.get(value), homeworkSubmissionId, report.status))
                        .addToBackStack(null).commit();
            }
        });
    }

    @Override
    protected void initView() {
        enableHomeUp();
        // Falls back to a generic title when no name was passed; loadReport may replace it with
        // the report's own name.
        setToolbarTitle(StringUtils.isEmpty(homeworkName) ? getString(R.string.homework_report_page_title) : homeworkName);
        analysisContainer = findViewById(R.id.container);
        RecyclerView questionsView = findViewById(R.id.recycler_view);
        // Six cells per row, so a report with 14 questions fills three rows.
        questionsView.setLayoutManager(new GridLayoutManager(activity, 6));
        questionsView.setAdapter(questionAdapter);
        // Only loadReport shows the loading dialog; the rank request runs alongside it without
        // one.
        loadReport();
        loadRankList();
    }

    private void loadReport() {
        showLoadingDialog();
        getRequest(Urls.getHomeworkReport, new HomeworkSubmissionIdRequest(homeworkSubmissionId),
                new BaseGetResponseCallback<List<GetHomeworkReportResponse>>(activity,
                        new TypeToken<BaseGetResponseModel<List<GetHomeworkReportResponse>>>() {
                        }.getType(), gson, 50001) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel<List<GetHomeworkReportResponse>> payload) {
                        dismissLoadingDialog();
                        // With an empty list, report stays null and the grid stays empty.
                        if (ListUtils.isEmpty(payload.values)) return;
                        // Only the first element is used. Its homeworkCorrectRate is multiplied by
                        // 100 and truncated by the int cast, so 0.857 shows as 85.
                        report = payload.values.get(0);
                        if (StringUtils.isEmpty(homeworkName)) setToolbarTitle(report.homeworkName);
                        ((TextView) findViewById(R.id.tv_result)).setText(getString(R.string.homework_report_result,
                                (int) (report.homeworkCorrectRate * 100)));
                        // Needed because the adapter's count reads report, which has only just
                        // been set.
                        questionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * The same class list is shown twice, ranked by correct rate and by submit time; each page
     * sorts its own copy.
     */
    private void loadRankList() {
        getRequest(Urls.getStudentRankList, new HomeworkSubmissionIdRequest(homeworkSubmissionId),
                new BaseGetResponseCallback<List<GetStudentRankListResponse>>(activity,
                        new TypeToken<BaseGetResponseModel<List<GetStudentRankListResponse>>>() {
                        }.getType(), gson, 50002) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel<List<GetStudentRankListResponse>> payload) {
                        List<BaseFragment> pages = new ArrayList<>();
                        // The page order must match the order of
                        // R.array.homework_report_rank_titles: correct rate first, then submit
                        // time.
                        pages.add(HomeworkRankFragment.newInstance(HomeworkRankFragment.TYPE_HOMEWORK_CORRECT, new ArrayList<>(payload.values)));
                        pages.add(HomeworkRankFragment.newInstance(HomeworkRankFragment.TYPE_HOMEWORK_SUBMIT_TIME, new ArrayList<>(payload.values)));
                        ViewPager viewPager = findViewById(R.id.viewpager);
                        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), pages,
                                getResources().getStringArray(R.array.homework_report_rank_titles)));
                        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
                    }

                    // On failure the pager is left without an adapter, and no message is shown
                    // here.
                    @Override
                    public void onRequestFailedOpt() {
                    }
                });
    }

    /**
     * Only the original-question view reports a question type; the analysis does not.
     */
    @Override
    public void onGetQuestionType(String type) {
    }

    @Override
    protected void initMenu(Menu menu) {
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void onBackAction() {
        // Back first leaves an open analysis page, then closes the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            analysisContainer.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onNetSuccess(int requestCode) {
    }

    @Override
    protected void onNetFailed(int requestCode) {
    }
}
