/*
 * Shows a department's student list fetched from the server, with name search, three sort orders
 * and, for the teacher role with fromType 2, a manage mode for adding and deleting group members.
 * initData reads the intent extras and builds the comparators and the list adapter. initView wires
 * the buttons, the search box and the sort popup, then starts the first fetch. initMenu makes the
 * toolbar item either open the sort popup or toggle manage mode. All of these share the students
 * list the adapter shows, allStudents as the search source, the sortSelected flags and manageMode,
 * and they call notifyDataSetChanged after changing them so the list redraws.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter.BaseViewHolder;
import com.torlanex.android.zuoyejun.callbacks.IntValueListener;
import com.torlanex.android.zuoyejun.callbacks.TrackedMenuItemListener;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.DeleteGroupMemberRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.GetStudentListRequestModel;
import com.torlanex.android.zuoyejun.net.model.response.GetStudentListResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.ColorUtils;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.popupmenu.CustomPopupMenu;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NameListActivity extends BaseActivity {

  @Override protected int getLayoutId() {
    return R.layout.activity_namelist;
  }

  /**
   * Reads roleType and fromType, so it returns the manage menu only after initData has set them.
   * Every other combination of role and fromType gets the sort menu.
   */
  @Override protected int getMenuId() {
    if (roleType == Utils.USER_TYPE_TECHER && fromType == 2) {
      return R.menu.menu_signle_add_manage;
    }
    return R.menu.menu_signle_sort_with_text;
  }

  private RecyclerView            recyclerView;
  private CustomPopupMenu         sortPopupMenu;
  private EditText                searchEditText;//搜索框
  private Button                  deleteButton;
  private Button                  addAllButton;
  /**
   * The list the adapter draws. It is either the same list object as allStudents or a new filtered
   * list built by the search box.
   */
  List<GetStudentListResponseModel> students        = new ArrayList<GetStudentListResponseModel>();
  //升序的比较器
  private Comparator<GetStudentListResponseModel> nameComparator;
  private Comparator<GetStudentListResponseModel> submitTimeComparator;
  private Comparator<GetStudentListResponseModel> correctRateComparator;

  public static final String USERID = "userId";

  private int          roleType;
  private int          fromType;
  private String       titleName;
  private MenuItem     sortMenuItem;
  private String       departmentId;
  private final int     firstSortIndex = 1;
  private final int     secondSortIndex = 2;
  private final int     thirdSortIndex = 3;
  private boolean         manageMode     = false;
  private ArrayList<GetStudentListResponseModel> checkedStudents = new ArrayList<GetStudentListResponseModel>();
  private final int              initialMode    = 1;
  /**
   * Source list for searching. After each fetch it is the same list as students.
   */
  private ArrayList<GetStudentListResponseModel> allStudents = new ArrayList<GetStudentListResponseModel>();
  private ItemClickRecyclerAdapter studentAdapter;

  /**
   * fromType selects the behaviour of the screen: 1 hides the bottom button bar, 2 with the
   * teacher role enables manage mode, and 3 turns a tap into a chat and hides the toolbar item.
   */
  public static void startActivity(Activity activity, String titleName, int fromType,
      String departmentId) {
    Intent it = new Intent(activity, NameListActivity.class);
    it.putExtra("titlename", titleName);
    it.putExtra("fromtype", fromType);
    it.putExtra("departmentId", departmentId);
    activity.startActivity(it);
  }
  @Override protected void initData(Bundle savedInstanceState) {
    // Name order is what loadStudentList applies after every fetch, so the first popup row starts
    // checked.
    sortSelected[0] = true;
    titleName = getIntent().getExtras().getString("titlename");
    roleType = AppPropertyHelper.getUserType(appProperty);
    if (getIntent().getExtras() != null) {
      fromType = getIntent().getExtras().getInt("fromtype");
    } else {
      fromType = 1;
    }
    departmentId = getIntent().getExtras().getString("departmentId");
    // Orders names by the values getPYCharAtIndex returns at positions 0, 1 and 2, ascending.
    // Negating second - first gives first - second. For example, values 3 and 5 at position 0 give 5 - 3
    // = 2, which returns -2, so first is placed ahead. Names that tie at all three positions return 0,
    // and the stable Collections.sort keeps their previous order.
    nameComparator = new Comparator<GetStudentListResponseModel>() {
      @Override public int compare(GetStudentListResponseModel first, GetStudentListResponseModel second) {
        int firstWordCompare = StringUtils.getPYCharAtIndex(second.name,0) - StringUtils.getPYCharAtIndex(first.name,0);
        if(firstWordCompare!=0){
          return -firstWordCompare;
        } else{
          int secondWordCompare = StringUtils.getPYCharAtIndex(second.name,1) - StringUtils.getPYCharAtIndex(first.name,1);
          if(secondWordCompare!=0){
            return -secondWordCompare;
          } else{
            int thirdWordCompare = StringUtils.getPYCharAtIndex(second.name, 2) - StringUtils.getPYCharAtIndex(first.name,2);
            return -thirdWordCompare;
          }
        }
      }
    };
    // Ascending by submit time, so the oldest submission comes first.
    submitTimeComparator = new Comparator<GetStudentListResponseModel>() {
      @Override
      public int compare(GetStudentListResponseModel o1, GetStudentListResponseModel o2) {
        return Long.compare(o1.newestHomeworkSubmitTime, o2.newestHomeworkSubmitTime);
      }
    };
    // Returns o1 - o2, which sorts ascending by correct rate. For example, rates 80 and 60 give
    // 20, so the student with 60 is placed first.
    correctRateComparator = new Comparator<GetStudentListResponseModel>() {
      @Override
      public int compare(GetStudentListResponseModel o1, GetStudentListResponseModel o2) {
        return -(o2.homeworkCorrectRate - o1.homeworkCorrectRate);
      }
    };
    studentAdapter = new ItemClickRecyclerAdapter() {
      @Override protected int getItemLayout(int position) {
        // The header layout is used only for row 0, and only while the teacher with fromType 2 is
        // in manage mode. Every other row uses the student layout.
        if (roleType == Utils.USER_TYPE_TECHER && fromType == 2 && position == 0
            && manageMode) {
          return R.layout.item_name_list_teacher_group;
        }
        return R.layout.item_name_list_student;
      }

      @Override public int getItemCount() {
        // Manage mode adds one row for the add-members entry. In all other cases the row count
        // equals the student count.
        if (roleType == Utils.USER_TYPE_TECHER && fromType == 2 && manageMode) {
          return students.size() + 1;
        } else if (roleType == Utils.USER_TYPE_STUDENT) {
          return students.size();
        }
        return students.size();
      }

      @Override
      protected void onBindItem(BaseViewHolder holder, int position) {

        if (roleType == Utils.USER_TYPE_TECHER && fromType == 2 && position == 0
            && manageMode) {
          ImageView iv = holder.getView(R.id.iv_newslist);
          LinearLayout ll = holder.getView(R.id.ll_item);
          if (manageMode) {
            ll.setVisibility(View.VISIBLE);
          } else {
            ll.setVisibility(View.GONE);
          }

          TextView tv = holder.getView(R.id.tv_newslist);
          iv.setImageDrawable(
              DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_answer_add_blank,
                  com.lm.android.utils.R.color.colorPrimary));

          tv.setText(getResources().getString(R.string.add_members));
        } else {
          // in manage mode the first row is the "add members" entry
          if (roleType == Utils.USER_TYPE_TECHER && fromType == 2 && manageMode) {
            // For example, with three students in manage mode there are four rows, and adapter
            // position 2 maps to students index 1.
            position -= 1;
          }
          CheckBox cbx = holder.getView(com.hyphenate.easeui.R.id.checkbox);
          GetStudentListResponseModel response = students.get(position);
          TextView tv = holder.getView(R.id.tv_newslist);
          ImageView ivHead = holder.getView(R.id.iv_newslist);
          ImageView iv = holder.getView(R.id.iv_newslist_ic);
          tv.setText(response.name);
          iv.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(),
              R.mipmap.ic_class_namelist, R.color.color_light_gray));
          // With no avatar but a non-empty name, the name is drawn into a bitmap in a colour
          // derived from that name and shown as a circle.
          if(StringUtils.isEmpty(response.avatar)&&!StringUtils.isEmpty(response.name)){
            Bitmap bitmap = StringUtils.StringToBitmap(response.name, getResources().getDimensionPixelSize(R.dimen.text_to_bitmap_textsize), ColorUtils.getColorFromString(response.name));
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(),bitmap);
            roundedBitmapDrawable.setCircular(true);
            ivHead.setImageDrawable(roundedBitmapDrawable);
          }
          // Checkboxes show only in manage mode. Their state comes from each model's isChecked,
          // which tapping a row and the add-all button both change.
          cbx.setVisibility(manageMode ? View.VISIBLE : View.GONE);
          cbx.setChecked(students.get(position).isChecked);
        }
      }
    };
    // value is the adapter position. It indexes students directly, except in manage mode, where
    // the add-members row shifts it by one.
    studentAdapter.setItemClickListener(new IntValueListener() {
      @Override public void onValueChanged(int value) {
        // In fromType 3, tapping a student opens a chat with that student and closes this screen.
        if (fromType == 3) {
          ChatActivity.start(activity, students.get(value).userId, students.get(value).name);
          finish();
          return;
        } else {
          if (roleType == Utils.USER_TYPE_TECHER && fromType == 2 && manageMode) {
            if (value == 0) {
              //点击添加按钮，到添加成员的界面。
              Intent intent = new Intent(activity, SelectStudentActivity.class);
              intent.putExtra("departmentId", departmentId);
              // Uses request code 1. onActivityResult reloads the list on RESULT_OK without
              // checking the request code.
              startActivityForResult(intent, 1);
            }else{
              if(manageMode){
                // The offset undoes the add-members row, so adapter row 1 toggles students index
                // 0.
                students.get(value-1).isChecked = !students.get(value-1).isChecked;
                studentAdapter.notifyDataSetChanged();
              }
            }
          } else {
            //进入到学生的详情界面
            Intent intent = new Intent(activity, StudentDetailsActivity.class);
            intent.putExtra("userId", students.get(value).userId);
            intent.putExtra("departmentId", departmentId);
            intent.putExtra("name", students.get(value).name);
            startActivity(intent);
          }
        }
      }
    });
  }

  @Override protected void initView() {
    enableHomeUp();
    setToolbarTitle(titleName);
    deleteButton = findViewById(R.id.btn_del);
    addAllButton = findViewById(R.id.btn_addall);
    LinearLayout ll_btn = findViewById(R.id.ll_btn);
    // fromType 1 hides the bar holding the delete and add-all buttons.
    if (fromType == 1) {
      ll_btn.setVisibility(View.GONE);
    }
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        new android.support.v7.app.AlertDialog.Builder(activity).setMessage(getResources().getString(R.string.confirm_delete_students))
            .setPositiveButton(getString(com.hyphenate.easeui.R.string.confirm), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                ArrayList<GetStudentListResponseModel> responseModels = new ArrayList<GetStudentListResponseModel>();
                responseModels.clear();
                // Gathers every checked student from the list currently shown, which can be a
                // search-filtered subset.
                for(GetStudentListResponseModel responseModel : students){
                  if(responseModel.isChecked){
                    responseModels.add(responseModel);
                  }
                }
                // Refuses when every shown student is checked, so the group keeps at least one
                // member. An empty list also takes this branch, because 0 equals 0.
                if(responseModels.size()==students.size()){
                  ToastUtils.showShortToast(activity,getResources().getString(R.string.at_least_one_member_in_group));
                }else{
                  showLoadingDialog();
                  // deleteStudents dismisses the dialog, shows a toast and returns when nothing is
                  // checked.
                  deleteStudents(responseModels);
                  dialog.dismiss();
                }
              }
            })
            .setNegativeButton(getString(com.hyphenate.easeui.R.string.cancel), new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
            .show();
        studentAdapter.notifyDataSetChanged();
      }
    });
    // Checks every shown student. If delete is confirmed afterwards, the all-checked rule refuses
    // it and nothing is removed.
    addAllButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        for(GetStudentListResponseModel responseModel : students){
          responseModel.isChecked = true;
        }
        studentAdapter.notifyDataSetChanged();
      }
    });
    ImageView iv = findViewById(R.id.iv_search);
    iv.setImageDrawable(
        DrawableUtils.getDrawableStateListRes(getResources(), R.drawable.ic_search,
            com.lm.android.utils.R.color.colorPrimary));
    searchEditText = findViewById(R.id.edittext);
    // The popup and its three-row list are built once here. Afterwards, the toolbar item only
    // shows or dismisses the popup.
    View popupView = View.inflate(activity, R.layout.classlist_checkbox, null);
    sortPopupMenu = new CustomPopupMenu(activity, popupView, 0);
    RecyclerView popupRecyclerView = popupView.findViewById(R.id.recycler_view);
    popupRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    final ItemClickRecyclerAdapter sortAdapter = new ItemClickRecyclerAdapter() {
      @Override protected int getItemLayout(int position) {
        return R.layout.student_namelist_menu_item;
      }

      @Override public int getItemCount() {
        // One row per sort order. Row positions match the indexes of the student_name_list strings
        // and of the sortSelected flags.
        return 3;
      }

      @Override protected void onBindItem(BaseViewHolder holder, int position) {
        String[] sortMenuTitles = getResources().getStringArray(R.array.student_name_list);
        TextView midTextView = holder.getView(com.lm.android.utils.R.id.title);
        CheckBox cb = holder.getView(com.hyphenate.easeui.R.id.checkbox);
        midTextView.setText(sortMenuTitles[position]);
        cb.setChecked(sortSelected[position]);
        if (sortSelected[position]) {
          cb.setBackground(
              DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_radio_button_normal,
                  com.lm.android.utils.R.color.colorPrimary));
        } else {
          cb.setBackground(
              DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_radio_button_selected,
                  com.lm.android.utils.R.color.colorPrimary));
        }
      }
    };
    sortAdapter.setItemClickListener(new IntValueListener() {
      @Override public void onValueChanged(int value) {
        // Each case below sets all three flags, so exactly one stays true. This toggle therefore
        // has no lasting effect for positions 0 to 2.
        sortSelected[value] = !sortSelected[value];
        switch(value){
          case 0:
            // Sorts students in place. The popup stays open; only the toolbar item dismisses it.
            Collections.sort(students, nameComparator);
            sortSelected[0] = true;
            sortSelected[1] = false;
            sortSelected[2] = false;
            sortAdapter.notifyDataSetChanged();
            studentAdapter.notifyDataSetChanged();
            break;
          case 1:
            Collections.sort(students,submitTimeComparator);
            sortSelected[0] = false;
            sortSelected[1] = true;
            sortSelected[2] = false;
            sortAdapter.notifyDataSetChanged();
            studentAdapter.notifyDataSetChanged();
            break;
          case 2:
            sortSelected[0] = false;
            sortSelected[1] = false;
            sortSelected[2] = true;
            sortAdapter.notifyDataSetChanged();
            Collections.sort(students,correctRateComparator);
            studentAdapter.notifyDataSetChanged();
            break;
          default:
            break;
        }
      }
    });
    popupRecyclerView.setAdapter(sortAdapter);
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setAdapter(studentAdapter);
    // First fetch. Its callback sorts by name and dismisses the loading dialog.
    loadStudentList();
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start,
          int before, int count) {

        ArrayList<GetStudentListResponseModel> temporaryList = new ArrayList<GetStudentListResponseModel>();

        // Clearing the box fetches the whole list again from the server. As a result, any sort
        // other than name order is replaced by name order.
        if(StringUtils.isEmpty(s.toString())){
          loadStudentList();
        }else {
          // count is the number of characters just inserted. A pure deletion that leaves text
          // behind restores the full allStudents list rather than filtering it.
          if(count==0){
            students = allStudents;
          }else{
            for(int i = 0;i<allStudents.size();i++){
              // Keeps students whose name contains the whole current text. For example, the text
              // "an" keeps every name with "an" anywhere in it.
              if(allStudents.get(i).name.contains(s)){
                temporaryList.add(allStudents.get(i));
              }
            }
            // students now points to a new list, so sorting it no longer reorders allStudents.
            students = temporaryList;
          }
          studentAdapter.notifyDataSetChanged();
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  @Override protected void initMenu(Menu menu) {
    sortMenuItem = menu.findItem(R.id.sorts);
    // fromType 3 hides the item, so neither sorting nor manage mode is reachable there.
    if (fromType == 3) {
      sortMenuItem.setVisible(false);
    }
    sortMenuItem.setOnMenuItemClickListener(new TrackedMenuItemListener(activity, tag) {
      @Override public void handleMenuItem(MenuItem item) {
        // For the teacher with fromType 2, the item toggles manage mode instead of opening the
        // sort popup. The title is set to the label of the next action before the flag flips.
        if (roleType == Utils.USER_TYPE_TECHER && fromType == 2) {
          if (manageMode) {
            sortMenuItem.setTitle(getString(R.string.manager));
          } else {
            sortMenuItem.setTitle(getString(R.string.done));
          }
          manageMode = !manageMode;
          // The delete and add-all buttons are visible only while manage mode is on. Redrawing the
          // list adds or removes the header row and the checkboxes.
          deleteButton.setVisibility(manageMode ? View.VISIBLE : View.GONE);
          addAllButton.setVisibility(manageMode ? View.VISIBLE : View.GONE);
          studentAdapter.notifyDataSetChanged();
          return;
        }
        if (sortPopupMenu.isShowing()) {
          sortPopupMenu.dismiss();
        } else {
          sortPopupMenu.showAsDropDown(toolbar, 0, 0);
        }
      }
    });
  }

  /**
   * One selection flag per sort row, indexed like the popup rows. The sort row binder reads them
   * to draw each radio button.
   */
  boolean[] sortSelected = new boolean[3];


  @Override protected void onViewClick(View view) {

  }

  @Override protected void onBackAction() {
    finish();
  }

  @Override protected void onNetSuccess(int requestCode) {
  }

  @Override protected void onNetFailed(int requestCode) {
  }

  /**
   * Fetches the department's students with request code 50001. On success, students and
   * allStudents refer to the same list, so sorting students also reorders allStudents until a
   * search replaces students. The loading dialog is dismissed here, on success or failure.
   */
  private void loadStudentList() {
    GetStudentListRequestModel reqModel = new GetStudentListRequestModel(departmentId);
    Type type = new TypeToken<BaseGetResponseModel<ArrayList<GetStudentListResponseModel>>>() {
    }.getType();
    getRequest(Urls.getStudentList, reqModel,
        new BaseGetResponseCallback(activity, type, gson, 50001) {

          @Override public void onGetDatas(BaseGetPayloadModel datas) {
            students = (ArrayList<GetStudentListResponseModel>) datas.values;
            allStudents = (ArrayList<GetStudentListResponseModel>) students;
            Collections.sort(students,nameComparator);
            studentAdapter.notifyDataSetChanged();
            dismissLoadingDialog();
          }

          @Override public void onRequestFailedOpt() {
            dismissLoadingDialog();
          }
        });
  }

  /**
   * The parameter shadows the students field, which is why the success callback reaches the field
   * through NameListActivity.this.
   */
  private void deleteStudents(List<GetStudentListResponseModel> students) {
    if (ListUtils.isEmpty(students)) {
      dismissLoadingDialog();
      ToastUtils.showShortToast(activity,getResources().getString(R.string.select_at_least_one_student));
      return;
    }
    StringBuilder stringBuilder = new StringBuilder();
    for(GetStudentListResponseModel m: students){
      // Joins the user ids with underscores. For example, ids 7 and 9 build "7_9_", and the next
      // steps trim that to "7_9".
      stringBuilder.append(m.userId.toString() + "_");
    }
    DeleteGroupMemberRequestModel reqModel = new DeleteGroupMemberRequestModel();
    reqModel.departmentId = departmentId;
    // The early return guarantees at least one id, so there is always a trailing underscore to
    // remove here.
    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
    reqModel.roleTypeId = stringBuilder.toString().trim();
    Type type = new TypeToken<BaseGetResponseModel<JsonNull>>() {
    }.getType();
    postRequest(Urls.deleteGroupMember, reqModel,
        new BaseGetResponseCallback(activity, type, gson, 50001) {
          @Override public void onGetDatas(BaseGetPayloadModel datas) {
            // Clears the shown list before the refetch. loadStudentList later dismisses the
            // loading dialog opened by the confirm button.
            NameListActivity.this.students.clear();
            loadStudentList();
          }

          @Override public void onRequestFailedOpt() {
            dismissLoadingDialog();
          }
        });

  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any successful result, including one from SelectStudentActivity, clears the list and
    // refetches it.
    if (resultCode == RESULT_OK) {
      students.clear();
      loadStudentList();
    }
  }
}
