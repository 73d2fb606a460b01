/*
 * Lets a student pick one elective course and drop it again. getElectiveByStudent loads the
 * student's current elective, fills the course card and the button, and then calls
 * getElectiveTime, which sets canChoose according to whether selection is open. A Handler repeats
 * that check every five seconds from onResume until onStop. Tapping the card opens the detail
 * screen with request code 1, and its result becomes selectedCourse. The button then posts either
 * the choice or the drop, and each success reloads the elective. Two flags, hasSelectedClass and
 * canChoose, gate the clicks, and setButtonState applies the styles.
 */
package com.torlanex.android.zuoyejun.tly.activities.study.chooseclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.AddMoblieElectiveStudentRelaRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.DelElectiveStudentRelaRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetElectiveTimeRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.GetStudentElectiveRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetElectiveTimeResponseModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.GetStudentElectiveResponseModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.QueryElectivCourseResponseModel;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.ListUtils;

import java.util.ArrayList;

/**
 * 类名称：TLYChooseClassActivity
 * 类描述：选课页面
 */
public class TLYChooseClassActivity extends BaseActivity {

    private RelativeLayout classContainer;
    private TextView classNameView;
    private TextView teacherView;
    private TextView timeView;
    private TextView addressView;
    private ImageView trigonImage;
    private Button chooseButton;
    private LinearLayout classNameLayout;
    /**
     * True when the server reports an elective for this student. Only getElectiveByStudent sets
     * it, and the click handling reads it to choose between picking and dropping.
     */
    private boolean hasSelectedClass;
    /**
     * Message code for the repeating selection-time check. onStop also uses it to cancel pending
     * checks.
     */
    private final int REFRESH_ELECTIVE_TIME = 1000;
    /**
     * Starts false, so until the first getElectiveTime response every click only shows the
     * out-of-time toast.
     */
    private boolean canChoose = false;

    /**
     * The course to add or drop. It starts as an empty model and is set to null when the student
     * has no elective. It gets its courseId from a loaded elective and is replaced by any course
     * the detail screen returns.
     */
    private QueryElectivCourseResponseModel selectedCourse = new QueryElectivCourseResponseModel();

    public final int GRAY_CHOOSECLASS = 0;    //灰色button的选课

    public final int BLUE_CHOOSECLASS = 1;  //蓝色button的选课

    public final int GRAY_DROPCLASS = 2;    //灰色button的退课

    public final int RED_DROPCLASS = 3;     //红色button的退课

    /**
     * Styles the course name area by canChoose: the normal style when selection is open, the blue
     * style when it is closed. Styles the button by state: choose on gray or blue, drop on gray or
     * red. Any other value falls back to gray choose. canChoose is read at call time, so the name
     * area only changes on the next call after the flag changes.
     */
    public void setButtonState(int state) {
        if (canChoose) {
            trigonImage.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_trigon, R.color.textcolor));
            classNameView.setTextColor(getResources().getColor(R.color.title_color));
            classNameLayout.setBackground(getResources().getDrawable(R.drawable.bg_textview_class_name));
        } else {
            trigonImage.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_trigon, R.color.color_chooseclass_class_name));
            classNameView.setTextColor(getResources().getColor(R.color.color_chooseclass_class_name));
            classNameLayout.setBackground(getResources().getDrawable(R.drawable.bg_textview_class_name_blue));
        }
        switch (state) {
            case GRAY_CHOOSECLASS:
                chooseButton.setBackground(getResources().getDrawable(R.drawable.bg_button_chooseckass_gray));
                chooseButton.setText(R.string.tly_choose_class);
                break;
            case BLUE_CHOOSECLASS:
                chooseButton.setBackground(getResources().getDrawable(R.drawable.bg_button_chooseckass_blue));
                chooseButton.setText(R.string.tly_choose_class);
                break;
            case GRAY_DROPCLASS:
                chooseButton.setBackground(getResources().getDrawable(R.drawable.bg_button_chooseckass_gray));
                chooseButton.setText(R.string.tly_drop_class);
                break;
            case RED_DROPCLASS:
                chooseButton.setBackground(getResources().getDrawable(R.drawable.bg_button_chooseckass_red));
                chooseButton.setText(R.string.tly_drop_class);
                break;
            default:
                chooseButton.setBackground(getResources().getDrawable(R.drawable.bg_button_chooseckass_gray));
                chooseButton.setText(R.string.tly_choose_class);
                break;
        }
    }

    /**
     * Opens the screen with an empty extras bundle, and initData reads nothing from it.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, TLYChooseClassActivity.class);
        Bundle aBundle = new Bundle();
        intent.putExtras(aBundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_chooseclass;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts the check loop at once. onStop removes the pending message, so the
        // polling pauses while the screen is stopped.
        refreshHandler.sendEmptyMessage(REFRESH_ELECTIVE_TIME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        refreshHandler.removeMessages(REFRESH_ELECTIVE_TIME);
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setTitle(R.string.course);

        classContainer = findViewById(R.id.linearlayout);
        classNameLayout = findViewById(R.id.ll_class_name);
        classNameView = findViewById(R.id.tv_class_name);
        teacherView = findViewById(R.id.tv_teacher);
        timeView = findViewById(R.id.tv_time);
        addressView = findViewById(R.id.tv_address);
        trigonImage = findViewById(R.id.iv_trigon);
        chooseButton = findViewById(R.id.btn_chooseclass);
        // Gray choose is the state before any data arrives. getElectiveByStudent replaces it once
        // the elective loads.
        setButtonState(GRAY_CHOOSECLASS);

        chooseButton.setOnClickListener(clickListener);
        classContainer.setOnClickListener(clickListener);
        // This first elective load also triggers the first selection-time check, through
        // getElectiveTime.
        getElectiveByStudent();
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initMenu(Menu menu) {
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            // Tapping the card opens the detail screen only when selection is open and no elective
            // is held. If an elective is held, the student is asked to drop it first; otherwise a
            // toast says to choose within the allowed time.
            case R.id.linearlayout:
                if (canChoose && !hasSelectedClass) {
                    startActivityForResult(new Intent(activity, TLYChooseClassDetailActivity.class), 1);
                } else if (canChoose && hasSelectedClass) {
                    ToastUtils.showLongToast(activity, "请先退课");
                } else {
                    ToastUtils.showLongToast(activity, "请在规定时间内选课");
                }
                break;
            case R.id.btn_chooseclass:
                // When an elective is held, the button drops it; when none is held, it adds
                // selectedCourse. After a load finds no elective, selectedCourse is null until the
                // detail screen returns a course, and the button shows a please-choose toast
                // instead. Outside the selection time it only shows the time toast.
                if (hasSelectedClass && canChoose) {
                    delElectiveStudentRela();
                } else if (!hasSelectedClass && canChoose) {
                    if (selectedCourse != null) {
                        addMoblieElectiveStudentRela();
                    } else {
                        ToastUtils.showShortToast(activity, "请选择课程");
                    }
                } else {
                    ToastUtils.showLongToast(activity, "请在规定时间内选课");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts selectedCourse.courseId as the course deployment id, together with the student id. On
     * success it reloads the elective, which switches the card and the button to the drop state.
     */
    public void addMoblieElectiveStudentRela() {
        AddMoblieElectiveStudentRelaRequestModel requestModel = new AddMoblieElectiveStudentRelaRequestModel();

        requestModel.courseDeploymentId = selectedCourse.courseId;
        requestModel.studentId = AppPropertyHelper.getUserId(appProperty);

        postRequest(TLYUrls.addMoblieElectiveStudentRela, requestModel, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(Object model) {
                getElectiveByStudent();
                ToastUtils.showShortToast(activity, "选课成功");
            }

            @Override
            public void onRequestFailedOpt() {
                ToastUtils.showShortToast(activity, "选课失败");
            }
        });
    }

    /**
     * Posts the same two ids to remove the choice. On success the button turns blue choose at
     * once, and the reload then sets the card and button from what the server reports.
     */
    public void delElectiveStudentRela() {
        DelElectiveStudentRelaRequestModel requestModel = new DelElectiveStudentRelaRequestModel();
        requestModel.studentId = AppPropertyHelper.getUserId(appProperty);
        requestModel.courseDeploymentId = selectedCourse.courseId;
        postRequest(TLYUrls.delElectiveStudentRela, requestModel, new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(Object model) {
                setButtonState(BLUE_CHOOSECLASS);
                ToastUtils.showShortToast(activity, "退课成功");
                getElectiveByStudent();
            }

            @Override
            public void onRequestFailedOpt() {
                ToastUtils.showShortToast(activity, "退课失败");
            }
        });
    }


    @Override
    protected void onBackAction() {
        finish();
    }

    @Override
    protected void onNetSuccess(int requestTag) {

    }

    @Override
    protected void onNetFailed(int requestTag) {

    }

    /**
     * Requests this student's electives for the school. The response sets the card text,
     * hasSelectedClass and the button state, and then the selection-time check runs.
     */
    public void getElectiveByStudent() {
        GetStudentElectiveRequestModel requestModel = new GetStudentElectiveRequestModel();
        requestModel.studentId = AppPropertyHelper.getUserId(appProperty);
        requestModel.departmentId = TLYAppPropertyHelper.getSchoolId(appProperty);
        getRequest(TLYUrls.getElectiveByStudent, requestModel, new BaseGetResponseCallback<ArrayList<GetStudentElectiveResponseModel>>(activity, new TypeToken<BaseGetResponseModel<ArrayList<GetStudentElectiveResponseModel>>>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel<ArrayList<GetStudentElectiveResponseModel>> model) {
                ArrayList<GetStudentElectiveResponseModel> electiedList = model.values;
                // No elective: the card shows a prompt, its detail lines are cleared, and the
                // button becomes gray choose.
                if (ListUtils.isEmpty(electiedList)) {
                    selectedCourse = null;
                    trigonImage.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_trigon, R.color.color_chooseclass_class_name));
                    classNameView.setTextColor(getResources().getColor(R.color.color_chooseclass_class_name));
                    classNameLayout.setBackground(getResources().getDrawable(R.drawable.bg_textview_class_name_blue));
                    hasSelectedClass = false;
                    classNameView.setText("请点击选课");
                    teacherView.setText("");
                    timeView.setText("");
                    addressView.setText("");
                    setButtonState(GRAY_CHOOSECLASS);
                } else {
                    classNameLayout.setBackground(getResources().getDrawable(R.drawable.bg_textview_class_name));
                    // Only the first elective is shown, and only its courseId is copied into
                    // selectedCourse.
                    GetStudentElectiveResponseModel elective = electiedList.get(0);
                    selectedCourse.courseId = elective.courseId;
                    teacherView.setText(elective.teacher);
                    timeView.setText(elective.time);
                    addressView.setText(elective.position);
                    classNameView.setText(elective.courseName);
                    setButtonState(RED_DROPCLASS);
                    hasSelectedClass = true;
                }
                // Runs on both paths, so canChoose is refreshed after every elective reload.
                getElectiveTime();
            }

            @Override
            public void onRequestFailedOpt() {
            }
        });
    }

    public void getElectiveTime() {
        GetElectiveTimeRequestModel requestModel = new GetElectiveTimeRequestModel();
        requestModel.departmentId = TLYAppPropertyHelper.getSchoolId(appProperty);
        requestModel.studentId = AppPropertyHelper.getUserId(appProperty);
        getRequest(TLYUrls.getElectiveTime, requestModel, new BaseGetResponseCallback<ArrayList<GetElectiveTimeResponseModel>>(activity, new TypeToken<BaseGetResponseModel<ArrayList<GetElectiveTimeResponseModel>>>() {
        }.getType(), gson, 50001) {
            @Override
            public void onGetDatas(BaseGetPayloadModel<ArrayList<GetElectiveTimeResponseModel>> model) {
                // Only the first element is read. A result of "0" means selection is closed
                // (canChoose false), and any other value opens it. The flag changes no view by
                // itself; it affects the next click and the next setButtonState.
                GetElectiveTimeResponseModel getElectiveTimeResponseModel = model.values.get(0);
                if (getElectiveTimeResponseModel.result.equals("0")) {
                    canChoose = false;
                } else {
                    canChoose = true;
                }
            }

            @Override
            public void onRequestFailedOpt() {
            }
        });
    }

    /**
     * Each REFRESH_ELECTIVE_TIME message runs one check and schedules the next one 5 s later. One
     * message therefore starts a 5 s cycle that runs until onStop removes the pending message.
     */
    Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_ELECTIVE_TIME:

                    getElectiveTime();

                    refreshHandler.sendEmptyMessageDelayed(REFRESH_ELECTIVE_TIME, 5 * 1000);
                    break;

                default:
                    break;
            }

        }

        ;

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK carries the chosen course as the parcelable extra "data".
        // That course becomes selectedCourse, fills the card, and turns the button blue so the
        // next tap adds it. Other results change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    selectedCourse = data.getParcelableExtra("data");
                    teacherView.setText(selectedCourse.teacher);
                    timeView.setText(selectedCourse.time);
                    addressView.setText(selectedCourse.position);
                    classNameView.setText(selectedCourse.courseName);
                    setButtonState(BLUE_CHOOSECLASS);
                    break;

                default:
                    break;
            }
        }
    }
}
