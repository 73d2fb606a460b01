/*
 * Shows the signed-in user's profile screen: an avatar, name, phone, school and a class or subject
 * line, plus four buttons that open the album, notices, feedback and about screens. Each onResume
 * first paints the screen from the values cached through AppPropertyHelper, then requests the user
 * record from the server. When the record arrives, loadUserInfo writes every field back into that
 * cache and repaints through refreshUserInfo, so both passes read the same cache. refreshUserInfo
 * relies on the view fields set in initView. Request code 50001 links the user request to
 * onNetSuccess, which sends the request again.
 */
package com.torlanex.android.zuoyejun.fragments.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.activities.classes.MyAlbumActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYAboutActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYNoticesActivity;
import com.torlanex.android.zuoyejun.tly.activities.me.TLYSuggestActivity;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.response.GetUserByLongTickerResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.utils.glide.AvatarTransformation;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;
import com.lm.android.utils.ColorUtils;
import com.lm.android.utils.ImageUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.StringUtils;

import java.util.List;

/**
 * 我的界面
 */
public class MeFragment extends BaseFragment {
    private ImageView avatarView; //头像
    private TextView nameView; //名字
    private TextView phoneView;//手机
    private TextView schoolNameView;//学校名称
    private TextView classNameView;//班级或科目
    private LinearLayout albumButton;//我的图册
    private LinearLayout systemMessageButton;//系统消息
    private LinearLayout feedbackButton;//意见反馈
    private LinearLayout aboutUsButton;//关于我们

    /**
     * 创建MeFragment
     *
     * @param bundle 传入参数
     * @return MeFragment
     */
    public static MeFragment newInstance(Bundle bundle) {
        // A null bundle leaves the fragment's arguments unset rather than storing null.
        MeFragment fragment = new MeFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {//返回布局ID
        return R.layout.fragment_me;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //初始化数据
    }

    @Override
    protected void initView(View rootView) {
        //初始化布局
        avatarView = rootView.findViewById(R.id.avatar);
        nameView = rootView.findViewById(R.id.name);
        phoneView = rootView.findViewById(R.id.phone);
        schoolNameView = rootView.findViewById(R.id.schoolname);
        classNameView = rootView.findViewById(R.id.classname);
        albumButton = rootView.findViewById(R.id.btn_album);
        systemMessageButton = rootView.findViewById(R.id.btn_system_message);
        feedbackButton = rootView.findViewById(R.id.btn_feedback);
        aboutUsButton = rootView.findViewById(R.id.btn_about_us);
        // All four buttons share one listener, and onViewClick tells them apart by these same view
        // ids, so a new button needs both a listener here and a case there.
        albumButton.setOnClickListener(clickListener);
        systemMessageButton.setOnClickListener(clickListener);
        feedbackButton.setOnClickListener(clickListener);
        aboutUsButton.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();//Resume当前界面
        // The cached values are shown at once, so the screen is filled before the network reply
        // comes back; the reply repaints it later.
        refreshUserInfo();//刷新用户信息
        loadUserInfo();//请求接口 获取用户信息
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Teachers get a fallback drawable chosen by gender and used both while loading and on a
        // load error. Gender 2 picks the man icon, while 1, 0 or any other value keeps the woman
        // icon; loadUserInfo stores 0 when the gender is unknown.
        if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {
            int avatarResId = R.drawable.icon_teacher_woman;
            if (AppPropertyHelper.getUserGender(appProperty) == 2) {
                avatarResId = R.drawable.icon_teacher_man;
            }
            Glide.with(activity)
                    .load(AppPropertyHelper.getUserAvatar(appProperty))
                    .placeholder(avatarResId)
                    .error(avatarResId)
                    .transform(new AvatarTransformation(activity))
                    .into(avatarView);
        } else {
            // Non-teachers (students and any other type) with no avatar URL get a generated image
            // instead. The user name is drawn as text at the text_to_bitmap_textsize dimension, in
            // a color derived from the name string, then compressed to JPEG bytes and sent through
            // the same avatar transformation.
            if (StringUtils.isEmpty(AppPropertyHelper.getUserAvatar(appProperty))) {
                Bitmap bitmap = StringUtils.StringToBitmap(AppPropertyHelper.getUserName(appProperty), getResources().getDimensionPixelSize(R.dimen.text_to_bitmap_textsize), ColorUtils.getColorFromString(AppPropertyHelper.getUserName(appProperty)));
                Glide.with(activity)
                        .load(ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG))
                        .transform(new AvatarTransformation(activity))
                        .into(avatarView);
            } else {
                // With a URL, no placeholder or error drawable is set here, unlike in the teacher
                // branch.
                Glide.with(activity)
                        .load(AppPropertyHelper.getUserAvatar(appProperty))
                        .transform(new AvatarTransformation(activity))
                        .into(avatarView);
            }
        }

        // An empty name, phone or school is shown as empty text, so text from an earlier paint
        // does not remain on screen.
        if (!StringUtils.isEmpty(AppPropertyHelper.getUserName(appProperty)))//判断名字
        {
            nameView.setText(AppPropertyHelper.getUserName(appProperty));
        } else {
            nameView.setText("");//名字为空
        }
        if (!StringUtils.isEmpty(AppPropertyHelper.getUserPhoneNumber(appProperty)))//判断电话
        {
            phoneView.setText(AppPropertyHelper.getUserPhoneNumber(appProperty));
        } else {
            phoneView.setText("");//电话为空
        }
        if (!StringUtils.isEmpty(AppPropertyHelper.getUserSchool(appProperty)))//判断学校名字
        {
            schoolNameView.setText(AppPropertyHelper.getUserSchool(appProperty));
        } else {
            schoolNameView.setText("");//学校名字为空
        }

        // For a student, the grade and the class name are joined by one space, and the line is
        // still shown when only one of them is set. For example, grade "Grade 3" with an empty
        // class gives "Grade 3 ".
        if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_STUDENT) {//判断用户为学生
            if (!StringUtils.isEmpty(AppPropertyHelper.getUserGradeName(appProperty)) || !StringUtils.isEmpty(AppPropertyHelper.getUserDepartmentName(appProperty)))//判断年级，班级
            {
                classNameView.setText(AppPropertyHelper.getUserGradeName(appProperty) + " " + AppPropertyHelper.getUserDepartmentName(appProperty));
            } else {
                classNameView.setText("");//年级班级都为空
            }
        } else if (AppPropertyHelper.getUserType(appProperty) == Utils.USER_TYPE_TECHER) {

            // For a teacher, the stored subject number is used as an index into the all_subjects
            // string array, so it must be a valid index. For users of other types, the class line
            // is left unchanged.
            String[] allSubjects = getResources().getStringArray(R.array.all_subjects);
            classNameView.setText(allSubjects[AppPropertyHelper.getUserSubject(appProperty)]);
        }
    }

    @Override
    protected void onViewClick(View view) {//按钮点击监听
        // Each button opens its screen with a plain startActivity and no extras; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.btn_album:
                //图册
                startActivity(new Intent(activity, MyAlbumActivity.class));//查看图册
                break;
            case R.id.btn_system_message:
                //系统消息
                startActivity(new Intent(activity, TLYNoticesActivity.class));
                break;
            case R.id.btn_feedback:
                //意见反馈
                startActivity(new Intent(activity, TLYSuggestActivity.class));
                break;
            case R.id.btn_about_us:
                //关于我们
                startActivity(new Intent(activity, TLYAboutActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNetSuccess(int requestCode) {
        switch (requestCode) {
            // 50001 is the request code given to the callback in loadUserInfo, and it is also the
            // code placed in the login intent when the ticket is invalid. A success under that
            // code sends the user request again.
            case 50001:
                loadUserInfo();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    /**
     * 从服务端拉取信息
     */
    private void loadUserInfo() {
        // Sends a GET with no parameters. The type token makes Gson build a BaseGetResponseModel
        // whose payload values are a List of user records. Only onGetDatas does any work, so a
        // failure leaves both the cache and the screen as they were.
        getRequest(Urls.getUserByLongTicket, null,
                new BaseGetResponseCallback(activity,
                        new TypeToken<BaseGetResponseModel<List<GetUserByLongTickerResponseModel>>>() {
                        }.getType(), gson, 50001) {
                    @Override
                    public void onRequestFailedOpt() {

                    }

                    @Override
                    public void onGetDatas(BaseGetPayloadModel payload) {
                        // Only the first record of a non-empty list is used, and an empty or
                        // missing list changes nothing. Every field is written back even when
                        // empty, as an empty string, so a field the server clears is also cleared
                        // in the cache instead of keeping its old value.
                        if (!ListUtils.isEmpty((List) payload.values)) {
                            GetUserByLongTickerResponseModel userInfo = (GetUserByLongTickerResponseModel) ((List) payload.values).get(0);
                            if (!StringUtils.isEmpty(userInfo.id))//id是否为空
                            {
                                AppPropertyHelper.setUserId(appProperty, userInfo.id);
                            } else {
                                AppPropertyHelper.setUserId(appProperty, "");
                            }
                            if (!StringUtils.isEmpty(userInfo.name)) {
                                AppPropertyHelper.setUserName(appProperty, userInfo.name);
                            } else {
                                AppPropertyHelper.setUserName(appProperty, "");
                            }
                            if (!StringUtils.isEmpty(userInfo.avatar)) {
                                AppPropertyHelper.setUserAvatar(appProperty, userInfo.avatar);
                            } else {
                                AppPropertyHelper.setUserAvatar(appProperty, "");
                            }
                            if (!StringUtils.isEmpty(userInfo.subjectId)) {
                                AppPropertyHelper.setUserSubject(appProperty, userInfo.subjectId);
                            } else {
                                AppPropertyHelper.setUserSubject(appProperty, "");
                            }
                            // Only genders 1 and 2 are kept; no gender or any other number is stored as 0.
                            if (userInfo.gender != null && (userInfo.gender.intValue() == 1 || userInfo.gender.intValue() == 2)) {
                                AppPropertyHelper.setUserGender(appProperty, userInfo.gender.intValue());
                            } else {
                                AppPropertyHelper.setUserGender(appProperty, 0);
                            }
                            if (!StringUtils.isEmpty(userInfo.schoolName)) {
                                AppPropertyHelper.setUserSchool(appProperty, userInfo.schoolName);
                            } else {
                                AppPropertyHelper.setUserSchool(appProperty, "");
                            }
                            if (!StringUtils.isEmpty(userInfo.gradeName)) {
                                AppPropertyHelper.setUserGradeName(appProperty, userInfo.gradeName);
                            } else {
                                AppPropertyHelper.setUserGradeName(appProperty, "");
                            }
                            if (!StringUtils.isEmpty(userInfo.className)) {
                                AppPropertyHelper.setUserDepartmentName(appProperty, userInfo.className);
                            } else {
                                AppPropertyHelper.setUserDepartmentName(appProperty, "");
                            }
                            if (!StringUtils.isEmpty(userInfo.phoneNumber)) {
                                AppPropertyHelper.setUserPhoneNumber(appProperty, userInfo.phoneNumber);
                            } else {
                                AppPropertyHelper.setUserPhoneNumber(appProperty, "");
                            }
                            // The screen is repainted only after all the fields have been stored,
                            // so it shows one consistent record.
                            refreshUserInfo();//刷新用户信息
                        }
                    }
                });
    }
}
