/*
 * Lists either classes or groups, chosen by questionGroupType, loaded from the server and sorted
 * by name, in one of two modes set by type_from. In home mode, the adapter puts a header row at
 * position 0, so data index equals position minus one, and tapping a row opens ClassInfoActivity
 * with the department id, the type and the name. In publish-homework mode, there is no header and
 * each row shows a checkbox image; a tap toggles the row's department id and name in two parallel
 * lists, which callers read through the getters. The list is fetched from one of four URLs on
 * every onResume and onNetSuccess.
 */
package com.torlanex.android.zuoyejun.fragments.classes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.classes.ClassInfoActivity;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.response.GetClassesGroupListResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.glide.AvatarTransformation;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.DividerDecoration;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description : 用来显示班级群组列表
 */

public class ClassGroupListFragment extends BaseFragment {


    /**
     * Each successful load replaces this list outright; the adapter reads the field itself, so it
     * sees the new list after notifyDataSetChanged.
     */
    private ArrayList<GetClassesGroupListResponseModel> groups;

    /**
     * Falls back to TYPE_CLASS when the argument is missing; it chooses both the request URL and
     * the content string used for each row.
     */
    private int groupType;   //类型 1是班级 2是群组
    private RecyclerView recyclerView;
    private ItemClickRecyclerAdapter adapter;
    /**
     * CLASSNAME, FRAGMENTTYPE and DEPARTMENT are the extra keys used when opening
     * ClassInfoActivity.
     */
    public static final String CLASSNAME = "CLASS_NAME";  //班级名字

    public static ClassGroupListFragment newInstance(Bundle bundle) {
        ClassGroupListFragment fragment = new ClassGroupListFragment();
        if(null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_group_list;
    }
    /**
     * Read from "type_from" and defaults to TYPE_CLASS_HOME_FRAGMENT. Only
     * TYPE_PUBLISH_HOMEWORK_ACTIVITY switches to checkbox mode; every other value gives the
     * list-with-header mode.
     */
    private int typeFrom; //来源
    public static final int TYPE_CLASS_HOME_FRAGMENT=11;//ClassFragment (班级群组列表)
    public static final int TYPE_PUBLISH_HOMEWORK_ACTIVITY=12;//PublishHomeworkActivity(班级群组列表)

    public static final String FRAGMENTTYPE="FRAGMENT_TYPE";//frgmentType
    /**
     * Created only in publish-homework mode, so in home mode both getters return null.
     */
    private List<String> selectDepartments;

    public List<String> getSelectDepartments() {
        return selectDepartments;
    }

    public List<String> getSelectDepartmentsNames() {
        return selectDepartmentsNames;
    }

    /**
     * Kept in step with selectDepartments: a tap adds or removes a row's id and name together.
     */
    private List<String> selectDepartmentsNames;

    public static final int TYPE_CLASS = 1;
    public static final int TYPE_GROUP = 2;
    public static final String DEPARTMENT="department";

    /*
    加载数据
    * @param data
     */

    private Comparator comparator;

    @Override
    protected void initData(Bundle data) {
        // The comparator negates model2.name.compareTo(model1.name), which gives ascending order
        // by name. For example, with "A" and "B": "B".compareTo("A") is positive, negated it is
        // negative, so "A" comes first.
        comparator=  new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareModels((GetClassesGroupListResponseModel) o,(GetClassesGroupListResponseModel) o1);
            }

            public int compareModels(GetClassesGroupListResponseModel model1, GetClassesGroupListResponseModel model2) {
                return  - model2.name.compareTo(model1.name);
            }
        };



        // Both arguments have defaults, so a bundle without them gives a class list in home mode.
        groupType = getArguments().getInt("questionGroupType", TYPE_CLASS);
        typeFrom=getArguments().getInt("type_from",TYPE_CLASS_HOME_FRAGMENT);
        groups = new ArrayList<>();
        if(typeFrom==TYPE_PUBLISH_HOMEWORK_ACTIVITY){
            selectDepartments = new ArrayList<>();
            selectDepartmentsNames = new ArrayList<>();
        }
        adapter = new ItemClickRecyclerAdapter() {

            @Override
            protected int getItemLayout(int position) {
                if(typeFrom==TYPE_PUBLISH_HOMEWORK_ACTIVITY) {

                    return R.layout.listitem_class_group_list_publish_homework;
                }else{
                    switch (position) {
                        case 0:
                            return R.layout.listitem_class_group_listhead;
                        default:
                            return R.layout.listitem_class_group_list;
                    }
                }
            }

            @Override
            public int getItemCount() {
                if(typeFrom==TYPE_PUBLISH_HOMEWORK_ACTIVITY){
                    return groups.size();
                }else{
                    // The extra row is the header, so in home mode an empty result still shows one
                    // row.
                    return  groups.size() + 1;
                }

            }

            @Override
            protected void onBindItem(BaseViewHolder baseHolder, int position) {
                // In publish mode the position is the data index itself, and the checkbox drawable
                // depends on whether that row's departmentId is in selectDepartments.
                if(typeFrom==TYPE_PUBLISH_HOMEWORK_ACTIVITY){
                        ((TextView)baseHolder.getView(R.id.text)).setText((groups.get(position).name));

                    ImageView imageView = baseHolder.getView(R.id.checkbox);
                    if (selectDepartments.contains(groups.get(position).departmentId)) {
                        imageView.setImageDrawable(DrawableUtils.getDrawableStateListRes(
                                activity.getResources(), R.mipmap.ic_check_box_white_24dp, R.color.btn_normal_selector));
                    } else {
                        imageView.setImageDrawable(DrawableUtils.getDrawableStateListRes(
                                activity.getResources(), R.mipmap.ic_check_box_outline_blank_white_24dp,
                                R.color.text_normal_selector));
                    }





                }else{
                    switch (position) {
                        case 0:
                            // The header row has nothing to bind.
                            break;
                        default:
                            // Header offset: position 1 shows groups[0], and position n shows
                            // groups[n-1].
                            GetClassesGroupListResponseModel classResponseModel = groups.get(position - 1);
                            Glide.with(ClassGroupListFragment.this.activity)
                                    .load(classResponseModel.avatar).placeholder(R.drawable.icon_group)
                                    .transform(new AvatarTransformation(ClassGroupListFragment.this.activity))
                                    .into(((ImageView)baseHolder.getView(R.id.icon)));

                            ((TextView)baseHolder.getView(R.id.tv_title)).setText(
                                    String.format(getResources().getString(R.string.class_group_list_item_title),
                                            classResponseModel.name, String.valueOf(classResponseModel.memberAmount)));
                            ((TextView)baseHolder.getView(R.id.tv_content)).setText(String.format(getResources().getString(groupType==TYPE_CLASS?R.string.class_group_list_item_class_content
                                    : R.string.class_group_list_item_group_content),
                                    classResponseModel.schoolName, classResponseModel.classNumber));

                            break;
                    }

                }
            }
        };
        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                if(typeFrom==TYPE_PUBLISH_HOMEWORK_ACTIVITY) {
                    // The click value is used as a direct index here because this mode has no
                    // header row. After the toggle, notifyDataSetChanged redraws the checkbox
                    // images.
                    GetClassesGroupListResponseModel groupListResponseModel = groups.get(value);
                    if (selectDepartments.contains(groupListResponseModel.departmentId)) {
                        selectDepartments.remove(groupListResponseModel.departmentId);
                        selectDepartmentsNames.remove(groupListResponseModel.name);
                    } else {
                        selectDepartments.add(groupListResponseModel.departmentId);
                        selectDepartmentsNames.add(groupListResponseModel.name);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // In home mode, a tap on the header does nothing, and a tap on row n opens the
                    // details for groups[n-1].
                    switch (value) {
                        case 0:
                            break;
                        default:
                            Intent intent = new Intent(activity,ClassInfoActivity.class);
                            intent.putExtra(DEPARTMENT,groups.get(value-1).departmentId);//班级ID或群组ID
                            intent.putExtra(FRAGMENTTYPE,groupType);//类型 1是班级 2是群组
                            intent.putExtra(CLASSNAME,groups.get(value-1).name);//班级名或群组名
                            startActivity(intent);
                            break;
                    }

                }
            }
        });

    }

    /*
    初始化布局
    * @param rootView
     */
    @Override
    protected void initView(View rootView) {

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Each mode gets its own divider: a spaced light-gray one for the checkbox list, and a
        // drawable line for the home list.
        if(typeFrom==TYPE_PUBLISH_HOMEWORK_ACTIVITY){
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, getResources().getDimensionPixelSize(R.dimen.homework_assign_camera_recyclerview_answersheet_divider),
                    1, 0, R.color.color_light_gray));
        }else{
            recyclerView.addItemDecoration(new DividerDecoration(getActivity(), R.drawable.recycle_line_divider));
        }

    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void onNetSuccess(int sequence) {
        // Any network success reported to this fragment triggers a fresh load of the list.
        loadGroupList();
    }

    @Override
    protected void onNetFailed(int sequence) {
    }

    private void loadGroupList() {
        String requestUrl;
        // The URL depends on mode and type: publish mode uses getRelateClasses or getRelateGroups,
        // and home mode uses getClassesList or getGroupsList.
        if(typeFrom==TYPE_PUBLISH_HOMEWORK_ACTIVITY){
            if(groupType==TYPE_CLASS){
                requestUrl=Urls.getRelateClasses;
            }else{
                requestUrl=Urls.getRelateGroups;
            }
        }else{
            if(groupType==TYPE_CLASS){
                requestUrl=Urls.getClassesList;
            }else{
                requestUrl=Urls.getGroupsList;
            }
        }


        // No parameters are sent; the callback parses the body with Gson as a BaseGetResponseModel
        // that wraps a list of GetClassesGroupListResponseModel.
        getRequest(requestUrl, null,
                new BaseGetResponseCallback(activity,
                        new TypeToken<BaseGetResponseModel<ArrayList<GetClassesGroupListResponseModel>>>() {
                        }.getType(), gson, 50001) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel payloadModel) {
                        // The list is replaced, sorted in place and redrawn. Selections are held
                        // by departmentId, so they survive a reload or a new order.
                        groups = (ArrayList<GetClassesGroupListResponseModel>) payloadModel.values;
                        Collections.sort(groups,comparator);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestFailedOpt() {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from another screen shows the server's
        // current list.
        loadGroupList();
    }
}
