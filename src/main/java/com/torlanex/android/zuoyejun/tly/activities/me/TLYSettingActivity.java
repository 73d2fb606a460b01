/*
 * Runs the user settings screen, with rows for notifications, clearing favorites, changing the
 * password, and logging out. initView wires the rows to the shared click listener, and onViewClick
 * sends each id to its action. The notification switch writes straight to appProperty. Changing
 * the password first asks for the current one in a dialog and checks it on the server, then passes
 * it on to TLYChangePasswordActivity. Logout and the password flow both need a non-empty long
 * ticket in appProperty, and logout blanks the stored user fields before returning to
 * TLYMainActivity. Clearing favorites posts the user id after a confirmation dialog.
 */
package com.torlanex.android.zuoyejun.tly.activities.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.activities.TLYMainActivity;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.EmptyFavoriteRequestModel;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.ValidatePasswordRequest;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.ValidatePasswordResponse;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.RSAUtil;
import com.lm.android.utils.StringUtils;
import com.lm.android.widgets.SwitchButton;

import java.math.BigInteger;

/**
 * 我的设置
 */

public class TLYSettingActivity extends BaseActivity{

    private TextView passwordText;
    private Button logoutButton;
    private TextView clearFavoriteText;
    private SwitchButton notifySwitch;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TLYSettingActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_setting;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.setting);

        passwordText = findViewById(R.id.tv_password);
        logoutButton = findViewById(R.id.btn_logout);
        notifySwitch = findViewById(R.id.toggle_button);
        clearFavoriteText = findViewById(R.id.tv_clear_favorite);

        clearFavoriteText.setOnClickListener(clickListener);
        passwordText.setOnClickListener(clickListener);
        logoutButton.setOnClickListener(clickListener);
        // Each toggle is saved at once to the notification setting, so there is no save step. The
        // switch's starting state is read from that same setting just below.
        notifySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                TLYAppPropertyHelper.setShowNotification(appProperty,isChecked);
            }
        });
        notifySwitch.setChecked(TLYAppPropertyHelper.isShowNotification(appProperty));

        ImageView iv_arrow1 = findViewById(R.id.iv_arrow1);
        ImageView iv_arrow2 = findViewById(R.id.iv_arrow2);

        // A single tinted arrow drawable is built once and shared by both row indicators.
        Drawable indicator = DrawableUtils.getDrawableStateListRes(getResources(), R.mipmap.ic_arrow_right,
                R.color.title_color);
        iv_arrow1.setImageDrawable(indicator);
        iv_arrow2.setImageDrawable(indicator);

    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.tv_password:
                showChangePasswordDialog();
                break;
            case R.id.tv_clear_favorite:
                // Favorites are cleared only from the positive button. The negative button does
                // nothing, and the dialog then closes in the normal way.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("")
                        .setMessage("该操作将会清空微课视频收藏夹，是否继续？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearFavorites();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();


                break;

            case R.id.btn_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void showChangePasswordDialog() {

        // An empty long ticket stops the flow with a toast before any dialog or request.
        if (StringUtils.isEmpty(AppPropertyHelper.getLongTicket(appProperty))) {
            ToastUtils.showShortToast(activity, R.string.tly_user_not_login);
            return;
        }

        // autoDismiss(false) keeps the dialog open while the password is checked, so it closes
        // only on a valid password or through the explicit dismiss in onNegative. The empty input
        // callback is there because the text is read from the input field when the positive button
        // is pressed.
        new MaterialDialog.Builder(activity)
                .title(R.string.tly_change_pwd_title)
                .content(R.string.tly_change_pwd_content)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .input("", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .negativeText(R.string.cancel).positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The text is not trimmed here, so spaces the user types are part of the
                        // password that gets checked.
                        String oldPassword = dialog.getInputEditText().getText()
                                .toString();

                        validatePassword(dialog,oldPassword);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                dialog.dismiss();
            }
        }).canceledOnTouchOutside(false).autoDismiss(false).show();

    }

    /**
     * The password is encrypted with the stored RSA modulus and exponent and posted for a yes or
     * no answer. On a match the dialog closes and the plain password moves on to
     * TLYChangePasswordActivity. On a mismatch or a request failure the dialog stays open for
     * another try.
     */
    private void validatePassword(final MaterialDialog dialog,final String password) {

        showLoadingDialog();
        ValidatePasswordRequest request = new ValidatePasswordRequest();

        String oldPasswordcrypt = "";
        try {
            oldPasswordcrypt = RSAUtil.encryptByPublicKey(password
                    , new BigInteger(AppPropertyHelper.getRsaModulus(appProperty))
                    , new BigInteger(AppPropertyHelper.getRsaExponent(appProperty)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.password = oldPasswordcrypt;

        postRequest(TLYUrls.validatePassword, request, new BasePostResponseCallback(activity,
                new TypeToken<BasePostResponseModel<ValidatePasswordResponse>>() {
                }.getType(), gson, 50001) {
            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }

            @Override
            public void onGetDatas(Object returnData) {
                dismissLoadingDialog();

                // The callback was built with a ValidatePasswordResponse type token, which is why
                // this cast matches the parsed data.
                ValidatePasswordResponse response = (ValidatePasswordResponse)returnData;
                if(response.validateValue){
                    dialog.dismiss();
                    // The plain password is passed on, not the encrypted one, because the next
                    // screen encrypts it again as the old password.
                    TLYChangePasswordActivity.start(activity,password);
                    return;
                }
                ToastUtils.showShortToast(activity, "密码错误");
            }
        });

    }

    /**
     * A logout while already logged out only shows a toast. Otherwise each stored user field is
     * set to an empty string, which is the same state the login checks in this class test for.
     */
    private void logout(){
        if (StringUtils.isEmpty(AppPropertyHelper.getLongTicket(appProperty))) {
            ToastUtils.showShortToast(activity, R.string.tly_user_not_login);
            return;
        }

        AppPropertyHelper.setLongTicket(appProperty,  "");
        AppPropertyHelper.setUserName(appProperty,  "");
        AppPropertyHelper.setUserId(appProperty,  "");
        AppPropertyHelper.setUserAvatar(appProperty, "");
        AppPropertyHelper.setUserGradeName(appProperty, "");
        AppPropertyHelper.setUserDepartmentName(appProperty, "");
        AppPropertyHelper.setUserSchool(appProperty, "");

        TLYAppPropertyHelper.setDepartmentId(appProperty, "");
        TLYAppPropertyHelper.setTlyUserAccount(appProperty, "");

        Intent intent = new Intent(activity, TLYMainActivity.class);
        // CLEAR_TOP makes Android close the activities above an existing TLYMainActivity in the
        // task, including this one, so the user lands on the main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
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
     * Sends the user id as studentId and reports the result only by toast. No loading dialog is
     * shown, so the screen stays usable while the request runs.
     */
    public void clearFavorites() {

        EmptyFavoriteRequestModel request = new EmptyFavoriteRequestModel();
        request.studentId = AppPropertyHelper.getUserId(appProperty);

        postRequest(TLYUrls.emptyFavorite, request,
                new BasePostResponseCallback(activity, new TypeToken<BasePostResponseModel<JsonNull>>() {
                }.getType(), gson, 50001) {

                    @Override
                    public void onRequestFailedOpt() {
                        ToastUtils.showShortToast(activity, "清空失败");
                    }

                    @Override
                    public void onGetDatas(Object returnData) {
                        ToastUtils.showShortToast(activity, "收藏夹已清空");
                    }
                });
    }

}
