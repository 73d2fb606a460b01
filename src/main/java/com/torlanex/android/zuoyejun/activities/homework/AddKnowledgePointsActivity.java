/*
 * Lets the user pick knowledge points for the current subject and returns the chosen list to the
 * caller. It starts from the points cached in app properties. It then requests the server with the
 * cached version and replaces the cache when the first response item carries a non-empty list. The
 * list, with the points the caller had already selected, is shown in a KnowledgePointsFragment.
 * onKnowledgePointsSelected hands the chosen list back under "kps" and finishes.
 */
package com.torlanex.android.zuoyejun.activities.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.homework.knowledgepoint.KnowledgePointCallback;
import com.torlanex.android.zuoyejun.fragments.homework.KnowledgePointsFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetKnowledgePointsRequest;
import com.torlanex.android.zuoyejun.net.model.response.GetKnowledgePointsResponse;
import com.torlanex.android.zuoyejun.net.model.response.KnowledgePointItem;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddKnowledgePointsActivity extends BaseActivity implements KnowledgePointCallback {

    /**
     * The list is cast to Serializable, so the runtime list type must implement it or putExtra
     * throws ClassCastException.
     */
    public static void launch(Activity activity, int requestCode, List<KnowledgePointItem> kpsSelected) {
        Intent intent = new Intent(activity, AddKnowledgePointsActivity.class);
        intent.putExtra("kpsSelected", (Serializable) kpsSelected);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Points already selected by the caller, passed to the fragment so it can mark them; null when
     * the extra is absent.
     */
    private List<KnowledgePointItem> selectedPoints;

    private int subjectId;

    /**
     * Never null after initData; it holds the cached points until a server response replaces them.
     */
    private List<KnowledgePointItem> knowledgePoints;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_knowledge_points;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            selectedPoints = (List<KnowledgePointItem>) getIntent().getSerializableExtra("kpsSelected");
        }
        subjectId = AppPropertyHelper.getUserSubject(appProperty);
        String kps = AppPropertyHelper.getKnowledgePoints(appProperty);
        // 缓存中保存的是知识点条目列表
        knowledgePoints = gson.fromJson(kps, new TypeToken<List<KnowledgePointItem>>() {
        }.getType());
        if (knowledgePoints == null) {
            knowledgePoints = new ArrayList<KnowledgePointItem>();
        }
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.homework_knowledge_point);
        loadKnowledgePoints();
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View v) {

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

    private void loadKnowledgePoints() {
        showLoadingDialog();
        GetKnowledgePointsRequest body = new GetKnowledgePointsRequest();
        body.subjectId = subjectId;
        // The cached version goes with the request; the version from the first response item
        // overwrites it.
        body.version = AppPropertyHelper.getKnowledgePointsVersion(appProperty);
        getRequest(Urls.getKnowledgePoints, body, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<GetKnowledgePointsResponse>>>() {
                }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel result) {
                dismissLoadingDialog();
                List<GetKnowledgePointsResponse> kps = (List<GetKnowledgePointsResponse>) result.values;
                if (!ListUtils.isEmpty(kps)) {
                    // Only the first response element is used, and its version is saved even when
                    // its kps list is empty.
                    AppPropertyHelper.setKnowledgePointsVersion(appProperty, kps.get(0).version);
                    List<KnowledgePointItem> items = kps.get(0).kps;
                    // An empty list from the server leaves the cached points in place, so they are
                    // still shown.
                    if (!ListUtils.isEmpty(items)) {
                        knowledgePoints.clear();
                        knowledgePoints.addAll(items);
                    }
                }
                // When both the cache and the response are empty, no fragment is added and the
                // screen stays blank.
                if (!ListUtils.isEmpty(knowledgePoints)) {
                    // The cache is rewritten with exactly the list handed to the fragment.
                    AppPropertyHelper.setKnowledgePoints(appProperty, gson.toJson(knowledgePoints));
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, KnowledgePointsFragment.newInstance(KnowledgePointsFragment.TYPE_ADD_KNOWLEDGE_POINT, knowledgePoints, selectedPoints), "knowledge_points_fragment");
                    transaction.commit();
                }
            }

            @Override
            public void onRequestFailedOpt() {
                // On failure no fragment is shown, even if cached points exist, because the
                // fragment is only added on success.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onKnowledgePointsSelected(List<KnowledgePointItem> kps) {
        Intent intent = new Intent();
        intent.putExtra("kps", (Serializable) kps);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
