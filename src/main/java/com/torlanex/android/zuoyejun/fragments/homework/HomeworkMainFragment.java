/*
 * Homework home screen: four top buttons above an embedded news list, with labels, icons and
 * actions that depend on whether the user is a teacher. initView binds the buttons, styles them
 * for the user type, and adds the news list as a child fragment. For a teacher, the second button
 * starts a quick-grade flow. That flow asks the server for the earliest and then the latest
 * homework deployment, collects the ones that exist into homeworkDeployments, and lets the teacher
 * pick one in a dialog to open its grading overview.
 */
package com.torlanex.android.zuoyejun.fragments.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.AssignHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkListActivity;
import com.torlanex.android.zuoyejun.activities.homework.StudentStartHomeworkActivity;
import com.torlanex.android.zuoyejun.activities.homework.TeacherGradeOverviewActivity;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.response.HomeworkEarliestLatestResponse;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.TabButtonView;

import java.util.ArrayList;
import java.util.List;

public class HomeworkMainFragment extends BaseFragment {

    /**
     * A null bundle leaves the fragment with no arguments set.
     */
    public static HomeworkMainFragment newInstance(Bundle bundle) {
        HomeworkMainFragment fragment = new HomeworkMainFragment();
        if (bundle != null)
            fragment.setArguments(bundle);
        return fragment;
    }

    private TabButtonView first, second, third, fourth;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View root) {
        // All four buttons share the same clickListener; onViewClick switches on these same four
        // ids.
        first = root.findViewById(R.id.top_btn1);
        first.setOnClickListener(clickListener);
        second = root.findViewById(R.id.top_btn2);
        second.setOnClickListener(clickListener);
        third = root.findViewById(R.id.top_btn3);
        third.setOnClickListener(clickListener);
        fourth = root.findViewById(R.id.top_btn4);
        fourth.setOnClickListener(clickListener);
        // Styling needs the button views found above, so it comes after them.
        setupTabButtons();
        showNewsList();
    }

    // user type 1 is a teacher
    private void setupTabButtons() {
        // Both string arrays need at least four entries, one per button in order. The teacher
        // layout gives the second button the quick-practice colour, while the student layout gives
        // it to the third.
        if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
            String[] topBtns = getResources().getStringArray(R.array.homework_top_btn_names_teacher);
            first.setupText(topBtns[0], 0, 0);
            first.setupImage(R.mipmap.ic_home_homework, R.color.home_top_btn_homework);
            second.setupText(topBtns[1], 0, 0);
            second.setupImage(R.mipmap.ic_home_quick, R.color.home_top_btn_quick_practice);
            third.setupText(topBtns[2], 0, 0);
            third.setupImage(R.mipmap.ic_home_list, R.color.home_top_btn_list);
            fourth.setupText(topBtns[3], 0, 0);
            fourth.setupImage(R.mipmap.ic_home_analyze, R.color.home_top_btn_analyze);
        } else {
            String[] topBtns = getResources().getStringArray(R.array.homework_top_btn_names_student);
            first.setupText(topBtns[0], 0, 0);
            first.setupImage(R.mipmap.ic_home_homework, R.color.home_top_btn_homework);
            second.setupText(topBtns[1], 0, 0);
            second.setupImage(R.mipmap.ic_home_list, R.color.home_top_btn_list);
            third.setupText(topBtns[2], 0, 0);
            third.setupImage(R.mipmap.ic_home_practice, R.color.home_top_btn_quick_practice);
            fourth.setupText(topBtns[3], 0, 0);
            fourth.setupImage(R.mipmap.ic_home_analyze, R.color.home_top_btn_analyze);
        }
    }

    /**
     * Replaces the container with a NewsListFragment set to the home list type.
     */
    private void showNewsList() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("news_list_type", NewsListFragment.TYPE_HOME);
        fragmentTransaction.replace(R.id.container, NewsListFragment.newInstance(bundle), "news_list")
                .commit();
    }

    @Override
    protected void onViewClick(View v) {
        // The user type is checked at click time. Teachers assign homework, quick-grade or open
        // the list; other users start homework, open the list, or get a not-yet-supported toast.
        switch (v.getId()) {
            case R.id.top_btn1:
                if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER)
                    startActivity(new Intent(activity, AssignHomeworkActivity.class));
                else
                    startActivity(new Intent(activity, StudentStartHomeworkActivity.class));
                break;
            case R.id.top_btn2:
                if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER)
                    loadQuickGradeHomework();
                else
                    startActivity(new Intent(activity, HomeworkListActivity.class));
                break;
            case R.id.top_btn3:
                if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER)
                    startActivity(new Intent(activity, HomeworkListActivity.class));
                else
                    ToastUtils.showShortToast(activity, R.string.function_will_support_later);
                break;
            // The fourth button shows the not-yet-supported toast for every user type.
            case R.id.top_btn4:
                if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                }
                ToastUtils.showShortToast(activity, R.string.function_will_support_later);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNetSuccess(int what) {

    }

    @Override
    protected void onNetFailed(int what) {

    }

    /**
     * Request codes passed to the two chained callbacks.
     */
    private static final int GET_HOMEWORK_EARLIEST = 50001;
    private static final int GET_HOMEWORK_LATEST = 50002;
    /**
     * Deployments found by the two requests, earliest first. Only entries with a non-empty id are
     * kept, so the list holds zero, one or two items.
     */
    private List<HomeworkEarliestLatestResponse> homeworkDeployments;

    /**
     * Clears any result from an earlier tap before starting the chain, so repeated taps never pile
     * up entries.
     */
    private void loadQuickGradeHomework() {
        if (homeworkDeployments == null) homeworkDeployments = new ArrayList<>();
        else homeworkDeployments.clear();
        requestEarliestHomework();
    }

    private void requestEarliestHomework() {
        // Sent with no request payload.
        getRequest(Urls.getEarliestHomeworkDeployment, null, new BaseGetResponseCallback(activity, new TypeToken<BaseGetResponseModel<List<HomeworkEarliestLatestResponse>>>() {
        }.getType(), gson, GET_HOMEWORK_EARLIEST) {

            @Override
            public void onGetDatas(BaseGetPayloadModel getPayload) {
                List<HomeworkEarliestLatestResponse> items = (List<HomeworkEarliestLatestResponse>) getPayload.values;
                // Only the first returned item is considered, and only if it carries a deployment
                // id.
                if (!ListUtils.isEmpty(items) && !StringUtils.isEmpty(items.get(0).homeworkDeploymentId))
                    homeworkDeployments.add(items.get(0));
                // The latest request runs whether or not an earliest deployment was found; a
                // failed request instead ends the chain.
                requestLatestHomework();
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }

    private void requestLatestHomework() {
        getRequest(Urls.getLatestHomeworkDeployment, null, new BaseGetResponseCallback(activity, new TypeToken<BaseGetResponseModel<List<HomeworkEarliestLatestResponse>>>() {
        }.getType(), gson, GET_HOMEWORK_LATEST) {

            @Override
            public void onGetDatas(BaseGetPayloadModel getPayload) {
                List<HomeworkEarliestLatestResponse> items = (List<HomeworkEarliestLatestResponse>) getPayload.values;
                // Kept so the label of the request that actually succeeded can be shown when only
                // one deployment exists.
                boolean latestFound = !ListUtils.isEmpty(items) && !StringUtils.isEmpty(items.get(0).homeworkDeploymentId);
                if (latestFound)
                    homeworkDeployments.add(items.get(0));
                dismissLoadingDialog();
                // If neither request found a deployment, the teacher gets a toast and no dialog.
                if (ListUtils.isEmpty(homeworkDeployments))
                    ToastUtils.showShortToast(activity, R.string.homework_overview_no_homework_for_grading);
                else {
                    // The chosen position indexes homeworkDeployments directly. When both were
                    // found, index 0 is the earliest and 1 the latest. If only one was found, it
                    // sits at index 0 whichever request produced it, and only its own label is offered.
                    String[] labels = getResources().getStringArray(R.array.homework_quick_grade_list);
                    // The label array needs at least two entries. Example: if the earliest is
                    // missing but the latest is found, the list holds one deployment, labels
                    // becomes just labels[1], and position 0 opens that latest deployment.
                    if (homeworkDeployments.size() == 1)
                        labels = new String[]{labels[latestFound ? 1 : 0]};
                    new MaterialDialog.Builder(activity)
                            .title(R.string.homework_quick_grade_homework_title)
                            .items(labels)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    // Passes the chosen deployment's id, name and department name
                                    // to the grading overview.
                                    TeacherGradeOverviewActivity.start(activity, homeworkDeployments.get(position).homeworkDeploymentId
                                            , homeworkDeployments.get(position).homeworkName, homeworkDeployments.get(position).departmentName);
                                }
                            })
                            .show();
                }
            }

            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }
        });
    }
}
