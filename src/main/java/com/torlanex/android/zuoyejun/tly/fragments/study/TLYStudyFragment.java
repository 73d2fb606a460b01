/*
 * Builds the study tab as a fixed five-row menu whose rows and click targets depend on login state
 * and user type. The user counts as logged in when a long ticket is stored. When that holds and
 * the user type equals Utils.USER_TYPE_TECHER, rows 0 and 2 use an empty layout and are not bound.
 * When logged out, rows 0 to 2 open login for a result, while rows 3 and 4 open their targets as
 * usual. Layouts and bindings are decided from stored state per position, so the list is rebound
 * in onResume and through notifyDataSetChanged to show a change in login state.
 */
package com.torlanex.android.zuoyejun.tly.fragments.study;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYLoginActivity;
import com.torlanex.android.zuoyejun.tly.activities.study.TLYEvaluationActivity;
import com.torlanex.android.zuoyejun.tly.activities.study.TLYFavoriteActivity;
import com.torlanex.android.zuoyejun.tly.activities.study.TLYSyllabusActivity;
import com.torlanex.android.zuoyejun.tly.activities.study.chooseclass.TLYChooseClassActivity;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.StringUtils;

public class TLYStudyFragment extends BaseFragment {

    /**
     * Factory that attaches an empty argument bundle; no arguments are read here.
     */
    public static TLYStudyFragment newInstance() {
        TLYStudyFragment fragment = new TLYStudyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    /**
     * Public, so code outside the fragment can reach it. It is created in initData and attached to
     * recyclerView in initView.
     */
    public ItemClickRecyclerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.tly_fragment_study;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adapter = new ItemClickRecyclerAdapter() {
            @Override
            protected int getItemLayout(int position) {
                // Decided per position on every call, so a change in stored login state or user
                // type reaches the list only after a rebind.
                int layoutId = R.layout.tly_item_study;
                //已登录且用户类型为1时，隐藏第0项和第2项
                if (!StringUtils.isEmpty(AppPropertyHelper.getLongTicket(appProperty)) && AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
                    if (position == 0 || position == 2) {
                        layoutId = R.layout.tly_item_empty;
                    }
                }

                return layoutId;
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {

                //已登录且用户类型为1
                if (!StringUtils.isEmpty(AppPropertyHelper.getLongTicket(appProperty)) && AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {

                    // Positions 0 and 2 get no case here, matching the empty layout getItemLayout
                    // picks for them in this state.
                    TextView textView = holder.getView(R.id.tv_title);
                    ImageView ivIcon = holder.getView(R.id.iv_icon);
                    switch (position) {
                        case 1:
                            textView.setText(R.string.tly_study_my_favorite);
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_favorite, R.color.color_study_list_yellow));
                            break;
                        case 3:
                            textView.setText(R.string.tly_study_choose);
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_selection, R.color.color_study_list_green));
                            break;
                        case 4:
                            textView.setText(R.string.tly_study_qjd);
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_qiujieda, R.color.color_study_list_red));
                            break;
                    }
                } else {
                    // Logged out, or logged in as another user type: all five rows get their title
                    // and tinted icon.
                    TextView textView = holder.getView(R.id.tv_title);
                    ImageView ivIcon = holder.getView(R.id.iv_icon);
                    switch (position) {
                        case 0:
                            textView.setText(R.string.tly_study_mysyllabus);
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_syllabus, R.color.colorPrimary));
                            break;
                        case 1:
                            textView.setText(R.string.tly_study_my_favorite);
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_favorite, R.color.color_study_list_yellow));
                            break;
                        case 2:
                            textView.setText(R.string.tly_study_chooseclass);
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_choiseclass, R.color.colorPrimary));
                            break;
                        case 3:
                            textView.setText(R.string.tly_study_choose);
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_selection, R.color.color_study_list_green));
                            break;
                        case 4:
                            textView.setText(R.string.tly_study_qjd);
                            ivIcon.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.tly_ic_qiujieda, R.color.color_study_list_red));
                            break;
                    }
                }
            }

            @Override
            public int getItemCount() {
                // The row count is fixed, and positions are the keys shared by the layout, bind
                // and click switches.
                return 5;
            }
        };
        // The value is the tapped row's position. The branch follows the login state at tap time,
        // not at bind time.
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                //未登录
                if (StringUtils.isEmpty(AppPropertyHelper.getLongTicket(appProperty))) {
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            Intent intent = new Intent(activity, TLYLoginActivity.class);
                            startActivityForResult(intent, Utils.INTENT_CODE_USER_NEED_LOGIN);
                            break;
                        case 3:
                            TLYEvaluationActivity.startEvaluationActivity(activity);
                            break;
                        case 4:
                            // Launches another app through a custom action. If nothing handles it,
                            // startActivity throws ActivityNotFoundException, which is caught here
                            // to show a toast and open a web address in the browser instead.
                            Intent qjdIntent = new Intent("com.torlanex.android.qiujieda.Launch");
                            try {
                                startActivity(qjdIntent);
                            } catch (Exception e) {
                                ToastUtils.showShortToast(activity, R.string.tly_do_not_install_qiujieda_app);
                                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                webIntent.setData(Uri.parse("http://app.answerapp.example"));
                                startActivity(webIntent);
                            }
                            break;
                        default:

                            break;
                    }

                } else {
                    // Logged in: each row opens its own screen, keyed by the same positions as the
                    // bind switch.
                    switch (value) {
                        case 0:
                            TLYSyllabusActivity.startSyllabusActivity(activity);
                            break;
                        case 1:
                            TLYFavoriteActivity.startFavoriteActivity(activity);
                            break;
                        case 2:
                            TLYChooseClassActivity.startActivity(activity);
                            break;
                        case 3:
                            TLYEvaluationActivity.startEvaluationActivity(activity);
                            break;
                        case 4:
                            // Same launch and browser fallback as in the logged-out branch.
                            Intent qjdIntent = new Intent("com.torlanex.android.qiujieda.Launch");
                            try {
                                startActivity(qjdIntent);
                            } catch (Exception e) {
                                ToastUtils.showShortToast(activity, R.string.tly_do_not_install_qiujieda_app);
                                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                webIntent.setData(Uri.parse("http://app.answerapp.example"));
                                startActivity(webIntent);
                            }
                            break;
                        default:

                            break;
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();


    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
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

    @Override
    public void onResume() {
        super.onResume();
        // Login, logout or a user-type change can happen on other screens, so the rows are rebuilt
        // on each resume.
        adapter.notifyDataSetChanged();
    }

    /**
     * Lets the host rebuild the rows, for example after a login result, without reaching into the
     * adapter field.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }
}
