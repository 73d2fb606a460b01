/*
 * Shows one student's profile: the department id, name and user id come from the launching Intent,
 * and three tab fragments each receive the department and student ids as arguments. A four-column
 * grid shows the student's recent homework correct rates. initView attaches the pager and grid
 * adapters built in initData, so initData has to run first. initView then sends two GET requests.
 * The basic-details response fills the header, the avatar, the gender icon and the rate grid, and
 * closes the loading dialog; the relation response only stores its list.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.classes.model.CorrectRates;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.fragments.classes.studentinfofragments.AccuracyFragment;
import com.torlanex.android.zuoyejun.fragments.classes.studentinfofragments.KnowledgeMasteryFragment;
import com.torlanex.android.zuoyejun.fragments.classes.studentinfofragments.SurveyFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetTeacherStudentBasicDetailsRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.GetUserRelationRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetTeacherStudentBasicDetailsResponceModel;
import com.torlanex.android.zuoyejun.net.model.response.GetUserRelationResponceModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ColorUtils;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.CustomViewPager;
import com.lm.android.widgets.NothingView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 学生详情
 *
 */
public class StudentDetailsActivity extends BaseActivity {


    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private List<BaseFragment> fragments;
    private String[] tabTitles;
    private TabPagerAdapter pagerAdapter;
    private RelativeLayout recentCompletionLayout;
    private RecyclerView recyclerView;
    private NothingView emptyView;
    private ItemClickRecyclerAdapter correctRateAdapter;
    private LinearLayout callParentsLayout;
    private ImageView callButton,sendMessageButton,avatarView;
    private TextView nameView,schoolView,classView;
    //通过 Intent 传入的 departmentId 信息
    private String departmentId ,studentName;
    //所要查询的学生的userId
    private String roleTypeId;
    //当前用户的 id
    private String currentUserId;
    /**
     * Set by the relation request's success callback, which replaces the whole list on each
     * response.
     */
    private ArrayList<GetUserRelationResponceModel> userRelations;
    /**
     * Holds the basic-details payload; only its first element is used, kept separately in
     * studentDetails.
     */
    private ArrayList<GetTeacherStudentBasicDetailsResponceModel> studentDetailsList;
    private GetTeacherStudentBasicDetailsResponceModel studentDetails;

    /**
     * Column count passed to the GridLayoutManager in initView; with 4 columns, six rates fill one
     * full row and half of a second.
     */
    public final int item_circleprocessbar_count = 4;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_studentinfo;
    }

    @Override
    protected int getMenuId() {
        return R.menu.activity_class_studentinfo;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getExtras() returns null when the Intent carries no extras, so the caller must supply
        // these extras before starting this screen.
        departmentId = getIntent().getExtras().getString("departmentId");
        studentName = getIntent().getExtras().getString("name");
        roleTypeId = getIntent().getExtras().getString("userId");
        currentUserId = AppPropertyHelper.getUserId(appProperty);
        //获取tab的标题
        tabTitles = getResources().getStringArray(R.array.stduentinfo_tab_titles);
        fragments = new ArrayList<>();

        SurveyFragment surveyFragment = new SurveyFragment();
        KnowledgeMasteryFragment knowledgeMasteryFragment = new KnowledgeMasteryFragment();
        AccuracyFragment accuracyFragment = new AccuracyFragment();
        // One Bundle carries the department id and the student id, under the key roleTypeId, to
        // all three tabs.
        Bundle departmentBundle = new Bundle();
        departmentBundle.putString("departmentId",departmentId);
        departmentBundle.putString("roleTypeId",roleTypeId);
        surveyFragment.setArguments(departmentBundle);
        knowledgeMasteryFragment.setArguments(departmentBundle);
        accuracyFragment.setArguments(departmentBundle);
        // The order in which fragments are added sets each tab's position, and it has to match the
        // order of tabTitles, which TabPagerAdapter receives with them.
        fragments.add(surveyFragment);
        fragments.add(knowledgeMasteryFragment);
        fragments.add(accuracyFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragments,tabTitles);
        // The adapter reads the correctRates field each time it counts or binds rows rather than
        // keeping its own copy, so reassigning that field and calling notifyDataSetChanged is
        // enough to refresh the grid.
        correctRateAdapter = new ItemClickRecyclerAdapter() {
            @Override
            protected int getItemLayout(int viewType) {
                return R.layout.item_circledata;
            }

            @Override
            public int getItemCount() {
                // Returns 0 until the details response arrives, because the field starts as an
                // empty list.
                return correctRates.size();
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                TextView number_textview = holder.getView(R.id.tv_num);
                TextView time_textview = holder.getView(R.id.tv_time);
                // The rate is rounded to two decimals with HALF_UP, then scaled by 100. For example,
                // 0.125 becomes 0.13, then 13%.
                int number = correctRates.get(position).correctRate.setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue();
                number_textview.setText(number + "%");
                time_textview.setText(correctRates.get(position).homeworkName);
            }
        };
        correctRateAdapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {


            }
        });
    }

    @Override
    protected void initView() {
        // This dialog is closed only at the end of the basic-details success callback.
        showLoadingDialog();
        enableHomeUp();
        setToolbarTitle(R.string.studentinfo_title);
        LinearLayout infoLayout = findViewById(R.id.ll_chat);
        ImageView imgArrow = findViewById(R.id.img_arrow);
        emptyView = findViewById(R.id.nothingview);
        emptyView.setupTextContent(getString(R.string.none_data));
        emptyView.setupImage(R.drawable.nothing_charts);
        recentCompletionLayout = findViewById(R.id.recent_completion);
        callParentsLayout = findViewById(R.id.ll_call_parents);
        nameView = findViewById(R.id.tv_name);
        schoolView = findViewById(R.id.tv_school);
        classView = findViewById(R.id.tv_class);
        avatarView = findViewById(com.hyphenate.easeui.R.id.iv_avatar);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        callButton = findViewById(R.id.iv_call);
        sendMessageButton = findViewById(R.id.iv_sendmessage);
        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        // TabLayout builds its tabs from the pager adapter's page titles, so the adapter must
        // already be set on the pager, as it is on the line above.
        tabLayout.setupWithViewPager(viewPager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, item_circleprocessbar_count);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(correctRateAdapter);

        // Students get no arrow, matching the click handler below, which ignores taps from
        // students.
        if(AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_STUDENT){
            imgArrow.setVisibility(View.GONE);
        }
        recentCompletionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppPropertyHelper.getUserType(appProperty) != Utils.USER_TYPE_STUDENT){
                    // Passes on the same two ids the tab fragments receive.
                    Intent intent = new Intent(activity, RecentComplectionActivity.class);
                    intent.putExtra("roleTypeId",roleTypeId);
                    intent.putExtra("departmentId",departmentId);
                    startActivity(intent);
                }

            }
        });

        Drawable callNormal= DrawableUtils.getDrawableStateListRes(getResources(), R.drawable.ic_call, com.lm.android.utils.R.color.colorPrimary);
        Drawable sndMsgNormal = DrawableUtils.getDrawableStateListRes(getResources(), R.drawable.ic_sendmessage, com.lm.android.utils.R.color.colorPrimary);
        callButton.setBackground(callNormal);
        sendMessageButton.setBackground(sndMsgNormal);
        //呼叫家长按钮点击
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping call only shows a toast; the relations fetched by getUserRelation are
                // not consulted here.
                ToastUtils.showShortToast(activity,getString(R.string.no_parent_information));
            }
        });
        /**
         * 进入聊天界面
         */
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat with the student, using the student's id and the name taken from
                // the Intent.
                ChatActivity.start(activity,roleTypeId,studentName);

            }
        });
        //用户类型为 2 时不显示呼叫家长选项
        if(AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_STUDENT){
            callParentsLayout.setVisibility(View.GONE);
        }

        // The two requests are sent one after the other and their callbacks run independently;
        // only the details callback touches views.
        getStudentInfo();
        getUserRelation();
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onBackAction() {
        // Back simply closes this screen, with no state handed back to the caller.
        this.finish();
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /**
     * 获取该学生的关联用户信息
     *
     */
    public void getUserRelation(){
        GetUserRelationRequestModel requestModel = new GetUserRelationRequestModel();
        // Appending an empty string gives the same text for a non-null id, but yields the text
        // "null" if the Intent had no userId.
        requestModel.roleTypeId = roleTypeId +"";

        getRequest(Urls.getUserRelation,
                requestModel,
                new BaseGetResponseCallback<List<GetUserRelationResponceModel>>(activity,
                        new TypeToken<BaseGetResponseModel<List<GetUserRelationResponceModel>>>() {
                        }.getType(),
                        gson,
                        50001) {
                    @Override
                    public void onRequestFailedOpt() {

                    }

                    @Override
                    public void onGetDatas(BaseGetPayloadModel payloadModel) {
                        // The cast to ArrayList depends on Gson, which deserializes a List type
                        // into an ArrayList by default.
                        userRelations = (ArrayList<GetUserRelationResponceModel>)payloadModel.values;
                    }
                });
    }

    /**
     * Read by the grid adapter; it starts empty so the grid shows nothing before the response, and
     * the details callback swaps in the response's list by reference.
     */
    private List<CorrectRates> correctRates = new ArrayList<>();

    /**
     * 获取学生个人基本信息
     *
     */
    public void getStudentInfo(){
        GetTeacherStudentBasicDetailsRequestModel requestModel = new GetTeacherStudentBasicDetailsRequestModel();
        requestModel.roleTypeId = roleTypeId;
        // Reads the current user id from app properties again rather than using the currentUserId
        // field set in initData.
        requestModel.currentUserId = AppPropertyHelper.getUserId(appProperty);

        getRequest(Urls.getTeacherStudentBasicDetails,
                requestModel,
                new BaseGetResponseCallback<ArrayList<GetTeacherStudentBasicDetailsResponceModel>>(activity,
                        new TypeToken<BaseGetResponseModel<ArrayList<GetTeacherStudentBasicDetailsResponceModel>>>() {
                        }.getType(),
                        gson,
                        50001) {
                    @Override
                    public void onRequestFailedOpt() {

                    }

                    @Override
                    public void onGetDatas(BaseGetPayloadModel payloadModel) {
                        studentDetailsList = (ArrayList<GetTeacherStudentBasicDetailsResponceModel>)payloadModel.values;
                        // Only the first record is used, so the response must hold at least one,
                        // because get(0) on an empty list throws.
                        studentDetails = studentDetailsList.get(0);

                        correctRates = studentDetailsList.get(0).correctRates;
                        // With no rates, the recent-completion row and grid are hidden and the
                        // placeholder is shown; otherwise it is the reverse, so each response sets
                        // all three views explicitly.
                        if(ListUtils.isEmpty(correctRates)){
                            recentCompletionLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            recentCompletionLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        // Called after the field is reassigned, so the adapter counts and binds
                        // against the new list.
                        correctRateAdapter.notifyDataSetChanged();

                        // The avatar is a bitmap drawn from the student's name at the
                        // text_to_bitmap_textsize dimension, with a colour derived from the name;
                        // setCircular then clips it to a circle.
                        Bitmap avatarBitmap = StringUtils.StringToBitmap(studentDetails.name
                                , getResources().getDimensionPixelSize(R.dimen.text_to_bitmap_textsize)
                                , ColorUtils.getColorFromString(studentDetails.name));
                        RoundedBitmapDrawable avatarBitmapDrawable= RoundedBitmapDrawableFactory.create(activity.getResources(), avatarBitmap);
                        avatarBitmapDrawable.setCircular(true);
                        avatarView.setImageDrawable(avatarBitmapDrawable);
                        nameView.setText(studentDetails.name);
                        classView.setText(studentDetails.className);
                        schoolView.setText(studentDetails.schoolName);

                        Drawable genderDrawable = null;

                        // A gender of 1 selects the boy icon; any other value, including 0,
                        // selects the girl icon.
                        if (studentDetails.gender == 1) {
                            genderDrawable = DrawableUtils.getDrawableStateListRes(getResources(),R.mipmap.ic_boy, com.lm.android.utils.R.color.colorPrimary);
                        } else {
                            genderDrawable = DrawableUtils.getDrawableStateListRes(getResources(),R.mipmap.ic_girl, com.lm.android.utils.R.color.colorPrimary);
                        }

                        // setCompoundDrawables draws with the bounds already on the drawable, so
                        // without setting them here the icon would have zero size and not appear.
                        genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());

                        nameView.setCompoundDrawables(genderDrawable,null,null,null);

                        // Reached only when the response parses into data; no callback here
                        // dismisses the dialog on failure.
                        dismissLoadingDialog();
                    }
                });
    }

}
