/*
 * Shows a class's or classmate group's basic details as a list: a header row with the avatar and
 * number, then menu rows that open the teacher list, name list, homework history or class notes.
 * newInstance packs the department name, id and list type into arguments. initData reads them,
 * picks label arrays by user role, and builds the adapter and its click routing. initView attaches
 * that adapter and sends one request for class or group details, whose first record replaces
 * classInfo or groupInfo before the whole list is rebound.
 */
package com.torlanex.android.zuoyejun.fragments.classes;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.classes.ClassNotesActivity;
import com.torlanex.android.zuoyejun.activities.classes.MyTeacherActivity;
import com.torlanex.android.zuoyejun.activities.classes.NameListActivity;
import com.torlanex.android.zuoyejun.activities.homework.HomeworkHistoryActivity;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.GetClassBasicRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.GetGroupBasicRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetClassBasicResponceModel;
import com.torlanex.android.zuoyejun.net.model.response.GetGroupBasicResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.utils.glide.AvatarTransformation;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.torlanex.android.zuoyejun.widgets.DividerDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 详情基本信息
 */
public class ClassInfoFragment extends BaseFragment {
    //部门名称
    private String departmentName;
    //我的班级收到的部门Id
    private String departmentId;
    /**
     * Compared against classType and groupType; it decides the header layout, the label arrays,
     * the row count and which request initView sends.
     */
    private int fromType;       //1.班级 ，2.同学组

    private RecyclerView recyclerView;
    private ItemClickRecyclerAdapter adapter;

    private String[] studentItems;
    private String[] groupItems;
    /**
     * Labels for users who are not students: the teacher array when fromType is classType, the
     * group array otherwise.
     */
    private String[] memberItems;

    /**
     * Used only for a student viewing a class, indexed by row minus one, so it needs at least as
     * many entries as studentItems has labels.
     */
    private int[] fullIconIds = new int[]{
            R.drawable.ic_teacher, R.drawable.ic_studentlist,
            R.drawable.ic_homework_history,
            R.drawable.ic_class_noties,
    };

    /**
     * Used for every other role and list combination, including teacher class lists, so its three
     * entries cover rows 1 to 3 of those lists.
     */
    private int[] groupIconIds = new int[]{
            R.drawable.ic_studentlist,
            R.drawable.ic_homework_history,
            R.drawable.ic_class_noties,
    };

    private int identityType;                   //用户身份的类型    1.老师    2.学生（老师和学生看到的内容不一样）
    /**
     * classType (1) and groupType (2) are the values expected in the from_type argument.
     */
    private int classType = 1;                  //班级类型
    private int groupType = 2;                  //同学组类型


    /**
     * The keys written here must match the ones initData reads; note that the type is stored under
     * "from_type", not "fromType".
     */
    public static ClassInfoFragment newInstance(String departmentName, String departmentId, int fromType) {
        ClassInfoFragment infoFragment = new ClassInfoFragment();
        Bundle args = new Bundle();
        args.putString("departmentName", departmentName);
        args.putString("departmentId", departmentId);
        args.putInt("from_type", fromType);
        infoFragment.setArguments(args);
        return infoFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_info;
    }

    /**
     * initData later overwrites departmentName from the arguments, so a value set here before
     * initData runs does not last.
     */
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments() returns null when the fragment was not given arguments, so it should be
        // created through newInstance.
        departmentName = getArguments().getString("departmentName");
        fromType = getArguments().getInt("from_type");
        departmentId = getArguments().getString("departmentId");
        identityType = AppPropertyHelper.getUserType(appProperty);

        studentItems = getResources().getStringArray(R.array.classinfo_basic_student);
        groupItems = getResources().getStringArray(R.array.classinfo_basic_group);
        memberItems = getResources().getStringArray(fromType == classType ? R.array.classinfo_basic_teacher : R.array.classinfo_basic_group);
        adapter = new ItemClickRecyclerAdapter() {
            @Override
            protected int getItemLayout(int i) {
                // Position 0 gets the header layout and all later positions get the menu-row
                // layout; onBindItem branches on the same index.
                return i == 0 ? R.layout.item_class_info_image : R.layout.item_class_info_item;
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int i) {
                // These lookups store into fields shared by all bind calls; each bind reassigns
                // them before using them.
                itemImageView = holder.getView(com.shanbay.mock.api.R.id.image);
                itemTextView = holder.getView(R.id.item_classinfo_tv);
                if (i != 0) {
                    int iconResId;
                    if (identityType == Utils.USER_TYPE_STUDENT) {
                        if (fromType == classType) {
                            // 完整班级
                            itemTextView.setText(studentItems[i - 1]);
                            // Example: row 2 of a student's class list shows studentItems[1] with
                            // fullIconIds[1].
                            iconResId = fullIconIds[i - 1];
                        } else {
                            // 普通班级/同学组
                            itemTextView.setText(groupItems[i - 1]);
                            iconResId = groupIconIds[i - 1];
                        }
                    } else {
                        if (fromType == classType) {
                            itemTextView.setText(memberItems[i - 1]);
                            // A teacher's class list pairs the teacher labels with the group
                            // icons, not fullIconIds.
                            iconResId = groupIconIds[i - 1];
                        } else {
                            itemTextView.setText(groupItems[i - 1]);
                            iconResId = groupIconIds[i - 1];
                        }
                    }
                    itemImageView.setImageResource(iconResId);
                } else {
                    RelativeLayout rlClass = holder.getView(R.id.view_class);
                    RelativeLayout rlGroup = holder.getView(R.id.view_group);
                    ImageView ivClassAvatar = holder.getView(R.id.iv_classinfo);
                    TextView tvClassName = holder.getView(R.id.tv_classinfo);
                    ImageView ivGroupAvatar = holder.getView(R.id.iv_groupinfo);
                    TextView tvGroupNum = holder.getView(R.id.tv_group_number);
                    TextView tvGroupCreator = holder.getView(R.id.tv_group_creator);

                    // The header layout holds both the class and group blocks; only the one
                    // matching fromType is made visible.
                    if (fromType == classType) {
                        rlClass.setVisibility(View.VISIBLE);
                        rlGroup.setVisibility(View.GONE);
                        // Until loadClassBasic answers, classInfo is the empty model from its
                        // field initializer, so Glide shows the placeholder until
                        // notifyDataSetChanged rebinds this row.
                        Glide.with(activity).load(classInfo.avatar)
                                .placeholder(R.drawable.icon_group)
                                .transform(new AvatarTransformation(activity))
                                .into(ivClassAvatar);
                        // The class number is appended to a localized prefix string.
                        tvClassName.setText(getResources().getString(R.string.class_num) + classInfo.classNumber);
                    } else {
                        // Any fromType other than classType is treated as a group here.
                        Glide.with(activity).load(groupInfo.avatar)
                                .placeholder(R.drawable.icon_group)
                                .transform(new AvatarTransformation(activity))
                                .into(ivGroupAvatar);
                        tvGroupNum.setText(getResources().getString(R.string.group_num) + groupInfo.classNumber);
                        tvGroupCreator.setText(getResources().getString(R.string.creator) + groupInfo.createrName);
                        rlClass.setVisibility(View.GONE);
                        rlGroup.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public int getItemCount() {
                // The count is the number of labels plus one for the header, for example three
                // group labels give four rows.
                if (fromType == groupType) {
                    return groupItems.length + 1;
                }
                return identityType == Utils.USER_TYPE_STUDENT ? (studentItems.length + 1) : (memberItems.length + 1);
            }
        };

        adapter.setItemClickListener(new IntValueListener() {
            @Override
            public void onValueChanged(int value) {
                // Value 0 is ignored, matching the header at index 0; the other values follow the
                // row order used for the labels.
                if (value != 0) {
                    // The teacher branch does not check fromType, so classes and groups get the
                    // same three targets.
                    if (identityType == Utils.USER_TYPE_TECHER) {          //老师
                        switch (value) {
                            case 1:           //学生名单
                                NameListActivity.startActivity(activity, departmentName, fromType, departmentId);
                                break;
                            case 2:           //作业历史
                                HomeworkHistoryActivity.open(activity, departmentId, true);
                                break;
                            case 3:          //课堂笔记
                                ClassNotesActivity.start(activity, departmentId);
                                break;
                            default:
                                break;
                        }
                    } else if (identityType == Utils.USER_TYPE_STUDENT) {          //学生
                        // A student in a class has four targets, starting with the teacher list,
                        // one more than the group case below.
                        if (fromType == classType) {
                            switch (value) {
                                case 1:            //老师名单
                                    MyTeacherActivity.start(activity, departmentId);
                                    break;
                                case 2:            //学生名单
                                    NameListActivity.startActivity(activity, departmentName, fromType, departmentId);
                                    break;
                                case 3:           //作业历史
                                    HomeworkHistoryActivity.open(activity, departmentId, true);
                                    break;
                                case 4:          //课堂笔记
                                    ClassNotesActivity.start(activity, departmentId);
                                    break;
                                default:
                                    break;
                            }
                        } else if (fromType == groupType) {
                            switch (value) {
                                case 1:            //学生名单
                                    NameListActivity.startActivity(activity, departmentName, fromType, departmentId);
                                    break;
                                case 2:            //作业历史
                                    HomeworkHistoryActivity.open(activity, departmentId, true);
                                    break;
                                case 3:           //课堂笔记
                                    ClassNotesActivity.start(activity, departmentId);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void initView(View rootView) {
        // The adapter must already exist from initData, because it is attached here and the
        // requests below notify it.
        recyclerView = rootView.findViewById(R.id.recycler_view_classinfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(getActivity(),
                R.drawable.recycle_line_divider_fine));
        recyclerView.setAdapter(adapter);

        // 请求班级/同学组详情
        if (fromType == classType) {
            // Only classType loads class details; any other fromType falls through to the group
            // request.
            loadClassBasic(departmentId);
        } else {
            loadGroupBasic(departmentId);
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Request codes are not handled here; both loads deliver their results through their own
     * callbacks instead.
     */
    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /**
     * Scratch references reused by onBindItem for whichever row it is binding at the moment.
     */
    private ImageView itemImageView;
    private TextView itemTextView;


    private ArrayList<GetGroupBasicResponseModel> groupList = new ArrayList<>();
    private ArrayList<GetClassBasicResponceModel> classList = new ArrayList<>();
    /**
     * These start as empty models, so the header can bind before any response without a null
     * reference.
     */
    private GetClassBasicResponceModel classInfo = new GetClassBasicResponceModel();
    private GetGroupBasicResponseModel groupInfo = new GetGroupBasicResponseModel();

    //用部门id请求同学组详情
    private void loadGroupBasic(String departmentId) {
        // The group request model takes the department id through its constructor.
        final GetGroupBasicRequestModel model = new GetGroupBasicRequestModel(departmentId);
        final String url = Urls.getGroupBasic;
        // The TypeToken keeps the full generic type, so gson can parse the response envelope into
        // a list of group models.
        final Type type = new TypeToken<BaseGetResponseModel<ArrayList<GetGroupBasicResponseModel>>>() {
        }.getType();

        @SuppressWarnings("unchecked")
        BaseGetResponseCallback callback = new BaseGetResponseCallback(activity,
                type, gson, 50001) {
            @Override
            public void onRequestFailedOpt() {
            }


            @Override
            public void onGetDatas(BaseGetPayloadModel payloadModel) {
                //获取的数据返回至此
                groupList = (ArrayList<GetGroupBasicResponseModel>) payloadModel.values;
                // Only the first returned record feeds the header; groupList keeps the whole list.
                groupInfo = groupList.get(0);
                // This rebinds every row, the header included, so the new avatar and numbers
                // appear.
                adapter.notifyDataSetChanged();
            }
        };
        getRequest(url, model, callback);
    }

    private void loadClassBasic(String departmentId) {
        // Unlike the group model, the class model is built empty and gets its departmentId set
        // afterwards.
        final GetClassBasicRequestModel model = new GetClassBasicRequestModel();
        model.departmentId = departmentId;
        final String url = Urls.getClassBasic;

        // Same envelope shape as the group request, but parsed into class models.
        final Type type = new TypeToken<BaseGetResponseModel<ArrayList<GetClassBasicResponceModel>>>() {
        }.getType();

        @SuppressWarnings("unchecked")
        BaseGetResponseCallback callback = new BaseGetResponseCallback(activity,
                type, gson, 50001) {
            @Override
            public void onRequestFailedOpt() {
            }

            @Override
            public void onGetDatas(BaseGetPayloadModel payloadModel) {
                //获取的数据返回至此
                classList = (ArrayList<GetClassBasicResponceModel>) payloadModel.values;
                // As with groups, the first record becomes the header data.
                classInfo = classList.get(0);
                adapter.notifyDataSetChanged();
            }
        };
        // getRequest is handed the url, model and callback; onGetDatas runs when data comes back.
        getRequest(url, model, callback);
    }

}
