/*
 * Shows every student's answer to one question, one pager page per student, and lets the teacher
 * move between students, open chat, comments or the original question, recommend an answer or ask
 * for a correction. The page list is built only once the view exists and the fragment is visible,
 * since either event can come first. The students list and the pages list stay index-matched, so
 * the pager position picks the current student for every button and request. A popup menu splits
 * the same students into ungraded and graded grids and is rebuilt on each showing, so local status
 * changes after grading or correction requests appear there. When nobody answered, a text page is
 * shown and the host activity is told three seconds later through the handler.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.StudentListAdapter;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.activities.classes.ChatActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkDetailsActivity;
import com.torlanex.android.zuoyejun.activities.homework.TeacherGradeCommentsActivity;
import com.torlanex.android.zuoyejun.activities.homework.model.UserInfosModel;
import com.torlanex.android.zuoyejun.callbacks.AnswerSheetListener;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.fragments.TextFragment;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.RecommendHomeworkSubmissionRequest;
import com.torlanex.android.zuoyejun.net.model.request.RequireCorrectionRequest;
import com.torlanex.android.zuoyejun.net.model.response.RecommendHomeworkSubmissionResponse;
import com.torlanex.android.zuoyejun.net.model.response.StartGradingHomeworkResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.GuideView;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.ScreenUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.CustomViewPager;
import com.lm.android.widgets.DividerItemDecoration;
import com.lm.android.widgets.popupmenu.CustomPopupMenu;
import com.lm.android.widgets.popupmenu.PopupMenuShowListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 批阅的Fragment，包含单道题的所有学生答案的详情
 */
public class GradingQuestionGroupFragment extends BaseFragment {

    private String deploymentId;                        // 作业布置的id
    private String departmentName;                      // 教学班名
    private String homeworkName;                        // 这套题目的名字
    private StartGradingHomeworkResponse gradingResponse;             // 这套题目的答案

    /**
     * Ordered with graded students first, then ungraded ones; index i here is page i in pages and
     * pager position i, which showCurrentStudentName, onViewClick and the request methods all rely
     * on.
     */
    private List<UserInfosModel> students;              // 按照组装后的学生
    /**
     * Filled from students by status GRADING; the grid adapter and its click listener both read
     * this list, so a clicked position maps to the same student.
     */
    private List<UserInfosModel> gradingStudents;       // 未批改的学生列表
    /**
     * Holds students whose status is COMPLETED or CORRECTING; rebuilt alongside gradingStudents
     * every time the menu opens.
     */
    private List<UserInfosModel> gradedStudents;        // 已批改的学生列表
    /**
     * The same list instance is handed to the pager adapter, so loadQuestions refills it in place
     * before calling setFragments.
     */
    private List<BaseFragment> pages;                   // 学生的答案

    private TabPagerAdapter pagerAdapter;               // 翻页适配器

    private CustomPopupMenu studentMenu;                // 学生列表的popup menu

    /**
     * Set from setUserVisibleHint; loading needs both this and isViewReady to be true.
     */
    private boolean isUserVisible = false;              // 该Fragment是否可见
    /**
     * Becomes true at the end of initView, after the pager and its listener are wired.
     */
    private boolean isViewReady = false;                // 该Fragment的View是否初始化

    private boolean isWatchCorrecting;                  // 是否是查看订正，用于隐藏订正按钮

    private AnswerSheetListener hostListener;           // 宿主Activity的回调


    private View rootView;
    private RelativeLayout topLayout;                   // 顶部的布局
    private LinearLayout nameLayout;                    // 顶部名字所在的布局
    private TextView classNameView;                     // 顶部的教学班名字
    private TextView studentNameView;                   // 顶部的学生名字
    private ImageView arrowView;                        // 名字右边的箭头
    private TextView watchInfoButton;                   // 查看信息按钮
    private CustomViewPager viewPager;                  // 翻页的ViewPager
    private ImageView chatButton;                       // 聊天按钮
    private ImageView zanButton;                        // 赞按钮
    private ImageView pizhuButton;                      // 批注按钮
    private ImageView dingzhengButton;                  // 订正按钮

    /**
     * Only message code the handler reacts to; sent with a 3000 ms delay when no student answered.
     */
    private final int notifyHostMessageWhat = 101;
    private PopupWindow guidePopup;         // 新手引导
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so the host callback runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The host's onCleared is only called if the fragment was attached to a listener
                // when the message arrives.
                case notifyHostMessageWhat:
                    if (hostListener != null) {
                        hostListener.onCleared();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化该Fragment
     *
     * @param deployId    该题套的deploymentId
     * @param name        教学班名
     * @param answer      该题套的答案
     * @param isCorrected 是否是查看订正
     */
    public static GradingQuestionGroupFragment newInstance(String deployId, String name, String homeworkName, StartGradingHomeworkResponse answer, boolean isCorrected) {
        // Bundle keys written here must match the ones read back in initData.
        GradingQuestionGroupFragment groupFragment = new GradingQuestionGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("homeworkDeploymentId", deployId);
        bundle.putString("departmentName", name);
        bundle.putString("homeworkName", homeworkName);
        // Stored as Serializable; initData casts it back to StartGradingHomeworkResponse.
        bundle.putSerializable("gradingResponse", answer);
        bundle.putBoolean("isWatchCorrecting", isCorrected);
        groupFragment.setArguments(bundle);
        return groupFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_grading_question_group;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement AnswerSheetListener, otherwise this cast throws
        // ClassCastException while attaching.
        hostListener = (AnswerSheetListener) getActivity();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 获取参数
        deploymentId = getArguments().getString("homeworkDeploymentId");
        departmentName = getArguments().getString("departmentName");
        homeworkName = getArguments().getString("homeworkName");
        gradingResponse = (StartGradingHomeworkResponse) getArguments().getSerializable("gradingResponse");
        // Missing flag falls back to normal grading mode.
        isWatchCorrecting = getArguments().getBoolean("isWatchCorrecting", false);

        // Starts empty and is filled only by loadQuestions.
        students = new ArrayList<>();

        pages = new ArrayList<>();
        // Child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), pages);
    }

    /**
     * 可见性发生改变，在Fragment中添加ViewPager时候用到
     */
    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        // This can run before onCreateView, in which case loadIfReady does nothing and initView
        // triggers the load instead.
        super.setUserVisibleHint(visibleToUser);
        if (getUserVisibleHint()) {
            isUserVisible = true;
            onVisibleToUser();
        } else {
            isUserVisible = false;
            onHiddenFromUser();
        }
    }

    private void onVisibleToUser() {
        loadIfReady();
    }

    /**
     * Called both from visibility changes and from initView, so whichever of the two happens last
     * starts loading. Every call with both flags true rebuilds the pages and resets the pager
     * position, so becoming visible again reloads from gradingResponse.
     */
    private void loadIfReady() {
        if (rootView != null) {
            if (isViewReady && isUserVisible) {
                loadQuestions();
            }
        }
    }

    private void onHiddenFromUser() {

    }

    @Override
    protected void initView(View view) {
        // rootView is what loadIfReady checks first and where the guide popup is anchored.
        rootView = view;
        // Runs before loadQuestions, so students is still empty here and both grids start empty
        // until the menu's onShow rebuilds them.
        setupStudentMenu();

        topLayout = view.findViewById(R.id.top_layout);
        nameLayout = view.findViewById(R.id.layout_name);
        classNameView = view.findViewById(R.id.tv_class_name);
        studentNameView = view.findViewById(R.id.tv_student_name);
        arrowView = view.findViewById(R.id.arrow);
        watchInfoButton = view.findViewById(R.id.btn_watch_question_info);
        viewPager = view.findViewById(R.id.viewpager);
        chatButton = view.findViewById(R.id.btn_chart);
        zanButton = view.findViewById(R.id.btn_zan);
        pizhuButton = view.findViewById(R.id.btn_pizhu);
        dingzhengButton = view.findViewById(R.id.btn_dingzheng);

        // 查看订正时隐藏订正按钮
        dingzhengButton.setVisibility(isWatchCorrecting ? View.GONE : View.VISIBLE);

        watchInfoButton.setOnClickListener(clickListener);
        nameLayout.setOnClickListener(clickListener);
        chatButton.setOnClickListener(clickListener);
        zanButton.setOnClickListener(clickListener);
        pizhuButton.setOnClickListener(clickListener);
        dingzhengButton.setOnClickListener(clickListener);

        classNameView.setText(departmentName);

        // Swiping is disabled, so pages change only through setCurrentItem in loadQuestions,
        // showNextQuestion and selectStudent.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the top name in step with the page, since position indexes straight into
                // students.
                showCurrentStudentName();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Set only after the pager and adapter are ready, so loadQuestions can safely call
        // setCurrentItem.
        isViewReady = true;
        loadIfReady();
        // The guide is prepared after loading so its layout listener sees the final button
        // positions.
        setupGuideOverlay();
    }

    /**
     * 设置学生列表
     */
    private void setupStudentMenu() {
        // 加载popupLayout
        View popupView = LayoutInflater.from(activity).inflate(R.layout.layout_homework_grade_student_name_list, null, false);

        // In correction-viewing mode the two grid titles are replaced with their correction-mode
        // strings.
        if (isWatchCorrecting) {
            ((TextView) popupView.findViewById(R.id.grading_title)).setText(R.string.homework_teacher_watch_correct_not_see);
            ((TextView) popupView.findViewById(R.id.graded_title)).setText(R.string.homework_teacher_watch_correct_has_see);
        }

        // 将学生的状态进行组装
        gradingStudents = new ArrayList<>();
        gradedStudents = new ArrayList<>();
        // Statuses are compared ignoring case; GRADING goes to the ungraded grid, COMPLETED and
        // CORRECTING to the graded grid, and any other status shows in neither.
        for (UserInfosModel user : students) {
            if (user.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("GRADING")) {
                gradingStudents.add(user);
            } else if (user.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("COMPLETED") || user.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("CORRECTING")) {
                gradedStudents.add(user);
            }
        }

        // 将学生的名单添加到列表中
        RecyclerView gradingList = popupView.findViewById(R.id.student_list_grading);
        final StudentListAdapter gradingAdapter = new StudentListAdapter(gradingStudents);
        // Five names per row in each grid.
        gradingList.setLayoutManager(new GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false));
        gradingList.setAdapter(gradingAdapter);
        gradingList.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_divider),
                LinearLayoutManager.VERTICAL, 0, R.color.white));

        RecyclerView gradedList = popupView.findViewById(R.id.student_list_graded);
        final StudentListAdapter gradedAdapter = new StudentListAdapter(gradedStudents);
        gradedList.setLayoutManager(new GridLayoutManager(activity, 5, GridLayoutManager.VERTICAL, false));
        gradedList.setAdapter(gradedAdapter);
        gradedList.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_divider),
                LinearLayoutManager.VERTICAL, 0, R.color.white));

        // 给每个学生注册点击事件，用于切换页面
        gradingAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                // value is the position within gradingStudents; it is turned into a userId so
                // selectStudent can find the matching index in students.
                selectStudent(gradingStudents.get(value).userId);
            }
        });
        gradedAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                selectStudent(gradedStudents.get(value).userId);
            }
        });

        // 初始化学生列表，用于显示
        studentMenu = new CustomPopupMenu(activity, popupView, activity.getResources()
                .getDimensionPixelSize(com.lm.android.utils.R.dimen.popup_menu_default_middle_height));
        // On every showing both lists are rebuilt from students, so updateSubmissionResult and
        // requireCorrection changes show up, and the arrow flips to point up.
        studentMenu.setPopupMenuShowListener(new PopupMenuShowListener() {
            @Override
            public void onShow() {

                // 重新组装学生的状态
                gradingStudents.clear();
                gradedStudents.clear();
                for (UserInfosModel user : students) {
                    if (user.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("GRADING")) {
                        gradingStudents.add(user);
                    } else if (user.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("COMPLETED") || user.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("CORRECTING")) {
                        gradedStudents.add(user);
                    }
                }

                gradingAdapter.setStudents(gradingStudents);
                gradedAdapter.setStudents(gradedStudents);
                arrowView.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(),
                        R.mipmap.ic_answer_sheet_up, R.color.btn_normal_selector));
            }
        });
        // Dismissing the menu, including from selectStudent, turns the arrow back down.
        studentMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowView.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(),
                        R.mipmap.ic_answer_sheet_down, R.color.btn_normal_selector));
            }
        });
    }

    /**
     * 显示当前的学生名字
     */
    private void showCurrentStudentName() {
        // loadQuestions calls this only when students has entries, so the current position is a
        // valid index.
        studentNameView.setText(students.get(viewPager.getCurrentItem()).name);
    }

    private void clearStudentName() {
        studentNameView.setText("");
    }

    /**
     * 显示下一个学生的答案
     */
    public void showNextQuestion() {
        // Stops at the last student: with 4 students and the pager on position 3, nothing happens.
        if (viewPager.getCurrentItem() != students.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * 根据学生的id进行切换
     */
    public void selectStudent(String userId) {
        // The menu closes even when userId is empty or matches nobody, in which case the page
        // stays unchanged.
        studentMenu.dismiss();
        if (!StringUtils.isEmpty(userId)) {
            for (int i = 0; i < students.size(); i++) {
                // Ids are matched ignoring case and the loop does not stop, so if several students
                // share an id the last one wins.
                if (userId.equalsIgnoreCase(students.get(i).userId)) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Lets the host read which student is showing, e.g. to pair with getStudentCount.
     */
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    public int getStudentCount() {
        return students.size();
    }

    /**
     * Finds the student by submission id, ignoring case, stores the result and marks it COMPLETED;
     * pages are not rebuilt, but the menu and askForCorrection read the new values. A result of
     * 100 is what askForCorrection treats as correct.
     */
    public void updateSubmissionResult(String id, int result) {
        for (int i = 0; i < students.size(); i++) {
            if (students.get(i).homeworkQuestionSingleSubmissionId.equalsIgnoreCase(id)) {
                students.get(i).homeworkQuestionSingleSubmissionResult = result;
                students.get(i).homeworkQuestionSingleSubmissionStatus = "COMPLETED";
            }
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Clicks do nothing while students is empty, which also covers the no-answer text page
        // because that page has no student.
        if (!ListUtils.isEmpty(students)) {

            int currentPosition = getCurrentPosition();


            switch (v.getId()) {
                case R.id.layout_name:
                    // Drops the student grid down just below the top bar.
                    studentMenu.showAsDropDown(topLayout, 0, 0);
                    break;
                case R.id.btn_watch_question_info:

                    // Opens the original question, using the question group id of the student on
                    // the current page.
                    HomeworkDetailsActivity.startActivity(activity, HomeworkDetailsActivity.TYPE_VIEW_ORIGIN_QUESTION, deploymentId, homeworkName, departmentName, students.get(currentPosition).homeworkQuestionGroupId);
                    break;


                case R.id.btn_chart:
                    // 开始聊天
                    ChatActivity.start(activity, students.get(currentPosition).userId, students.get(currentPosition).name);
                    break;
                case R.id.btn_zan:
                    // 赞好的答案
                    recommendCurrentSubmission();
                    break;
                case R.id.btn_pizhu:
                    // 添加批注
                  TeacherGradeCommentsActivity.start(activity,students.get(currentPosition).homeworkQuestionSingleSubmissionId);
                    break;
                case R.id.btn_dingzheng:
                    // 订正
                    askForCorrection();
                    break;
            }
        }
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /**
     * 加载本页的答案，并显示
     */
    private void loadQuestions() {
        // Both lists are cleared together so their indices keep matching after the rebuild.
        pages.clear();
        students.clear();

        // 先添加批阅过的题
        for (UserInfosModel user : gradingResponse.userInfos) {
            // Only COMPLETED and CORRECTING are taken in this first pass; students with any status
            // other than these and GRADING get no page at all.
            if (user.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("COMPLETED") || user.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("CORRECTING")) {
                students.add(user);
            }
        }

        // The number of graded students is also the index of the first ungraded one.
        int correctedNum = students.size();

        // 再添加没有批阅的题
        for (UserInfosModel user : gradingResponse.userInfos) {
            if (user.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("GRADING")) {
                students.add(user);
            }
        }

        for (UserInfosModel student : students) {
            // Each page gets its own student plus the correction-viewing flag.
            pages.add(GradingQuestionFragment.newInstance(student, isWatchCorrecting));
        }

        if (!ListUtils.isEmpty(pages)) {
            pagerAdapter.setFragments(pages);

            // 切换页面
            int current = correctedNum >= students.size() ? 0 : correctedNum;
            // Opens on the first ungraded student: with 3 graded out of 5, position 3 is shown;
            // with all 5 graded, 5 is not below 5, so position 0 is used.
            viewPager.setCurrentItem(current);
            showCurrentStudentName();
        } else {
            // 没有学生作答时显示提示
            pages.add(TextFragment.newInstance(getResources().getString(R.string.homework_grade_no_student_answered)));
            // The text page sits in pages while students stays empty, so the top buttons and the
            // next-question call have no student to act on.
            pagerAdapter.setFragments(pages);


            // After the name is cleared, a delayed message goes to the handler, which calls the
            // host's onCleared about three seconds later.
            clearStudentName();
            // 3秒后通知宿主
            handler.sendEmptyMessageDelayed(notifyHostMessageWhat, 3000);
        }
    }

    /**
     * 推荐当前的答案
     */
    private void recommendCurrentSubmission() {
        // A student is needed at the pager position to take the submission id from.
        if (students.size() != 0) {
            // 先显示加载框
            showLoadingDialog();

            RecommendHomeworkSubmissionRequest request = new RecommendHomeworkSubmissionRequest();
            request.homeworkQuestionSingleSubmissionId = students.get(viewPager.getCurrentItem()).homeworkQuestionSingleSubmissionId;

            // The callback carries request code 50002 and parses the body as
            // RecommendHomeworkSubmissionResponse before onGetDatas receives it.
            postRequest(Urls.recommendHomeworkSubmission, request, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel<RecommendHomeworkSubmissionResponse>>() {
            }.getType(), gson, 50002) {
                @Override
                public void onGetDatas(Object result) {
                    dismissLoadingDialog();

                    // The returned flag, not the button's current state, decides which toast is
                    // shown and whether the button looks selected.
                    boolean isRecommended = ((RecommendHomeworkSubmissionResponse) result).isRecommended;

                    if (isRecommended) {
                        ToastUtils.showShortToast(activity, R.string.homework_grade_zan);
                    } else {
                        ToastUtils.showShortToast(activity, R.string.homework_grade_cancel_zan);
                    }

                    setZanSelected(isRecommended);
                }

                @Override
                public void onRequestFailedOpt() {
                    // On failure only the loading dialog closes; the button state stays as it was.
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * 询问是否要求学生订正题目
     */
    private void askForCorrection() {
        if (students.size() != 0) {

            // Captured as final so the dialog callback acts on the student shown when the dialog
            // opened, even if the page changes meanwhile.
            final UserInfosModel student = students.get(viewPager.getCurrentItem());
            // 只有已经批阅的才可以订正
            if (student.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("COMPLETED")) {
                // 答案为错的才可以订正
                if (student.homeworkQuestionSingleSubmissionResult != 100) {
                    // Only a COMPLETED submission with a result other than 100 gets the
                    // confirmation dialog; a result of 100 gets the already-correct toast,
                    // CORRECTING gets the already-correcting toast, and any other status asks the
                    // teacher to grade first.
                    new MaterialDialog.Builder(activity)
                            .content(R.string.homework_teacher_ask_to_correct)
                            .positiveText(com.hyphenate.easeui.R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    requireCorrection(student);
                                }
                            })
                            .negativeText(com.hyphenate.easeui.R.string.cancel)
                            .negativeColor(getResources().getColor(R.color.black))
                            .show();
                } else {
                    ToastUtils.showShortToast(activity, R.string.homework_teacher_correct_answer_correct);
                }
            } else if (student.homeworkQuestionSingleSubmissionStatus.equalsIgnoreCase("CORRECTING")) {
                ToastUtils.showShortToast(activity, R.string.homework_teacher_correct_student_correcting);
            } else {
                ToastUtils.showShortToast(activity, R.string.homework_teacher_correct_please_grade);
            }
        }
    }

    /**
     * 要求学生进行订正
     */
    private void requireCorrection(UserInfosModel userInfosModel) {
        // The dialog stays up until one of the two callbacks closes it.
        showLoadingDialog();
        RequireCorrectionRequest request = new RequireCorrectionRequest();
        request.homeworkQuestionSingleSubmissionId = userInfosModel.homeworkQuestionSingleSubmissionId;

        // Request code 50003; the body is parsed as JsonNull, so only success or failure matters.
        postRequest(Urls.requireCorrection, request, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel<JsonNull>>() {
        }.getType(), gson, 50003) {
            @Override
            public void onGetDatas(Object result) {
                dismissLoadingDialog();
                // Marking the status locally makes a second correction attempt show the
                // already-correcting toast and keeps this student in the graded grid.
                userInfosModel.homeworkQuestionSingleSubmissionStatus = "CORRECTING";
                ToastUtils.showShortToast(activity, R.string.homework_teacher_correct_has_notify_student);
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 设置赞是否被选中
     */
    public void setZanSelected(boolean isSelected) {
        // The selected state drives the button's look; recommendCurrentSubmission calls this with
        // the server's answer.
        zanButton.setSelected(isSelected);
    }

    /**
     * 初始化新手引导的界面
     */
    private void setupGuideOverlay() {
        // The listener is never removed, so each layout pass recomputes the button's size and
        // screen position and rebuilds the guide view and popup settings.
        guidePopup = new PopupWindow(activity);
        dingzhengButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int buttonWidth = dingzhengButton.getWidth();
                int buttonHeight = dingzhengButton.getHeight();

                int[] location = new int[2];
                dingzhengButton.getLocationOnScreen(location);

                int buttonX = location[0];
                int buttonY = location[1];

                // 计算屏幕的宽高
                int screenWidth = ScreenUtils.getScreenWidth(activity);
                int screenHeight = ScreenUtils.getScreenHeight(activity);

                GuideView guideView = new GuideView(activity);
                // The circle is centred on the button with a radius of half its larger side: a 96
                // by 120 px button gives radius 60.
                guideView.showCircleHighlight(buttonX + buttonWidth / 2, buttonY + buttonHeight / 2,
                        buttonWidth >= buttonHeight ? buttonWidth / 2 : buttonHeight / 2, R.drawable.guide_content_correcting);

                // The image is decoded only to measure the bubble size and is recycled straight
                // after.
                Bitmap btnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_btn_iknow);
                int messageWidth = btnBitmap.getWidth();
                int messageHeight = btnBitmap.getHeight();
                btnBitmap.recycle();

                // btnY is three bubble heights below the button's top, or
                // one height when that passes the screen bottom. With buttonY 1700, height 120 and
                // screen 1920, the first value is 2060, so 1820 is used.
                int btnY = buttonY + messageHeight * 3;
                if (btnY > screenHeight) {
                    btnY = buttonY + messageHeight;
                }
                guideView.showHintBubble(screenWidth / 2, btnY, R.drawable.guide_btn_iknow);

                // The guide view is sized to the full screen so the highlight and bubble
                // coordinates, which are screen coordinates, line up with it.
                guideView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));

                // The hit box is the bubble image centred at (screenWidth / 2, btnY). With a 1080
                // px screen and a 300 px wide image, left is 390 and right is 690.
                final int btnLeft = screenWidth / 2 - messageWidth / 2;
                final int btnTop = btnY - messageHeight / 2;
                final int btnRight = btnLeft + messageWidth;
                final int btnBottom = btnTop + messageHeight;

                guidePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
                guidePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                guidePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Touchable and outside-touchable let the guide view receive the taps checked
                // below.
                guidePopup.setTouchable(true);
                guidePopup.setOutsideTouchable(true);
                guidePopup.setContentView(guideView);
                guideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Raw coordinates are screen coordinates, the same space the hit box was
                        // computed in.
                        int x = (int) motionEvent.getRawX();
                        int y = (int) motionEvent.getRawY();

                        // Inequalities are strict, so a tap exactly on the box edge does not
                        // dismiss the guide.
                        if (x > btnLeft && x < btnRight && y > btnTop && y < btnBottom) {
                            guidePopup.dismiss();
                        }

                        // Returning false leaves the touch unconsumed.
                        return false;
                    }
                });

                // 新手引导只在第一次批改、订正按钮可见时显示
                if (isUserVisible && buttonWidth > 0 && !AppPropertyHelper.isHomeworkGradeNotifyStudentToCorrect(appProperty)) {
                    // Shown only while the fragment is visible, the button has been laid out with
                    // a nonzero width and the stored flag is still unset; the flag is stored
                    // before the popup is shown, and the popup fills the window from the top-left
                    // corner.
                    AppPropertyHelper.setHomeworkGradeNotifyStudentToCorrect(appProperty, true);
                    guidePopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }
}
