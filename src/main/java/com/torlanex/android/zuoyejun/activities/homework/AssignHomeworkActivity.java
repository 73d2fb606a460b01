/*
 * Publishes the saved question group as homework. initData reads the group saved as JSON in the
 * app properties, and initView lists its questions and embeds two selection lists, one for classes
 * and one for groups. Knowledge points come back from AddKnowledgePointsActivity in
 * onActivityResult and are shown in an embedded fragment that reports removals through
 * onKnowledgePointsSelected. publish checks that there are questions and targets, merges the ids
 * from both lists, and posts them with the homework id and the knowledge point ids. It clears the
 * saved group once the server accepts.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.KnowledgePointCallback;
import com.torlanex.android.zuoyejun.activities.homework.model.HomeworkReviewModel;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.fragments.classes.ClassGroupListFragment;
import com.torlanex.android.zuoyejun.fragments.homework.KnowledgePointsFragment;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.CreateQuestionsRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.PublishHomeworkRequest;
import com.torlanex.android.zuoyejun.net.model.response.KnowledgePointItem;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 布置作业: the questions saved to the publish list, the knowledge points picked for them (shown by
 * KnowledgePointsFragment, where a tap removes one), the classes and groups chosen, then publishing.
 */
public class AssignHomeworkActivity extends BaseActivity implements KnowledgePointCallback {
    /**
     * How a question was made; createMethod[i] is labelled by R.array.homework_type[i].
     */
    public static String[] createMethod = {"CAMERA", "TEXT"};
    /**
     * Request code that onActivityResult matches to accept the picked knowledge points.
     */
    private static final int REQUEST_KNOWLEDGE_POINTS = 1;

    /**
     * Stays null when nothing was saved; both the question list and publish check for that.
     */
    private HomeworkReviewModel reviewModel;
    /**
     * Current picks in the order returned; passed to the picker so it opens with them, and mapped
     * to ids on publish.
     */
    private ArrayList<KnowledgePointItem> knowledgePoints = new ArrayList<>();
    /**
     * Display labels parallel to createMethod, loaded in initData.
     */
    private String[] homeworkTypes;
    private ClassGroupListFragment classesFragment;
    private ClassGroupListFragment groupsFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assign_homework;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        homeworkTypes = getResources().getStringArray(R.array.homework_type);
        String json = AppPropertyHelper.getSavedCreateQuestionGroup(appProperty);
        if (!StringUtils.isEmpty(json)) {
            // Only the homeworkId and homeworkGroups of the saved model are read in this screen.
            reviewModel = gson.fromJson(json, HomeworkReviewModel.class);
        }
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.assign_homework_title);
        RecyclerView questionList = findViewById(R.id.recycler_view);
        questionList.setLayoutManager(new LinearLayoutManager(activity));
        questionList.setAdapter(new ItemClickRecyclerAdapter() {
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                // Each row shows one saved question: its number and type label, then its
                // statement, or blank when there is no statement.
                CreateQuestionsRequestModel question = reviewModel.homeworkGroups.get(position).homeworkGroupItem;
                String type = "";
                // Matches ignoring case, so a stored "camera" labels the first row "1. " followed
                // by homeworkTypes[0]; an unknown method leaves the label empty, giving just "1.
                // ".
                for (int i = 0; i < createMethod.length; i++) {
                    if (createMethod[i].equalsIgnoreCase(question.createMethod)) type = homeworkTypes[i];
                }
                ((TextView) holder.getView(R.id.tv_title)).setText((position + 1) + ". " + type);
                ((TextView) holder.getView(R.id.tv_content)).setText(question.statement == null ? "" : question.statement.statement);
            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.listitem_assign_homework_question;
            }

            @Override
            public int getItemCount() {
                return reviewModel == null || reviewModel.homeworkGroups == null ? 0 : reviewModel.homeworkGroups.size();
            }
        });
        findViewById(R.id.tv_knowledge_points).setOnClickListener(clickListener);
        findViewById(R.id.btn_publish).setOnClickListener(clickListener);
        classesFragment = publishList(ClassGroupListFragment.TYPE_CLASS);
        groupsFragment = publishList(ClassGroupListFragment.TYPE_GROUP);
        // replace keeps a single copy of each list in its container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_classes, classesFragment)
                .replace(R.id.container_groups, groupsFragment).commit();
    }

    /**
     * Both lists share one fragment class; questionGroupType picks classes or groups, and
     * type_from marks this publish screen as the caller.
     */
    private ClassGroupListFragment publishList(int groupType) {
        Bundle bundle = new Bundle();
        bundle.putInt("questionGroupType", groupType);
        bundle.putInt("type_from", ClassGroupListFragment.TYPE_PUBLISH_HOMEWORK_ACTIVITY);
        return ClassGroupListFragment.newInstance(bundle);
    }

    @Override
    protected void initMenu(Menu menu) {
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_knowledge_points:
                // The current picks go to the picker, whose result arrives in onActivityResult
                // under REQUEST_KNOWLEDGE_POINTS.
                AddKnowledgePointsActivity.launch(activity, REQUEST_KNOWLEDGE_POINTS, knowledgePoints);
                break;
            case R.id.btn_publish:
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the previous points and fragment.
        if (requestCode == REQUEST_KNOWLEDGE_POINTS && resultCode == RESULT_OK && data != null) {
            // The extra kps is expected to hold a List of KnowledgePointItem; it is copied into an
            // ArrayList this screen owns.
            knowledgePoints = new ArrayList<>((List<KnowledgePointItem>) data.getSerializableExtra("kps"));
            // The fragment empties the list it is given while building its tree: it gets a copy.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_knowledge_points,
                    KnowledgePointsFragment.newInstance(KnowledgePointsFragment.TYPE_SHOW_KNOWLEDGE_POINT,
                            new ArrayList<>(knowledgePoints), null)).commit();
        }
    }

    /** A point removed in the shown tree: the rest, copied, since the fragment then empties its list. */
    @Override
    public void onKnowledgePointsSelected(List<KnowledgePointItem> kps) {
        knowledgePoints = new ArrayList<>(kps);
    }

    private void publish() {
        // Checks run in order: no saved questions stops first, then no selected class or group.
        if (reviewModel == null || ListUtils.isEmpty(reviewModel.homeworkGroups)) {
            ToastUtils.showShortToast(activity, R.string.assign_homework_no_question);
            return;
        }
        // Class ids come first, then group ids, with no duplicates removed; classes [a, b] and
        // groups [c] give [a, b, c].
        List<String> departmentIds = new ArrayList<>(classesFragment.getSelectDepartments());
        departmentIds.addAll(groupsFragment.getSelectDepartments());
        if (departmentIds.isEmpty()) {
            ToastUtils.showShortToast(activity, R.string.assign_homework_no_class);
            return;
        }
        PublishHomeworkRequest request = new PublishHomeworkRequest();
        request.homeworkId = reviewModel.homeworkId;
        request.departmentIds = departmentIds;
        // Always a list, empty when no points were picked, in the order of knowledgePoints.
        request.knowledgePointIds = new ArrayList<>();
        for (KnowledgePointItem kp : knowledgePoints) request.knowledgePointIds.add(kp.id);
        showLoadingDialog();
        postRequest(Urls.publishHomework, request, new BasePostResponseCallback(activity,
                new TypeToken<BasePostResponseModel<JsonObject>>() {}.getType(), gson, 50001) {
            @Override
            public void onGetDatas(Object datas) {
                dismissLoadingDialog();
                // The published questions leave the publish list.
                AppPropertyHelper.setSavedCreateQuestionGroup(appProperty, "");
                ToastUtils.showShortToast(activity, R.string.assign_homework_publish_success);
                finish();
            }

            @Override
            public void onRequestFailedOpt() {
                // On failure only the dialog closes; the saved group and the selections stay, so
                // publishing can be retried.
                dismissLoadingDialog();
            }
        });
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
}
