/*
 * Shows the teachers of one department in a list and opens a teacher's details when a row is
 * tapped. start() puts the department id into the Intent, and initData reads it back and builds
 * the adapter. initView attaches that adapter to the RecyclerView and then calls loadTeachers. The
 * GET callback replaces the shared teachers list and tells the adapter to redraw. Each row reads
 * the teachers field when it is bound, so it always sees whichever list the callback stored last.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.DepartmentIdRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetTeacherListResponceModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.Logger;
import com.torlanex.android.zuoyejun.utils.glide.AvatarTransformation;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.DrawableUtils;

import java.util.ArrayList;

/**
 * 我的老师
 */
public class MyTeacherActivity extends BaseActivity {

    /**
     * Created in initData and attached to the RecyclerView in initView, so initData has to run
     * first.
     */
    private ItemClickRecyclerAdapter adapter;
    private RecyclerView             recyclerView;
    /**
     * Subject names from R.array.all_subjects, indexed directly by a teacher's numeric subject
     * code.
     */
    private String[]                 subjects;
    /**
     * Starts empty so the list shows zero rows until the request returns; the callback replaces it
     * with the server's list.
     */
    private ArrayList<GetTeacherListResponceModel> teachers = new ArrayList<>();
    private String                   departmentId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myteacher;
    }

    @Override
    protected int getMenuId() {
        return R.menu.activity_simple;
    }

    /**
     * The "departmentId" extra key must match what initData reads; the same id is passed on to the
     * details screen.
     */
    public static void start(Context context, String departmentId) {
        Intent intent = new Intent(context, MyTeacherActivity.class);
        intent.putExtra("departmentId", departmentId);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        departmentId = getIntent().getStringExtra("departmentId");
        subjects = getResources().getStringArray(R.array.all_subjects);

        adapter = new ItemClickRecyclerAdapter() {
            @Override
            protected int getItemLayout(int position) {
                return R.layout.item_teacherlist;
            }

            @Override
            public int getItemCount() {
                // The row count comes from the teachers field at call time, so it follows the
                // callback's reassignment.
                return teachers.size();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                TextView subjectView = holder.getView(R.id.tv_subject);
                TextView nameView = holder.getView(R.id.tv_name);
                ImageView avatarIcon = holder.getView(com.hyphenate.easeui.R.id.iv_avatar);
                GetTeacherListResponceModel teacher = teachers.get(position);
                // The subject code is used as an array index, so a code of 2 shows the third entry
                // of all_subjects.
                subjectView.setText(subjects[teacher.subject]);
                nameView.setText(teacher.name);
                Drawable drawable = DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_class_namelist,
                        R.color.color_simple_divider);
                // setCompoundDrawables draws using the drawable's own bounds, so bounds are set to
                // its minimum size first; without them the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameView.setCompoundDrawables(null, null, drawable, null);
                // The placeholder is chosen by gender: 1 shows the male teacher icon and any other
                // value the female one. It stays until the avatar URL loads through
                // AvatarTransformation.
                Glide.with(activity).load(teacher.avatar)
                        .placeholder(teacher.gender == 1 ? R.drawable.icon_teacher_man : R.drawable.icon_teacher_woman)
                        .transform(new AvatarTransformation(activity))
                        .into(avatarIcon);
            }
        };
        // The listener receives the row position and looks it up in the current teachers list to
        // get the teacherId.
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int position) {
                Intent intent = new Intent(activity, MyTeacherDetailsActivity.class);
                intent.putExtra("teacherId",
                        teachers.get(position).teacherId);
                // The department id is forwarded because the details screen hands it to its
                // homework tab.
                intent.putExtra("departmentId", departmentId);
                startActivity(intent);
                Logger.log("teacherId" + teachers.get(position).teacherId);
            }
        });
    }

    @Override
    protected void initView() {
        setTitle(R.string.my_teacher);
        enableHomeUp();
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so the notifyDataSetChanged in the callback has a
        // view to refresh.
        loadTeachers(departmentId);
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
     * Sends a GET to Urls.getTeachersList with the department id. The response is parsed with Gson
     * into a list of GetTeacherListResponceModel.
     */
    public void loadTeachers(String departmentId) {
        DepartmentIdRequestModel requestModel = new DepartmentIdRequestModel(departmentId);
        getRequest(Urls.getTeachersList, requestModel,
                new BaseGetResponseCallback(
                        activity, new TypeToken<BaseGetResponseModel<ArrayList<GetTeacherListResponceModel>>>() {
                }.getType(), gson,
                        50001) {
                    @Override
                    public void onRequestFailedOpt() {
                    }

                    @Override
                    public void onGetDatas(BaseGetPayloadModel getPayloadModel) {
                        // Replaces the reference instead of copying into the old list, which the
                        // adapter sees because it reads the field on every call.
                        teachers = (ArrayList<GetTeacherListResponceModel>) getPayloadModel.values;
                        adapter.notifyDataSetChanged();
                    }
                }
        );
    }
}
