/*
 * Shows a paged, pull-to-refresh list of homework, either teacher-side deployments (types 1 and 2)
 * or student-side submissions (any other type), and routes taps to the overview, answering or
 * report screens. initData builds the adapter over homeworkList and the click routing, initView
 * wires the list, the refresh and load-more listeners and the empty view, and loadHomeworkList
 * turns the type, the filter fields and the arguments into one request per page. Only
 * requestHomeworkList's callback changes homeworkList's contents, totalPages and totalCount.
 * pageNumber is reset to 0 by every refresh path, advanced only by load-more and stepped back by a
 * failed request, so a reply for page 0 replaces the rows and a later page appends to them.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkOverviewActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkReportActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentDoHomeworkActivity;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.LoadMoreScrollListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetHomeworkListStudentRequest;
import com.torlanex.android.zuoyejun.net.model.request.GetHomeworkListTeacherRequest;
import com.torlanex.android.zuoyejun.net.model.request.GetHomeworkSubmissionRequest;
import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkListResponse;
import com.torlanex.android.zuoyejun.net.model.response.GetHomeworkSubmissionResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.utils.TimeUtils;
import com.lm.android.widgets.CircleTextView;
import com.lm.android.widgets.DividerItemDecoration;
import com.lm.android.widgets.NothingView;
import com.lm.android.widgets.TagView;
import com.lm.android.widgets.TextProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 作业列表Fragment
 */
public class HomeworkListFragment extends BaseFragment {
    /**
     * Request codes passed to BaseGetResponseCallback: the first for list pages, the second for
     * the single submission lookup in openHomeworkSubmission.
     */
    private static final int GET_HOMEWORK_LIST = 50001;
    private static final int GET_HOMEWORK_SUBMISSION_LIST = 50002;
    /**
     * Types 1 and 2 take the teacher path in binding, clicks and loadHomeworkList, and every other
     * value takes the student path; type 4 alone forces the PROCESSING status and the reload on
     * every resume.
     */
    public static final int TYPE_TEACHER_ALL = 1;// 教师全部作业
    public static final int TYPE_TEACHER_TODO = 2;// 教师待批改作业
    public static final int TYPE_STUDENT_ALL = 3;//我的全部作业和历史作业
    public static final int TYPE_STUDENT_TODO = 4;// 学生待完成作业
    private boolean fromStartHomeworkButton;
    private String teacherId;
    private String departmentId;
    private boolean fromHomeworkHistory;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NothingView noDataView;

    private ItemClickRecyclerAdapter adapter;
    private List<GetHomeworkListResponse> homeworkList;
    private int questionGroupType;//题组类别
    /**
     * pageNumber counts from 0 and is sent as is, while totalPages and totalCount start at 1 and 0
     * and are overwritten by every successful reply. Because totalCount starts at 0, a load-more
     * scroll before the first reply finds size 0 not below 0 and sends nothing.
     */
    private int pageNumber = 0;
    private int pageSize = 20;
    private long totalPages = 1;
    private long totalCount = 0;
    /**
     * The filters are kept in fields, so after refreshDatasByFilter every later refresh and page
     * load reuses them until the next call replaces them.
     */
    private String filterDepartmentIds;// 过滤的班级ids
    private String filterStatus;//过滤的状态
    private String filterSubjectId;//过滤的科目id
    /**
     * Set when a request goes out and cleared after a page is applied or fails. onLoadMore checks it so one
     * scroll burst cannot advance pageNumber twice.
     */
    private boolean loading = false;
    /**
     * Formats each row's dateFrom and dateThru as month-day hour:minute in the device locale; one
     * instance serves every row.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * 传入题组类别的实例化方法
     *
     * @param questionGroupType 题组类别，包括已有的和待批的
     */
    public static HomeworkListFragment newInstance(int questionGroupType) {
        // Each factory stores its values under the keys initData reads back, so a renamed key must
        // change in both places; a key a factory leaves out reads as initData's default or null.
        HomeworkListFragment fragment = new HomeworkListFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("questionGroupType", questionGroupType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 按教师和班级过滤的实例化方法
     *
     * @param questionGroupType 题组类别
     */
    public static HomeworkListFragment newInstance(int questionGroupType, String teacherId, String departmentId) {
        HomeworkListFragment fragment = new HomeworkListFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("questionGroupType", questionGroupType);
        bundle.putString("teacherId", teacherId);
        bundle.putString("departmentId", departmentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 作业历史中用的
     *
     * @param questionGroupType   题组类别
     * @param fromHomeworkHistory 作业历史中用
     */
    public static HomeworkListFragment newInstance(int questionGroupType, boolean fromHomeworkHistory, String departmentId) {
        HomeworkListFragment fragment = new HomeworkListFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("questionGroupType", questionGroupType);
        bundle.putBoolean("fromHomeworkHistory", fromHomeworkHistory);
        bundle.putString("departmentId", departmentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 刷新列表，是第一页
     */
    public void refreshDatas() {
        // Page 0 makes requestHomeworkList clear the list, so a refresh replaces the rows rather than
        // appending to them.
        pageNumber = 0;
        loadHomeworkList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing type reads as TYPE_TEACHER_ALL, and a missing teacherId or departmentId reads
        // as null.
        questionGroupType = getArguments().getInt("questionGroupType", TYPE_TEACHER_ALL);
        fromStartHomeworkButton = getArguments().getBoolean("fromStartHomeworkButton", false);
        fromHomeworkHistory = getArguments().getBoolean("fromHomeworkHistory", false);
        teacherId = getArguments().getString("teacherId");
        departmentId = getArguments().getString("departmentId");
        homeworkList = new ArrayList<>();
        adapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder baseViewHolder, int i) {
                // now is sampled once per bind, so the deadline tag and the delay tag compare
                // against the same instant; a row is only re-evaluated when it is bound again.
                long now = System.currentTimeMillis();
                TextView titleText = baseViewHolder.getView(R.id.tv_title);//标题
                TagView tagView = baseViewHolder.getView(R.id.tagview_checking);//待批、催交tag
                TagView delayTagView = baseViewHolder.getView(R.id.tagview_delay);//延期tag
                delayTagView.setBackgroundColorTint(R.color.homework_list_completed);
                TextView timeStartView = baseViewHolder.getView(R.id.tv_time_start);//布置时间
                TextView countText = baseViewHolder.getView(R.id.tv_content);//内容
                TextView timeText = baseViewHolder.getView(R.id.tv_time_end);//截止时间
                TagView tagDeadlineView = baseViewHolder.getView(R.id.tagview_deadline);//截止tag
                tagDeadlineView.setSelected(false);
                CircleTextView statusView = baseViewHolder.getView(R.id.status);//状态
                TextProgressBar textProgressBar = baseViewHolder.getView(R.id.progressbar);//进度条

                GetHomeworkListResponse response = homeworkList.get(i);
                titleText.setText(response.homeworkName);
                countText.setText(response.departmentName + " | " + response.totalAmount + getResources().getString(R.string.homework_list_ti));

                timeStartView.setText(TimeUtils.milliseconds2String(response.dateFrom, dateFormat) + "发布");
                timeText.setText(TimeUtils.milliseconds2String(response.dateThru, dateFormat) + getResources().getString(R.string.homework_list_deadling));
                // At or past the deadline the deadline tag shows on both sides: a dateThru equal
                // to now, or earlier, shows it.
                if (now >= response.dateThru) {
                    tagDeadlineView.setVisibility(View.VISIBLE);
                } else {
                    tagDeadlineView.setVisibility(View.GONE);
                }
                if (questionGroupType == TYPE_TEACHER_ALL || questionGroupType == TYPE_TEACHER_TODO) {
                    // Both tags are hidden first because holders are recycled and a row could
                    // otherwise keep a tag turned on for an earlier row; the pending-grading tag
                    // comes back only for GRADING.
                    delayTagView.setVisibility(View.GONE);
                    tagView.setText(R.string.homework_newslist_daipi);
                    tagView.setBackgroundColorTint(R.color.tag_daipi_bg_color_tint_list);//"待批"tag样式
                    tagView.setVisibility(View.GONE);
                    // Teacher rows count students: 18 submitted of 30 gives the text "18/30" plus
                    // the suffix and a bar filled 18 of 30.
                    textProgressBar.setText(response.studentSubmittedAmount + "/" + response.studentTotalAmount + getResources().getString(R.string.homework_list_teacher_has_submit));//设置文字
                    textProgressBar.setProgress(response.studentSubmittedAmount, response.studentTotalAmount);//设置进度
                    // Status picks the label and tint, compared ignoring case, so status must be
                    // non-null because equalsIgnoreCase is called on it.
                    if (response.status.equalsIgnoreCase("CREATED")) {//状态
                        statusView.setText(R.string.homework_list_not_start);
                        statusView.setBackgroundColorTintList(R.color.homework_list_unstart);
                    } else if (response.status.equalsIgnoreCase("PROCESSING")) {
                        statusView.setText(R.string.homework_list_processing);
                        statusView.setBackgroundColorTintList(R.color.setup_answersheet_jd_type_selected);
                    } else if (response.status.equalsIgnoreCase("GRADING")) {
                        statusView.setText(R.string.homework_list_grading);
                        statusView.setBackgroundColorTintList(R.color.homework_list_grading);
                        tagView.setVisibility(View.VISIBLE);
                    } else if (response.status.equalsIgnoreCase("COMPLETED")) {
                        statusView.setText(R.string.homework_list_completed);
                        statusView.setBackgroundColorTintList(R.color.homework_list_completed);
                    }
                } else {
                    // Student rows reset both tags, then show the hurry-up tag when isHurriedUp is
                    // set and the delay tag only for a PROCESSING row whose deadline has passed.
                    delayTagView.setVisibility(View.GONE);
                    tagView.setText(R.string.homework_newslist_cui);
                    tagView.setBackgroundColorTint(R.color.homework_list_completed);//"催交"tag样式
                    tagView.setVisibility(View.GONE);
                    // Student rows show their own progress as submittedAmount of totalAmount, the
                    // same totalAmount printed in the content line.
                    textProgressBar.setText(response.submittedAmount + "/" + response.totalAmount + getResources().getString(R.string.homework_list_student_has_complete));//设置文字
                    textProgressBar.setProgress(response.submittedAmount, response.totalAmount);//设置进度
                    if (response.isHurriedUp) {
                        tagView.setVisibility(View.VISIBLE);
                    } else {
                        tagView.setVisibility(View.GONE);
                    }
                    if (response.status.equalsIgnoreCase("PROCESSING")) {//状态
                        statusView.setText(R.string.homework_list_processing);
                        statusView.setBackgroundColorTintList(R.color.setup_answersheet_jd_type_selected);
                        if (now >= response.dateThru) {
                            delayTagView.setVisibility(View.VISIBLE);
                        }
                    } else if (response.status.equalsIgnoreCase("GRADING")) {
                        statusView.setText(R.string.homework_list_grading);
                        statusView.setBackgroundColorTintList(R.color.homework_list_grading);
                    } else if (response.status.equalsIgnoreCase("CORRECTING")) {
                        statusView.setText(R.string.homework_list_correcting);
                        statusView.setBackgroundColorTintList(R.color.homework_list_correcting);
                    } else if (response.status.equalsIgnoreCase("COMPLETED")) {
                        statusView.setText(R.string.homework_list_completed);
                        statusView.setBackgroundColorTintList(R.color.homework_list_completed);
                    }
                }
            }

            @Override
            protected int getItemLayout(int i) {
                return R.layout.listitem_homework_list_item;
            }

            @Override
            public int getItemCount() {
                return homeworkList.size();
            }
        };

        // Taps arrive as the adapter position and index homeworkList directly, so the list must
        // match what the adapter last drew.
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                if (questionGroupType == TYPE_TEACHER_ALL || questionGroupType == TYPE_TEACHER_TODO) {
                    // On teacher-type lists a teacher user opens the deployment overview, while
                    // any other user type first looks up the submission in openHomeworkSubmission.
                    if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {//教师，跳到作业统计
                        HomeworkOverviewActivity.start(activity, homeworkList.get(value).homeworkDeploymentId, homeworkList.get(value).homeworkName);
                    } else {//家长，跳转到第一个孩子的作业预览
                        openHomeworkSubmission(homeworkList.get(value).homeworkDeploymentId, homeworkList.get(value).homeworkName);
                    }
                } else {
                    // On student-type lists PROCESSING opens answering by submission id, GRADING,
                    // CORRECTING and COMPLETED open the report, and any other status does nothing
                    // on tap.
                    if (homeworkList.get(value).status.equalsIgnoreCase("PROCESSING")) {//状态
                        StudentDoHomeworkActivity.start(activity, homeworkList.get(value).homeworkSubmissionId, homeworkList.get(value).homeworkName);
                        if (fromStartHomeworkButton) {
                            getActivity().finish();
                        }
                    } else if (homeworkList.get(value).status.equalsIgnoreCase("GRADING")
                            || homeworkList.get(value).status.equalsIgnoreCase("CORRECTING")
                            || homeworkList.get(value).status.equalsIgnoreCase("COMPLETED")) {
                        HomeworkReportActivity.start(activity, homeworkList.get(value).homeworkSubmissionId, "");
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View containView) {
        // The loading dialog opened here is closed by either callback of requestHomeworkList,
        // including for the first load that onResume sends.
        showLoadingDialog();
        refreshLayout = containView.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(com.lm.android.utils.R.color.colorPrimary, R.color.color_primary_pressed);
        noDataView = containView.findViewById(R.id.no_data);
        recyclerView = containView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
// set orientation to vertical (default value)
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.divider_height), 1, 0, R.color.color_simple_divider));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets to page 0, so the reply clears and replaces the rows; the spinner
                // is stopped in either callback.
                pageNumber = 0;
                loadHomeworkList();
            }
        });

        recyclerView.addOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // Three guards: more pages are reported, fewer rows are held than totalCount, and
                // no request is in flight. With totalCount 45 and pageSize 20, pages 0, 1 and 2
                // bring 20, 40 and 45 rows, and at 45 the second guard stops further requests.
                if (pageNumber < totalPages) {
                    if (homeworkList.size() < totalCount) {
                        if (!loading) {
                            pageNumber++;
                            loadHomeworkList();
                        }
                    }
                }
            }
        }));

        // The empty view's picture and text are chosen by user type, not by list type.
        if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
            noDataView.setupImage(R.drawable.homework_list_no_data_teacher);
            noDataView.setupTextContent(getResources().getString(R.string.homework_list_teacher_no_data));
        } else {
            noDataView.setupImage(R.drawable.homework_list_no_data_student);
            noDataView.setupTextContent(getResources().getString(R.string.homework_list_student_all_done));
        }
        // The first load runs last, after the adapter, listeners and empty view its callback
        // touches are set up. The to-do list's first load, and any list's while the refresh flag is
        // set, is onResume's, which follows.
        if (questionGroupType != TYPE_STUDENT_TODO && !AppPropertyHelper.isHomeworkListNeedRefresh(appProperty)) loadHomeworkList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the refresh flag is set, every list type reloads from page 0 on each resume; this
        // code only reads the flag.
        if (AppPropertyHelper.isHomeworkListNeedRefresh(appProperty)) {
            refreshDatas();
        }
        // The to-do list is requested again on every resume, once, whether or not the flag is set.
        else if (questionGroupType == TYPE_STUDENT_TODO) {
            refreshDatas();
        }
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /**
     * 刷新数据列表，带过滤条件
     *
     * @param filterDepartmentIds 过滤的班级ids
     * @param filterStatus        按照作业状态过滤
     * @param filterSubjectId     按照科目过滤
     */
    public void refreshDatasByFilter(String filterDepartmentIds, String filterStatus, String filterSubjectId) {
        // Teacher to-do lists ignore filterStatus, student lists ignore filterDepartmentIds and
        // teacher lists ignore filterSubjectId, as loadHomeworkList shows.
        this.filterDepartmentIds = filterDepartmentIds;
        this.filterStatus = filterStatus;
        this.filterSubjectId = filterSubjectId;
        pageNumber = 0;
        loadHomeworkList();
    }

    /**
     * 获取作业列表数据，教师和家长使用同一流程，学生单独使用一个接口
     */
    private void loadHomeworkList() {
        if (questionGroupType == TYPE_TEACHER_ALL || questionGroupType == TYPE_TEACHER_TODO) {// 教师/家长 端
            String url = Urls.getHomeworkDeployments;//全部作业
            GetHomeworkListTeacherRequest getHomeworkListTeacherRequest = new GetHomeworkListTeacherRequest();
            getHomeworkListTeacherRequest.pageNumber = pageNumber;
            getHomeworkListTeacherRequest.pageSize = pageSize;

            // The to-do endpoint gets no status, so filterStatus applies only to the all-homework
            // list.
            if (questionGroupType == TYPE_TEACHER_TODO) {// 待批作业
                url = Urls.getHomeworkDeploymentsWithGradingSubmission;
            }
            else {
                getHomeworkListTeacherRequest.status = filterStatus;
            }
            // The filter's department ids are set first, then replaced by the argument
            // departmentId whenever the history flag is on or departmentId is non-empty, so a
            // fragment built for one class stays on that class.
            getHomeworkListTeacherRequest.departmentIds = filterDepartmentIds;


            if (fromHomeworkHistory || !StringUtils.isEmpty(departmentId)) {
                getHomeworkListTeacherRequest.departmentIds = departmentId;
            }

            // A non-empty teacherId is sent as userId; otherwise userId keeps the request object's
            // default.
            if (!StringUtils.isEmpty(teacherId)) {
                getHomeworkListTeacherRequest.userId = teacherId;
            }

            requestHomeworkList(url, getHomeworkListTeacherRequest);
        }
        else {//学生端
            String url = Urls.getHomeworkSubmissions;//全部作业
            GetHomeworkListStudentRequest getHomeworkListStudentRequest = new GetHomeworkListStudentRequest();
            getHomeworkListStudentRequest.pageNumber = pageNumber;
            getHomeworkListStudentRequest.pageSize = pageSize;
            // The to-do list always asks for PROCESSING submissions, while the all-homework list
            // sends filterStatus, which may be null.
            if (questionGroupType == TYPE_STUDENT_TODO) {//待提交
                getHomeworkListStudentRequest.status = "PROCESSING";
            }
            else {
                getHomeworkListStudentRequest.status = filterStatus;//全部作业
            }
            // filterSubjectId is parsed with Integer.valueOf, so a non-empty value must be a
            // decimal integer or a NumberFormatException is thrown here.
            if (!StringUtils.isEmpty(filterSubjectId)) {
                getHomeworkListStudentRequest.subjectId = Integer.valueOf(filterSubjectId);
            }

            if (fromHomeworkHistory || !StringUtils.isEmpty(departmentId)) {
                getHomeworkListStudentRequest.departmentId = departmentId;
            }
            requestHomeworkList(url, getHomeworkListStudentRequest);
        }
    }

    /**
     * Marks a request in flight before sending; both callbacks clear the mark and close the dialog
     * and the refresh spinner.
     */
    private void requestHomeworkList(String url, Object request) {
        loading = true;
        getRequest(url, request, new BaseGetResponseCallback(activity, new TypeToken<BaseGetResponseModel<List<GetHomeworkListResponse>>>() {
        }.getType(), gson, GET_HOMEWORK_LIST) {

            @Override
            public void onGetDatas(BaseGetPayloadModel baseGetPayloadModel) {
                dismissLoadingDialog();
                // Each page reply replaces the stored totals, so the load-more guards follow the
                // latest server counts.
                totalPages = baseGetPayloadModel.pageTotal;
                totalCount = baseGetPayloadModel.totalCount;
                refreshLayout.setRefreshing(false);
                if (pageNumber == 0) {
                    homeworkList.clear();
                }
                // values is cast to the element type named in the TypeToken above.
                homeworkList.addAll((List<GetHomeworkListResponse>) baseGetPayloadModel.values);
                adapter.notifyDataSetChanged();
                // The empty view replaces the list only when no rows remain after the merge, as
                // with a page-0 reply carrying no values.
                if (ListUtils.isEmpty(homeworkList)) {
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                loading = false;
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                loading = false;
                // A failed page rolls pageNumber back, so the next load-more scroll asks for the
                // same page again; a failed page 0 stays at 0.
                if (pageNumber > 0) pageNumber--;
            }
        });
    }

    /**
     * Looks up one deployment's submissions and opens only the first: its answering screen while
     * PROCESSING, otherwise its report. An empty list just closes the dialog.
     */
    private void openHomeworkSubmission(String homeworkDeploymentId, final String homeworkName) {
        showLoadingDialog();
        GetHomeworkSubmissionRequest request = new GetHomeworkSubmissionRequest();
        request.homeworkDeploymentId = homeworkDeploymentId;
        getRequest(Urls.getHomeworkSubmission, request, new BaseGetResponseCallback(activity, new TypeToken<BaseGetResponseModel<List<GetHomeworkSubmissionResponse>>>() {
        }.getType(), gson, GET_HOMEWORK_SUBMISSION_LIST) {

            @Override
            public void onGetDatas(BaseGetPayloadModel baseGetPayloadModel) {
                dismissLoadingDialog();
                List<GetHomeworkSubmissionResponse> list = (List<GetHomeworkSubmissionResponse>) baseGetPayloadModel.values;
                if (!ListUtils.isEmpty(list)) {
                    GetHomeworkSubmissionResponse response = list.get(0);
                    if (response.status.equalsIgnoreCase("PROCESSING")) {// 首次完成
                        StudentDoHomeworkActivity.start(activity, response.homeworkSubmissionId, homeworkName);
                    }
                    else {
                        HomeworkReportActivity.start(activity, response.homeworkSubmissionId, "");
                    }
                }
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }
}
