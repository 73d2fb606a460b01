/*
 * Shows one teacher's profile header and a three-tab pager, and opens a chat with that teacher.
 * initData reads teacherId and departmentId from the Intent extras and creates an empty fragment
 * list that the pager adapter is built on. initView binds the views, links the tabs to the pager
 * and calls loadTeacher. The request callback fills the header from the first returned record. It
 * then creates the subject, homework and album fragments and hands them to the adapter.
 * teacherName and subjectName start as empty strings and are only filled once that callback has
 * found a teacher.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.TabPagerAdapter;
import com.torlanex.android.zuoyejun.fragments.classes.teacherinfofragments.MyAlbumFragment;
import com.torlanex.android.zuoyejun.fragments.classes.teacherinfofragments.SubjectFragment;
import com.torlanex.android.zuoyejun.fragments.classes.teacherinfofragments.TeacherHomeworkDeploymentsFragment;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetTeacherBasicRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetTeacherBasicResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyTeacherDetailsActivity extends BaseActivity {

    private ImageView                     avatarView;
    private TextView                      nameView;
    private TextView                      schoolView;
    private TextView                      subjectView;
    private ImageView                     callView;
    private TabLayout                     tabLayout;
    private String[]                      subjects;
    private String[]                      teacherTabs;
    private CustomViewPager               viewPager;
    private TabPagerAdapter               pagerAdapter;
    private List<BaseFragment>            fragments;
    /**
     * Holds the server's response list; only its first element is used.
     */
    private List<GetTeacherBasicResponseModel> teacherList;
    private GetTeacherBasicResponseModel teacher;
    /**
     * Passed to SubjectFragment. It stays empty if the response's first element is null.
     */
    private String                        subjectName = "";
    private String                        teacherId;
    private String                        departmentId;
    private LinearLayout                  callParentsLayout;
    /**
     * Used by the chat click handler; a tap before the load finishes passes an empty name.
     */
    private String                        teacherName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_details;
    }

    @Override
    protected int getMenuId() {
        return R.menu.activity_teacher_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getExtras() is read directly, so this screen must be started with an Intent that carries
        // extras, as MyTeacherActivity's row click does.
        teacherId = getIntent().getExtras().getString("teacherId");
        departmentId = getIntent().getExtras().getString("departmentId");
        subjects = getResources().getStringArray(R.array.all_subjects);
        teacherTabs = getResources().getStringArray(R.array.teacher_tab_list);
        fragments = new ArrayList<>();
        // The adapter is built on the still-empty fragments list, so the pager has no pages until
        // loadTeacher's callback adds them.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, teacherTabs);
    }

    @Override
    protected void initView() {
        setTitle(R.string.teacher_details);
        enableHomeUp();
        callParentsLayout = findViewById(R.id.ll_call_parents);
        avatarView = findViewById(com.hyphenate.easeui.R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        schoolView = findViewById(R.id.tv_school);
        subjectView = findViewById(R.id.tv_subject);
        callView = findViewById(R.id.iv_call);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // Swiping is turned off on the pager, so pages change through the tab strip.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(pagerAdapter);
        // Must follow setAdapter so the tabs are created from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);

        Drawable drawableStateListRes = DrawableUtils.getDrawableStateListRes(getResources(), R.drawable
                .ic_sendmessage, com.lm.android.utils.R.color.colorPrimary);
        // The call icon gets a state-list drawable tinted with the library's primary color.
        callView.setBackground(drawableStateListRes);
        // Starts the request before the chat listener is set; the callback runs later, so the
        // listener is in place well before any header data arrives.
        loadTeacher(teacherId);
        callParentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses teacherName as last set by the load callback.
                ChatActivity.start(activity, teacherId, teacherName);
            }
        });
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

    /**
     * Sends a GET to Urls.getTeacherBasic for this teacher id and parses the payload as a list of
     * GetTeacherBasicResponseModel.
     */
    public void loadTeacher(String teacherId) {
        GetTeacherBasicRequestModel requestModel = new GetTeacherBasicRequestModel(teacherId);
        getRequest(Urls.getTeacherBasic, requestModel,
                new BaseGetResponseCallback(
                        activity,
                        new TypeToken<BaseGetResponseModel<List<GetTeacherBasicResponseModel>>>() {
                        }.getType(), gson, 50001) {
                    @Override
                    public void onRequestFailedOpt() {
                    }

                    @Override
                    public void onGetDatas(BaseGetPayloadModel getPayloadModel) {
                        // The loading dialog is shown and dismissed within this same callback,
                        // wrapping the view updates and fragment creation.
                        showLoadingDialog();
                        teacherList = (List<GetTeacherBasicResponseModel>) getPayloadModel.values;
                        // Only index 0 is read; the null check below covers a null element but not
                        // an empty list.
                        teacher = teacherList.get(0);
                        if (teacher != null) {
                            teacherName = teacher.name;
                            // With no avatar URL, gender 1 loads the male icon and any other value
                            // the female icon; otherwise the URL is loaded.
                            if (StringUtils.isEmpty(teacher.avatar)) {
                                if (teacher.gender == 1) {
                                    Glide.with(activity).load(R.drawable.icon_teacher_man).into
                                            (avatarView);
                                } else {
                                    Glide.with(activity).load(R.drawable.icon_teacher_woman).into
                                            (avatarView);
                                }
                            } else {
                                Glide.with(activity).load(teacher.avatar).into(avatarView);
                            }

                            nameView.setText(teacher.name);
                            schoolView.setText(teacher.schoolName);
                            // Here subject is a string that is parsed to an int and used as an
                            // index, so "3" selects the fourth entry of all_subjects.
                            subjectName = subjects[Integer.parseInt(teacher.subject)];
                            subjectView.setText(subjects[Integer.parseInt(teacher.subject)]);
                            Drawable drawable = null;
                            if (teacher.gender == 1) {
                                drawable = DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_boy,
                                        com.lm.android.utils.R.color.colorPrimary);
                            } else {
                                drawable = DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_girl, R
                                        .color.colorAccent);
                            }
                            // Bounds are required because setCompoundDrawables does not size the
                            // drawable itself.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            nameView.setCompoundDrawables(drawable, null, null, null);
                        }

                        // The fragments are built even when the teacher is null; the subject tab
                        // then receives an empty subject name.
                        SubjectFragment subjectFragment = new SubjectFragment();
                        Bundle subjectArgs = new Bundle();
                        subjectArgs.putString("subject", subjectName);
                        subjectFragment.setArguments(subjectArgs);

                        MyAlbumFragment albumFragment = new MyAlbumFragment();
                        Bundle myAlbumBundle = new Bundle();
                        // The album tab is keyed by the teacher id under the name "userId".
                        myAlbumBundle.putString("userId", teacherId);
                        albumFragment.setArguments(myAlbumBundle);

                        TeacherHomeworkDeploymentsFragment teacherHomeworkDeploymentsFragment = new
                                TeacherHomeworkDeploymentsFragment();
                        Bundle teaDepoBundle = new Bundle();
                        // The homework tab gets both the department id from the Intent and the
                        // teacher id.
                        teaDepoBundle.putString("departmentId", departmentId);
                        teaDepoBundle.putString("userId", teacherId);
                        teacherHomeworkDeploymentsFragment.setArguments(teaDepoBundle);

                        // The order added here (subject, homework, album) is the page order the
                        // tab titles from teacher_tab_list are shown against.
                        fragments.add(subjectFragment);
                        fragments.add(teacherHomeworkDeploymentsFragment);
                        fragments.add(albumFragment);
                        // Passes the same list object that the adapter was constructed with. Each
                        // call of this callback appends three more fragments to it.
                        pagerAdapter.setFragments(fragments);
                        dismissLoadingDialog();
                    }
                }
        );
    }

}
