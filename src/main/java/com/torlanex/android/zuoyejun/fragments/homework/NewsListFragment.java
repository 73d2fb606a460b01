/*
 * Shows a paged feed of homework news items in a RecyclerView, either as a compact home block or
 * as a full scrolling list. initData builds the adapter and click handler, initView wires the
 * empty view, pull-to-refresh and load-more, and every load goes through loadNewsList, whose
 * callback fills the shared newsList and paging fields. The adapter and click handler both read
 * newsList and listType and map an adapter position to a list index the same way. In home mode
 * position 0 is a header and size + 1 a footer, so item i sits at position i + 1; in full mode
 * position i is item i. Each item's type number and whether the user is a teacher choose its text
 * and the screen a click opens.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.classes.ClassNotesActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkOverviewActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkReportActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentDoHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.TeacherGradeHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.TotalNewsListActivity;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.LoadMoreScrollListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetNewsListRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetNewsListResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ConstUtils;
import com.lm.android.utils.TimeUtils;
import com.lm.android.widgets.NothingView;
import com.lm.android.widgets.TagView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 动态
 */
public class NewsListFragment extends BaseFragment {
    /**
     * Home mode: header and footer rows wrap the items, refresh and load-more are off, at most 10
     * items are kept, and page 0 reloads on every resume.
     */
    public static final int TYPE_HOME = 0x01;
    /**
     * Full mode, also the default when the argument is missing: plain item rows, pull-to-refresh,
     * scroll paging, and the first load started from initView.
     */
    public static final int TYPE_ALL = 0x02;

    private RecyclerView recyclerView;
    private ItemClickRecyclerAdapter newsAdapter;
    /**
     * Items the adapter shows, filled only by the request callback in loadNewsList; cleared when
     * page 0 arrives and appended to for later pages.
     */
    private ArrayList<GetNewsListResponseModel> newsList;

    private NothingView emptyView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read once from the arguments in initData; every layout, row count and click decision
     * branches on it.
     */
    private int listType; // 列表类型

    // 分页参数
    private int pageNumber = 0;
    /**
     * Items asked for per request; home mode still asks for this many and then trims the result to
     * 10.
     */
    private int pageSize = 20;
    /**
     * Page count and item count from the last response; load-more stops once pageNumber reaches
     * pageTotal or the list holds totalCount items. pageTotal starts at 1 so the check is not
     * blocked before any response.
     */
    private long pageTotal = 1L;
    private long totalCount = 0L;
    /**
     * Sent unchanged in every request; stays null until getDatasByFilter sets a subject id.
     */
    private String filters;
    /**
     * True from sending a request until either callback finishes; load-more and the home resume
     * reload will not start another request while it is set.
     */
    private boolean isLoading = false;

    /**
     * Subject names looked up by each item's subject number in the student texts.
     */
    private String[] subjectNames;

    /**
     * Arguments are attached only when given; initData reads news_list_type from them.
     */
    public static NewsListFragment newInstance(Bundle argument) {
        NewsListFragment fragment = new NewsListFragment();
        if (argument != null) {
            fragment.setArguments(argument);
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        subjectNames = getResources().getStringArray(R.array.all_subjects);
        // A missing key falls back to the full list.
        listType = getArguments().getInt("news_list_type", TYPE_ALL);
        newsList = new ArrayList<>();

        // An anonymous adapter, so it reads newsList, listType and the fragment resources
        // directly.
        newsAdapter = new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                // 首页列表的头部和底部不需要绑定数据
                if (listType == TYPE_HOME && position == 0) {

                } else if (listType == TYPE_HOME && position == newsList.size() + 1) {

                } else {
                    // In full mode the position is raised by one so the shared position - 1 lookup
                    // lands on the same index: position 0 becomes 1 and reads item 0. In home mode
                    // position 1 reads item 0, skipping the header.
                    if (listType == TYPE_ALL) {
                        position++;
                    }
                    GetNewsListResponseModel news = newsList.get(position - 1);
                    TextView tvTime = holder.getView(R.id.tv_time);
                    // Three separate intervals from the item's createTime, in milliseconds, to
                    // now; the chain below uses them together.
                    long minuteInterval = TimeUtils.getIntervalByNow(new Date(news.createTime), ConstUtils.TimeUnit.MIN);
                    long hourInterval = TimeUtils.getIntervalByNow(new Date(news.createTime), ConstUtils.TimeUnit.HOUR);
                    long dayInterval = TimeUtils.getIntervalByNow(new Date(news.createTime), ConstUtils.TimeUnit.DAY);
                    String time = "";
                    // Shows the largest unit that has reached 1. For example, minute 30 with hour
                    // 0 gives the minutes text with 30. Minute 300, hour 5 and day 0 give the
                    // hours text with 5. Any day count of 1 or more falls to the days text.
                    if (minuteInterval < 1) {
                        time = getResources().getString(R.string.time_right_now);
                    } else if(minuteInterval >= 1 && hourInterval < 1){
                        time = String.format(getResources().getString(R.string.time_minute_ago), String.valueOf(minuteInterval));
                    } else if(hourInterval >= 1 && dayInterval < 1) {
                        time = String.format(getResources().getString(R.string.time_hour_ago), String.valueOf(hourInterval));
                    } else {
                        time = String.format(getResources().getString(R.string.time_day_ago), String.valueOf(dayInterval));
                    }
                    tvTime.setText(time);
                    TextView tvTitle = holder.getView(R.id.tv_title);
                    TextView tvContent = holder.getView(R.id.tv_content);
                    TagView tagView = holder.getView(R.id.tagview);
                    // The tag is reset and hidden on every bind because row views are reused; only
                    // some teacher cases below show it again.
                    tagView.setText(R.string.homework_newslist_daipi);
                    tagView.setBackgroundColorTint(R.color.tag_daipi_bg_color_tint_list);
                    tagView.setVisibility(View.GONE);
                    // The type number picks the title and body strings, and most types word them
                    // differently for teachers and students. A type outside 1 to 9 sets neither
                    // text, so the row keeps what its view last held.
                    switch (newsList.get(position - 1).type) {
                        case 1:
                            tvTitle.setText(String.format(getResources().getString(R.string.teacher_assign_homework), news.homeworkName));
                            // Teachers see class and question count, while students also see the
                            // subject name; both get a second line with the deadline formatted by
                            // dateFormat.
                            String contentAssign = (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER ? String.format(getResources().getString(R.string.class_and_question_amount), news.departmentName, String.valueOf(news.homeworkQuestionAmount)) :
                                    String.format(getResources().getString(R.string.class_and_question_amount_student), news.departmentName, subjectNames[news.subject], String.valueOf(news.homeworkQuestionAmount))) + "\n"
                                    + String.format(getResources().getString(R.string.time_deadline), TimeUtils.milliseconds2String(news.deadLineTime, dateFormat));
                            tvContent.setText(contentAssign);
                            break;
                        case 2:
                            // Teachers see submitted and checked counts with the tag shown.
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                tagView.setVisibility(View.VISIBLE);
                                tvTitle.setText(String.format(getResources().getString(R.string.teacher_check_homework), news.homeworkName));
                                String content = String.format(getResources().getString(R.string.class_and_question_amount), news.departmentName, String.valueOf(news.homeworkQuestionAmount))
                                        + "\n" + String.format(getResources().getString(R.string.teacher_homework_commit_checkout), String.valueOf(news.submittedAmount), String.valueOf(news.checkAmount));
                                tvContent.setText(content);
                            } else {
                                // Students see class, subject and homework name instead of counts.
                                tvTitle.setText(String.format(getResources().getString(R.string.teacher_check_homework_student), news.homeworkName));
                                String detailsStudent = String.format(getResources().getString(R.string.teacher_homework_fix_details_student), news.departmentName, subjectNames[news.subject], news.homeworkName);
                                tvContent.setText(detailsStudent);
                            }
                            break;
                        case 3:
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                tagView.setVisibility(View.VISIBLE);
                                tvTitle.setText(String.format(getResources().getString(R.string.teacher_homework_complete), news.homeworkName));
                                String content = String.format(getResources().getString(R.string.class_and_question_amount), news.departmentName, String.valueOf(news.homeworkQuestionAmount))
                                        + "\n" + String.format(getResources().getString(R.string.teacher_homework_department_all_complete), String.valueOf(news.submittedAmount));
                                tvContent.setText(content);
                            } else {
                                tvTitle.setText(String.format(getResources().getString(R.string.teacher_homework_complete_student), news.homeworkName));
                                String details = String.format(getResources().getString(R.string.class_and_question_amount_student), news.departmentName, subjectNames[news.subject], String.valueOf(news.homeworkQuestionAmount));
                                tvContent.setText(details);
                            }
                            break;
                        case 4:
                            // Types 4 and 6 share the same teacher body, with submitted and
                            // not-submitted counts, under different titles.
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                tagView.setVisibility(View.VISIBLE);
                                tvTitle.setText(String.format(getResources().getString(R.string.teacher_homework_timeover), news.homeworkName));
                                String content = String.format(getResources().getString(R.string.class_and_question_amount), news.departmentName, String.valueOf(news.homeworkQuestionAmount))
                                        + "\n" + String.format(getResources().getString(R.string.teacher_homework_timeover_details), String.valueOf(news.submittedAmount), String.valueOf(news.noSubmittedAmount));
                                tvContent.setText(content);
                            } else {
                                tvTitle.setText(String.format(getResources().getString(R.string.teacher_homework_timeover_student), news.homeworkName));
                                String details = String.format(getResources().getString(R.string.teacher_homework_fix_details_student), news.departmentName, subjectNames[news.subject], news.homeworkName);
                                tvContent.setText(details);
                            }
                            break;
                        case 5:
                            // For teachers, the titles of types 5 and 7 name the student rather
                            // than the homework and leave the tag hidden.
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                tvTitle.setText(String.format(getResources().getString(R.string.teacher_homework_fix), news.studentName));
                                String detail = String.format(getResources().getString(R.string.teacher_homework_fix_details), news.departmentName, news.homeworkName);
                                tvContent.setText(detail);
                            } else {
                                tvTitle.setText(getResources().getString(R.string.teacher_homework_fix_student));
                                String detail = String.format(getResources().getString(R.string.teacher_homework_fix_details_student), news.departmentName, subjectNames[news.subject], news.homeworkName);
                                tvContent.setText(detail);
                            }
                            break;
                        case 6:
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                tagView.setVisibility(View.VISIBLE);
                                tvTitle.setText(String.format(getResources().getString(R.string.teacher_homework_urge), news.homeworkName));
                                String content = String.format(getResources().getString(R.string.class_and_question_amount), news.departmentName, String.valueOf(news.homeworkQuestionAmount))
                                        + "\n" + String.format(getResources().getString(R.string.teacher_homework_timeover_details), String.valueOf(news.submittedAmount), String.valueOf(news.noSubmittedAmount));
                                tvContent.setText(content);
                            } else {
                                tvTitle.setText(getResources().getString(R.string.teacher_homework_urge_student));
                                String details = String.format(getResources().getString(R.string.teacher_homework_fix_details_student), news.departmentName, subjectNames[news.subject], news.homeworkName);
                                tvContent.setText(details);
                            }
                            break;
                        case 7:
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                tvTitle.setText(String.format(getResources().getString(R.string.teacher_homework_zan), news.studentName));
                                String details = String.format(getResources().getString(R.string.teacher_homework_fix_details), news.departmentName, news.homeworkName);
                                tvContent.setText(details);
                            } else {
                                tvTitle.setText(String.format(getResources().getString(R.string.teacher_homework_zan_student), news.teacherName));
                                String details = String.format(getResources().getString(R.string.teacher_homework_fix_details_student), news.departmentName, subjectNames[news.subject], news.homeworkName);
                                tvContent.setText(details);
                            }
                            break;
                        // Type 8 is a class notice, the same for both roles, with the body taken
                        // directly from departmentMessage.
                        case 8:
                            tvTitle.setText(String.format(getResources().getString(R.string.teacher_homework_notice), news.departmentName));
                            tvContent.setText(news.departmentMessage);
                            break;
                        // Type 9 has no role check and always uses the student wording.
                        case 9:
                            tvTitle.setText(String.format(getResources().getString(R.string.teacher_check_homework_student_correcting), news.homeworkName));
                            String details = String.format(getResources().getString(R.string.teacher_homework_fix_details_student), news.departmentName, subjectNames[news.subject], news.homeworkName);
                            tvContent.setText(details);
                            break;
                    }
                }

            }

            // Uses the same header and footer positions as onBindItem, so the rows left unbound
            // there are exactly the ones given header and footer layouts.
            @Override
            protected int getItemLayout(int position) {
                if (listType == TYPE_HOME && position == 0) {
                    return R.layout.listitem_home_newslist_header;
                } else if (listType == TYPE_HOME && position == newsList.size() + 1) {
                    return R.layout.listitem_home_newslist_footer;
                }
                return R.layout.listitem_home_newslist_item;
            }

            // An empty list reports zero rows even in home mode, so the header and footer vanish
            // and the empty view takes over. Otherwise home mode adds two rows: 10 items give 12
            // rows.
            @Override
            public int getItemCount() {
                if (newsList.size() == 0)
                    return 0;
                return listType == TYPE_HOME ? newsList.size() + 2 : newsList.size(); // 头部和底部
            }
        };

        // The value is treated as an adapter position and mapped to a list index exactly as in
        // onBindItem; in home mode a header or footer click opens the full news list screen.
        newsAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                if (listType == TYPE_HOME && (value == 0 || value == newsList.size() + 1)) {
                    // 头部或尾部被点击
                    Intent startNewsListIntent = new Intent(activity, TotalNewsListActivity.class);
                    startActivity(startNewsListIntent);
                } else {
                    // 点击了动态列表项
                    if (listType == TYPE_ALL) {
                        value++;
                    }
                    // Teachers mostly go to the homework overview by deployment id, and students
                    // to doing the homework or to its report by submission id. Type 5 sends
                    // teachers to grading, type 8 opens class notes by department id, and an
                    // unlisted type does nothing.
                    switch (newsList.get(value - 1).type) {
                        case 1:
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                HomeworkOverviewActivity.start(activity, newsList.get(value - 1).homeworkDeploymentId,
                                        newsList.get(value - 1).homeworkName);
                            } else {
                                StudentDoHomeworkActivity.start(activity, newsList.get(value - 1).homeworkSubmissionId, newsList.get(value - 1).homeworkName);
                            }
                            break;
                        case 2:
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                HomeworkOverviewActivity.start(activity,
                                        newsList.get(value - 1).homeworkDeploymentId,
                                        newsList.get(value - 1).homeworkName);
                            } else {
                                // The report screen gets an empty second argument here and in
                                // every other report case.
                                HomeworkReportActivity.start(activity,
                                        newsList.get(value - 1).homeworkSubmissionId, "");
                            }
                            break;
                        case 3:
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                HomeworkOverviewActivity.start(activity, newsList.get(value - 1).homeworkDeploymentId,
                                        newsList.get(value - 1).homeworkName);
                            } else {
                                HomeworkReportActivity.start(activity,
                                        newsList.get(value - 1).homeworkSubmissionId, "");
                            }
                            break;
                        case 4:
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                HomeworkOverviewActivity.start(activity, newsList.get(value - 1).homeworkDeploymentId,
                                        newsList.get(value - 1).homeworkName);
                            } else {
                                StudentDoHomeworkActivity.start(activity, newsList.get(value - 1).homeworkSubmissionId, newsList.get(value - 1).homeworkName);
                            }
                            break;
                        case 5:
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                TeacherGradeHomeworkActivity.start(activity, newsList.get(value - 1).homeworkDeploymentId,
                                        newsList.get(value - 1).homeworkName, newsList.get(value - 1).departmentName,
                                        0, true);
                            } else {
                                HomeworkReportActivity.start(activity, newsList.get(value - 1).homeworkSubmissionId, "");
                            }
                            break;
                        case 6:
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                HomeworkOverviewActivity.start(activity, newsList.get(value - 1).homeworkDeploymentId, newsList.get(value - 1).homeworkName);
                            } else {
                                StudentDoHomeworkActivity.start(activity, newsList.get(value - 1).homeworkSubmissionId, newsList.get(value - 1).homeworkName);
                            }
                            break;
                        case 7:
                            if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                                HomeworkOverviewActivity.start(activity, newsList.get(value - 1).homeworkDeploymentId,
                                        newsList.get(value - 1).homeworkName);
                            } else {
                                HomeworkReportActivity.start(activity, newsList.get(value - 1).homeworkSubmissionId, "");
                            }
                            break;
                        case 8:
                            ClassNotesActivity.start(activity, newsList.get(value - 1).departmentId);
                            break;
                        case 9:
                            HomeworkReportActivity.start(activity, newsList.get(value - 1).homeworkSubmissionId, "");
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View root) {
        emptyView = root.findViewById(R.id.no_data);
        // The empty view's image and text depend only on the user type and are set once here.
        if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
            emptyView.setupImage(R.drawable.news_list_no_data_teacher);
            emptyView.setupTextContent(getResources().getString(R.string.news_list_no_data_teacher));
        } else {
            emptyView.setupImage(R.drawable.news_list_no_data_student);
            emptyView.setupTextContent(getResources().getString(R.string.news_list_no_data_student));
        }

        refreshLayout = root.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(com.lm.android.utils.R.color.colorPrimary, R.color.color_primary_pressed);
        // Refresh restarts at page 0, so the callback clears the list before adding the new first
        // page.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNumber = 0;
                loadNewsList();
            }
        });
        // Relies on initData having already created newsAdapter and newsList.
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(newsAdapter);
        // Home mode has no pull-to-refresh; it reloads in onResume instead.
        if (listType == TYPE_HOME) {
            refreshLayout.setEnabled(false);
        } else {
            refreshLayout.setEnabled(true);
        }
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // Loads more only in full mode, only while the last response says pages and items
                // remain, and never during a running request. For example, with pageTotal 3 and
                // totalCount 45, 20 items at page 0 allow page 1, and 40 items at page 1 allow
                // page 2.
                if (listType == TYPE_ALL && pageNumber < pageTotal && newsList.size() < totalCount && !isLoading) {
                    pageNumber++;
                    loadNewsList();
                }
            }
        }));
        // The dialog is shown in both modes; in home mode it is dismissed by the callback of the
        // request that onResume starts.
        showLoadingDialog();
        if (listType == TYPE_ALL) {
            loadNewsList();
        } // 首页列表在 onResume 中加载
    }

    @Override
    public void onResume() {
        super.onResume();
        // Home mode fetches page 0 again on each resume, so its items are current whenever it
        // becomes visible; the isLoading check skips this while a request is running.
        if (listType == TYPE_HOME && !isLoading) {
            pageNumber = 0;
            loadNewsList();
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Reloads with the current page, size and filter.
     */
    @Override
    protected void onNetSuccess(int requestCode) {
        loadNewsList();
    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /**
     * Builds the request from the current paging fields and filter, so callers set pageNumber and
     * filters first; the callback then updates pageTotal, totalCount and newsList.
     */
    private void loadNewsList() {
        GetNewsListRequestModel requestModel = new GetNewsListRequestModel();
        requestModel.pageNumber = pageNumber;
        requestModel.pageSize = pageSize;
        requestModel.filters = filters;
        // Teachers and students read from different endpoints that share request and response
        // shapes.
        String url = AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER ? Urls.getTotalNewsList : Urls.getStudentTotalNewsList;
        // Set before sending and cleared in both callbacks, so load-more and the home resume
        // reload cannot overlap a running request.
        isLoading = true;
        getRequest(url, requestModel, new BaseGetResponseCallback<ArrayList<GetNewsListResponseModel>>(activity, new
                TypeToken<BaseGetResponseModel<ArrayList<GetNewsListResponseModel>>>() {
                }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel responseModel) {
                NewsListFragment.this.dismissLoadingDialog();
                // Every response overwrites both totals, so the latest one decides whether
                // load-more may continue.
                pageTotal = responseModel.pageTotal;
                totalCount = responseModel.totalCount;
                refreshLayout.setRefreshing(false);
                // Page 0, from refresh, resume or a filter change, replaces the list; any later
                // page is appended.
                if (pageNumber == 0) {
                    newsList.clear();
                }
                // The payload values are cast to the item list type declared by the TypeToken
                // above.
                newsList.addAll((ArrayList<GetNewsListResponseModel>) responseModel.values);
                // Trimming removes from the end down to index 10: 20 received items lose indices
                // 19 through 10, leaving 10.
                if (listType == TYPE_HOME && newsList.size() > 10) {
                    // 首页最多保留10条
                    for (int i = newsList.size() - 1; i >= 10; i--) {
                        newsList.remove(i);
                    }
                }
                // An empty result shows the empty view and hides the list; the adapter is notified
                // only when there are items to show.
                if (newsList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    newsAdapter.notifyDataSetChanged();
                }
                isLoading = false;
            }

            @Override
            public void onRequestFailedOpt() {
                NewsListFragment.this.dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                isLoading = false;
                // A failed later page rolls back the page number so the next scroll asks for that
                // page again; page 0 stays at 0.
                if (pageNumber > 0) pageNumber--;
            }
        });
    }

    /**
     * Switches the subject filter and restarts at page 0, so the filtered first page replaces the
     * current list.
     */
    public void getDatasByFilter(String subjectId) {
        pageNumber = 0;
        filters = subjectId;
        loadNewsList();
    }
    /**
     * An instance field, so it exists before any bind even though it is declared last; used only
     * for the deadline line of type 1 items.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
}
