/*
 * Shows a homework as a row of question-group pages and lets the teacher copy the shown page's
 * questions into a publish list kept in app properties. The mode comes from showType. Details mode
 * fetches the deployment's question group ids and builds one preview page per id, with previous
 * and next buttons and a page counter in the title. Origin mode shows a single page for a given
 * group id, with the type panel on top. The popup menu's save item runs a chain of requests that
 * ends with the new question group appended to saved JSON, whose homework id later saves reuse.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.model.AnswerSheetItemNormal;
import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkReviewItem;
import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkReviewModel;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.callbacks.AnswerChangeListener;
import com.torlanex.android.zuoyejun.callbacks.BaseMenuItemClickListener;
import com.torlanex.android.zuoyejun.callbacks.QuestionTypeListener;
import com.torlanex.android.zuoyejun.fragments.homework.QuestionDetailsFragment;
import com.torlanex.android.zuoyejun.fragments.homework.StudentDoHomeworkFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.CreateHomeworkRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.CreateQuestionsRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.ReviewHomeworkRequest;
import com.torlanex.android.zuoyejun.net.model.response.CreateHomeworkResponseModel;
import com.torlanex.android.zuoyejun.net.model.response.CreateQuestionsResponseModel;
import com.torlanex.android.zuoyejun.net.model.response.GetUserByLongTickerResponseModel;
import com.torlanex.android.zuoyejun.net.model.response.ReviewHomeworkResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.CustomViewPager;
import com.lm.android.widgets.popupmenu.CustomPopupMenu;
import com.lm.android.widgets.popupmenu.CustomPopupMenuItem;
import com.lm.android.widgets.popupmenu.OnCustomPopupMenuClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeworkDetailsActivity extends BaseActivity implements QuestionTypeListener, AnswerChangeListener {
    /**
     * Values for showType. TYPE_HOMEWORK_DETAILS is also the default when the intent has no
     * showType extra, which is how the first startActivity overload reaches details mode.
     */
    public static final int TYPE_HOMEWORK_DETAILS = 1;
    public static final int TYPE_VIEW_ORIGIN_QUESTION = 2;
    private CustomViewPager viewPager;
    private List<BaseFragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private LinearLayout topPanel;
    private LinearLayout bottomPanel;
    private TextView btnBefore;
    private TextView btnGrading;
    private TextView btnNext;
    private TextView typeText;
    /**
     * Holds one id per pager page in details mode and is filled in step with fragments. Its size
     * drives the title counter and the button states. It stays empty in origin mode.
     */
    private List<String> questionGroupIds;
    private int showType;
    private String homeworkDeploymentId;
    private String homeworkName;
    private String departmentName;
    /**
     * Gates the grading button. Only the first startActivity overload sends it, so it reads as 0
     * when the activity is opened through the other overload.
     */
    private int studentSubmittedAmount;
    private CustomPopupMenu popupMenu;
    private String[] homeworkTypes;
    /**
     * Read only in origin mode, where it names the single group shown.
     */
    private String homeworkQuestionGroupId;

    /**
     * Opens details mode. No showType extra is put, so initData falls back to
     * TYPE_HOMEWORK_DETAILS.
     */
    public static void startActivity(Activity activity, String homeworkDeploymentId, String homeworkName, String departmentName, int studentSubmittedAmount) {
        Intent intent = new Intent(activity, HomeworkDetailsActivity.class);
        intent.putExtra("homeworkDeploymentId", homeworkDeploymentId);
        intent.putExtra("homeworkName", homeworkName);
        intent.putExtra("departmentName", departmentName);
        intent.putExtra("studentSubmittedAmount", studentSubmittedAmount);
        activity.startActivity(intent);
    }

    /**
     * Opens with an explicit mode and one group id. No submitted amount is passed, so the grading
     * button can only show its toast.
     */
    public static void startActivity(Activity activity, int showType, String homeworkDeploymentId, String homeworkName, String departmentName, String groupId) {
        Intent intent = new Intent(activity, HomeworkDetailsActivity.class);
        intent.putExtra("showType", showType);
        intent.putExtra("homeworkDeploymentId", homeworkDeploymentId);
        intent.putExtra("homeworkName", homeworkName);
        intent.putExtra("departmentName", departmentName);
        intent.putExtra("homeworkQuestionGroupId", groupId);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_details;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_single_more_with_icon;
    }

    /**
     * Menu positions follow the order the items are added. Position 0 (favorite) and 1 (share)
     * only show a toast, and 2 saves the shown page. The menu is dismissed after any item.
     */
    private void initPopupMenu() {
        List<CustomPopupMenuItem> items = new ArrayList<>();
        items.add(new CustomPopupMenuItem(getResources().getString(R.string.favorite), R.mipmap.ic_fav));
        items.add(new CustomPopupMenuItem(getResources().getString(R.string.share), R.mipmap.ic_share));
        items.add(new CustomPopupMenuItem(getResources().getString(R.string.homework_question_save_to_publish), R.mipmap.ic_save, R.color.btn_normal_selector));
        popupMenu = new CustomPopupMenu(activity, items, new OnCustomPopupMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                    case 1:
                        ToastUtils.showShortToast(activity, R.string.function_will_support_later);
                        break;
                    case 2:
                        addToPublishList();
                        break;
                }
                popupMenu.dismiss();
            }
        }, activity.getResources().getDimensionPixelSize(com.lm.android.utils.R.dimen.popup_menu_default_height));
    }

    @Override
    protected void initData(Bundle bundle) {
        // onGetQuestionType indexes this array with the position of the matching
        // AssignHomeworkActivity.createMethod entry, so both arrays must list the types in the
        // same order.
        homeworkTypes = getResources().getStringArray(R.array.homework_type);
        if (getIntent() != null) {
            showType = getIntent().getIntExtra("showType", TYPE_HOMEWORK_DETAILS);
            homeworkDeploymentId = getIntent().getStringExtra("homeworkDeploymentId");
            homeworkName = getIntent().getStringExtra("homeworkName");
            departmentName = getIntent().getStringExtra("departmentName");
            studentSubmittedAmount = getIntent().getIntExtra("studentSubmittedAmount", 0);
            homeworkQuestionGroupId = getIntent().getStringExtra("homeworkQuestionGroupId");
        }

        // Created before initView hands fragments to the adapter. The adapter and the network
        // callback then share this one list instance, which is why it is cleared and refilled
        // rather than replaced.
        questionGroupIds = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    @Override
    protected void initView() {
        enableHomeUp();

        initPopupMenu();

        btnBefore = findViewById(R.id.btn_before);
        btnGrading = findViewById(R.id.btn_grading);
        btnNext = findViewById(R.id.btn_next);
        bottomPanel = findViewById(R.id.bottomPanel);
        typeText = findViewById(R.id.type);
        topPanel = findViewById(com.hyphenate.easeui.R.id.topPanel);

        btnBefore.setOnClickListener(clickListener);
        btnGrading.setOnClickListener(clickListener);
        btnNext.setOnClickListener(clickListener);

        viewPager = findViewById(R.id.viewpager);
        // Swiping is off, so pages change only through goToPrevious and goToNext, which stay
        // within bounds.
        viewPager.setCanScroll(false);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs on every page change, including those made by the buttons, so the button
                // handlers need not update the title or button states themselves.
                refreshTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (showType == TYPE_HOMEWORK_DETAILS) {
            topPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.VISIBLE);
            loadReviewHomework();
        } else {
            topPanel.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
            // Origin mode builds its one page without any request. The title stays the plain
            // homework name, because onResume finds questionGroupIds empty.
            fragments.clear();
            fragments.add(StudentDoHomeworkFragment.newInstance(QuestionDetailsFragment.TYPE_TEACHER_HOMEWORK_ORIGIN
                    , homeworkQuestionGroupId, homeworkDeploymentId));
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In details mode the list is empty until the review request returns, so the plain name is
        // shown first. After a reload of the activity, the counter is restored from the kept ids.
        if (showType == TYPE_HOMEWORK_DETAILS && questionGroupIds.size() > 0) {
            refreshTitle();
        } else {
            setToolbarTitle(homeworkName);
        }
    }

    private void refreshTitle() {
        // For example, with 5 groups and current item 2, the title becomes "Name(3/5)".
        setToolbarTitle(homeworkName + "(" + (viewPager.getCurrentItem() + 1) + "/" + questionGroupIds.size() + ")");
        updateNavButtons();
    }

    private void updateNavButtons() {
        // With 5 pages, item 0 disables the before button and item 4 disables the next button. An
        // empty id list disables both.
        if (questionGroupIds.size() > 0) {
            if (viewPager.getCurrentItem() == 0) {
                btnBefore.setEnabled(false);
            } else {
                btnBefore.setEnabled(true);
            }

            if (viewPager.getCurrentItem() >= questionGroupIds.size() - 1) {
                btnNext.setEnabled(false);
            } else {
                btnNext.setEnabled(true);
            }
        } else {
            btnBefore.setEnabled(false);
            btnNext.setEnabled(false);
        }
    }

    private void goToPrevious() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    private void goToNext() {
        // The upper bound comes from questionGroupIds, which in details mode has the same length
        // as fragments.
        if (viewPager.getCurrentItem() != questionGroupIds.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    private MenuItem moreMenuItem;

    @Override
    protected void initMenu(Menu menu) {
        moreMenuItem = menu.findItem(R.id.more);
        moreMenuItem.setOnMenuItemClickListener(new BaseMenuItemClickListener(activity, tag) {
            @Override
            public void handleMenuItem(MenuItem item) {
                // Drops the popup directly under the toolbar with no offset.
                popupMenu.showAsDropDown(toolbar, 0, 0);
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_before:
                goToPrevious();
                break;
            case R.id.btn_grading:
                // Grading opens only if at least one student submitted; otherwise a toast explains
                // that there is nothing to grade.
                if (studentSubmittedAmount > 0) {
                    TeacherGradeOverviewActivity.start(activity, homeworkDeploymentId, homeworkName, departmentName);
                } else {
                    ToastUtils.showShortToast(activity, R.string.homework_overview_no_homework_for_grading);
                }
                break;
            case R.id.btn_next:
                goToNext();
                break;
        }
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

    private void loadReviewHomework() {
        showLoadingDialog();
        ReviewHomeworkRequest request = new ReviewHomeworkRequest();
        request.homeworkDeploymentId = homeworkDeploymentId;
        // Request code 50001, with the payload typed as a list of ReviewHomeworkResponse. Only the
        // first element's group ids are read.
        getRequest(Urls.reviewHomework, request, new BaseGetResponseCallback(activity
                , new TypeToken<BaseGetResponseModel<List<ReviewHomeworkResponse>>>(){}.getType()
                , gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel model) {
                dismissLoadingDialog();
                // Both lists are cleared before the refill, so a repeated load replaces the pages
                // instead of appending duplicates.
                questionGroupIds.clear();
                fragments.clear();
                questionGroupIds.addAll(((ReviewHomeworkResponse) ((List) model.values).get(0)).homeworkQuestionGroupIds);
                // When no ids come back, the adapter is not notified and the title keeps the plain
                // name set in onResume.
                if (!ListUtils.isEmpty(questionGroupIds)) {
                    for (int i = 0; i < questionGroupIds.size(); i++) {
                        fragments.add(StudentDoHomeworkFragment.newInstance(QuestionDetailsFragment.TYPE_TEACHER_HOMEWORK_PREVIEW
                                , questionGroupIds.get(i), homeworkDeploymentId));
                    }
                    pagerAdapter.notifyDataSetChanged();
                    refreshTitle();
                }
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onGetQuestionType(String questionType) {
        // An empty type leaves the text unchanged. The loop does not break, so the last matching
        // createMethod entry wins. No match keeps index 0: for example, an unknown type shows
        // homeworkTypes[0], and a match at i = 2 shows homeworkTypes[2].
        if (!StringUtils.isEmpty(questionType)) {
            // falls back to the first type when nothing matches
            int index = 0;
            for (int i = 0; i < AssignHomeworkActivity.createMethod.length; i++) {
                if (questionType.equalsIgnoreCase(AssignHomeworkActivity.createMethod[i])) {
                    index = i;
                }
            }
            typeText.setText(homeworkTypes[index]);
        }
    }

    private void addToPublishList() {
        // Saves the questions of the page currently shown. The cast holds because both modes fill
        // the pager only with StudentDoHomeworkFragment. The page is asked of the adapter: after a
        // recreation the pager shows the restored fragments, not those of the list. Before the
        // pages, or the shown page's questions, are loaded there is nothing to save.
        if (ListUtils.isEmpty(fragments)) return;
        CreateQuestionsRequestModel request = ((StudentDoHomeworkFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).getRequestModel();
        if (request == null) return;
        // The presence of saved JSON decides the path. With no saved homework yet, a homework
        // record must be created before questions can be attached to it.
        String jsonInAppProperty = AppPropertyHelper.getSavedCreateQuestionGroup(appProperty);
        if (StringUtils.isEmpty(jsonInAppProperty)) {
            // no saved homework yet, a homework record is created first
            submitQuestions(request);
        } else {
            HomeworkReviewModel reviewModel = gson.fromJson(jsonInAppProperty, new TypeToken<HomeworkReviewModel>(){}.getType());
            // Later saves reuse the homework id stored by the first successful createQuestions.
            createQuestions(reviewModel.homeworkId, request);
        }
    }

    private void submitQuestions(CreateQuestionsRequestModel model) {
        // The dialog opened here stays up through the following requests, and their failure and
        // success callbacks close it. A stored subject of 0 sends the flow through fetchSubjectId
        // first.
        showLoadingDialog();
        if (AppPropertyHelper.getUserSubject(appProperty) == 0) {
            fetchSubjectId(model);
        } else {
            createHomeworkAndQuestions(model);
        }
    }

    private void createHomeworkAndQuestions(final CreateQuestionsRequestModel model) {
        // Only subjects 1 through 9 are posted, sent as a string. Any other value shows data_error
        // and posts nothing.
        if (AppPropertyHelper.getUserSubject(appProperty) >= 1 && AppPropertyHelper.getUserSubject(appProperty) <= 9) {
            CreateHomeworkRequestModel createHomeworkRequestModel = new CreateHomeworkRequestModel();
            createHomeworkRequestModel.subjectId = String.valueOf(AppPropertyHelper.getUserSubject(appProperty));
            postRequest(Urls.createHomework, createHomeworkRequestModel, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel<CreateHomeworkResponseModel>>(){}.getType(), gson, 50001) {
                @Override
                public void onGetDatas(Object response) {
                    // The dialog is not dismissed here. createQuestions opens it again and its own
                    // callbacks close it.
                    String homeworkId = ((CreateHomeworkResponseModel)response).homeworkId;
                    createQuestions(homeworkId, model);
                }

                @Override
                public void onRequestFailedOpt() {
                    dismissLoadingDialog();
                }
            });
        } else {
            ToastUtils.showShortToast(activity, R.string.data_error);
        }
    }

    private void fetchSubjectId(final CreateQuestionsRequestModel createRequest) {
        // Sends no payload and uses request code 50002. The subject is stored before continuing,
        // so later saves skip this request and go straight to createHomeworkAndQuestions.
        getRequest(Urls.getUserByLongTicket, null, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<GetUserByLongTickerResponseModel>>>(){}.getType(), gson, 50002) {
            @Override
            public void onGetDatas(BaseGetPayloadModel model) {
                if (ListUtils.isEmpty((List) model.values)){
                    ToastUtils.showShortToast(activity, R.string.data_error);
                } else {
                    GetUserByLongTickerResponseModel userInfo = (GetUserByLongTickerResponseModel) ((List) model.values).get(0);
                    // An empty subject id ends the chain here without a toast.
                    if (!StringUtils.isEmpty(userInfo.subjectId)) {

                        AppPropertyHelper.setUserSubject(appProperty, userInfo.subjectId);
                        createHomeworkAndQuestions(createRequest);
                    }
                }
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    private void createQuestions(final String homeworkId, final CreateQuestionsRequestModel request) {
        showLoadingDialog();
        // The homework id is set on the request before posting. The same request object is then
        // stored in the HomeworkReviewItem, so the saved copy carries it too.
        request.homeworkId = homeworkId;
        postRequest(Urls.createQuestions, request, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel<CreateQuestionsResponseModel>>(){}.getType(), gson, 50001) {
            @Override
            public void onGetDatas(Object response) {
                dismissLoadingDialog();
                String homeworkGroupId = ((CreateQuestionsResponseModel)response).homeworkGroupId;

                // The saved JSON is read again when the response arrives, so the new group is
                // appended to what is stored now. A fresh model is started when nothing is saved.
                // In both cases the homework id is overwritten with the one just used.
                String jsonInAppProperty = AppPropertyHelper.getSavedCreateQuestionGroup(appProperty);
                HomeworkReviewModel homeworkReviewModel;
                if (StringUtils.isEmpty(jsonInAppProperty)) {
                    homeworkReviewModel = new HomeworkReviewModel();
                    homeworkReviewModel.homeworkGroups = new ArrayList<>();
                } else {
                    homeworkReviewModel = gson.fromJson(jsonInAppProperty, new TypeToken<HomeworkReviewModel>(){}.getType());
                }
                homeworkReviewModel.homeworkId = homeworkId;
                homeworkReviewModel.homeworkGroups.add(new HomeworkReviewItem(homeworkGroupId, request));
                AppPropertyHelper.setSavedCreateQuestionGroup(appProperty, gson.toJson(homeworkReviewModel));
                ToastUtils.showShortToast(activity, R.string.homework_grade_add_to_publish_list);
            }

            @Override
            public void onGetDatasFailed(String errorCode, String message) {
                // Keeps the base class's failure handling, then adds the save-specific toast.
                super.onGetDatasFailed(errorCode, message);
                ToastUtils.showShortToast(activity, R.string.assign_homework_save_error);
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onAnswerChanged(AnswerSheetItemNormal answerSheetItemNormal) {

    }
}
