/*
 * Signs a user in through a chain of GET requests, each started from the success callback of the
 * one before: fetching the application's RSA public key and tenant id when none is stored,
 * authenticating with the encrypted password, authorizing with the returned token, then loading
 * the user's profile. Each step writes its results into appProperty through AppPropertyHelper, and
 * later steps read them back, so the steps must run in this order. Each request's
 * onRequestFailedOpt dismisses the loading dialog shown on click. When the profile arrives, the
 * activity either returns RESULT_OK to its caller or opens MainActivity, then finishes.
 */
package com.torlanex.android.zuoyejun.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.Urls;
import com.torlanex.android.zuoyejun.net.model.request.AuthenticateRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.AuthorizeRequest;
import com.torlanex.android.zuoyejun.net.model.response.AuthenticateResponseModel;
import com.torlanex.android.zuoyejun.net.model.response.AuthorizeResponse;
import com.torlanex.android.zuoyejun.net.model.response.GetApplicationResponseModel;
import com.torlanex.android.zuoyejun.net.model.response.GetUserByLongTickerResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.DbUtils;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.TrackingUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.ActivityUtils;
import com.lm.android.utils.AppUtils;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.RSAUtil;
import com.lm.android.utils.StringUtils;

import java.math.BigInteger;
import java.util.List;

/**
 * appProperty, gson, activity, application, getRequest and the loading-dialog calls are not
 * declared here and come from BaseActivity's hierarchy.
 */
public class LoginActivity extends BaseActivity
{

    /** 请求代码 */
    private int requestCode;
    /** 上次按返回键的时间 */
    private long lastBackPressTime = 0;
    /** 跳转过来的Intent */
    private Intent loginIntent;
    /** 用户名 */
    private EditText usernameInput;
    /** 用户密码 */
    private EditText passwordInput;
    /** 登录 */
    private Button loginButton;
    /** 忘记密码 */
    private TextView forgetPasswordButton;
    /** 如何使用 */
    private TextView howToUseButton;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_login;
    }

    @Override
    protected int getMenuId()
    {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Ends any IM session left from an earlier user; loadUserInfo starts a new one only after
        // the profile has been fetched.
        EMClient.getInstance().logout(true);
        loginIntent = getIntent();
        // A missing netRequestCode reads as 0, which loadUserInfo treats as a direct launch; any
        // other value means a caller is waiting for a result.
        requestCode = loginIntent.getIntExtra("netRequestCode", 0);
    }

    @Override
    protected void initView()
    {
        setToolbarTitle(com.hyphenate.easeui.R.string.login);
        usernameInput = findViewById(R.id.input_username);
        passwordInput = findViewById(R.id.input_password);
        loginButton = findViewById(R.id.btn_login);
        forgetPasswordButton = findViewById(R.id.btn_forget_password);
        howToUseButton = findViewById(R.id.btn_how_to_use);

        // 按钮点击
        loginButton.setOnClickListener(clickListener);
        // onViewClick's switch has a case only for the login button, so clicks on these two
        // buttons do nothing there.
        forgetPasswordButton.setOnClickListener(clickListener);
        howToUseButton.setOnClickListener(clickListener);
    }

    @Override
    protected void initMenu(Menu menu)
    {

    }

    @Override
    protected void onViewClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_login: // 登录
                // Both fields are trimmed before the check, so whitespace-only input counts as
                // empty and only the toast is shown.
                if (StringUtils.isEmpty(usernameInput.getText().toString().trim())
                        || StringUtils.isEmpty(passwordInput.getText().toString().trim()))
                {
                    ToastUtils.showShortToast(activity, getString(R.string.login_request_username_password));
                }
                else
                {
                    // Without a stored modulus and exponent the password can't be encrypted, so
                    // the key is fetched first; loadApplication goes on into authenticate once it
                    // has one.
                    if (StringUtils.isEmpty(AppPropertyHelper.getRsaModulus(appProperty))
                            || StringUtils.isEmpty(AppPropertyHelper.getRsaExponent(appProperty)))
                    {
                        showLoadingDialog();
                        loadApplication();
                    }
                    else
                    {
                        showLoadingDialog();
                        authenticate();
                    }
                }
                break;
        }
    }

    @Override
    protected void onNetSuccess(int requestCode)
    {

    }

    @Override
    protected void onNetFailed(int requestCode)
    {

    }

    @Override
    protected void onBackAction()
    {
        // Two presses within 2000 ms exit: a press at 5000 ms stores 5000 and shows the hint, and
        // a press at 6500 ms gives 1500, which is not above 2000, so the app exits.
        if (System.currentTimeMillis() - lastBackPressTime > 2000)
        {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showShortToast(activity, R.string.double_click_to_exit_app);
        }
        else
        {
            TrackingUtils.trackAppExit(activity, "Exit App");
            // If MainActivity is still in the task it is brought forward with CLEAR_TOP and the
            // from_login_exit_app extra; in both cases this screen finishes.
            if (ActivityUtils.isExistActivity(activity, AppUtils.getAppPackageName(activity),
                    MainActivity.class.getName()))
            {
                Intent mainIntent = new Intent(activity, MainActivity.class);
                mainIntent.putExtra("from_login_exit_app", true);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancels any pending toast so it does not outlive this screen.
        ToastUtils.cancelToast();
    }

    private void authenticate()
    {
        // Guards against being called without a key; it then fetches one instead of sending a
        // password it cannot encrypt.
        if (StringUtils.isEmpty(AppPropertyHelper.getRsaModulus(appProperty))
                || StringUtils.isEmpty(AppPropertyHelper.getRsaExponent(appProperty)))
        {
            loadApplication();
        }
        else
        {
            AuthenticateRequestModel requestModel = new AuthenticateRequestModel();
            requestModel.tenantName = AppPropertyHelper.getTenantName(appProperty);
            requestModel.username = usernameInput.getText().toString().trim();
            String pwd = "";
            try
            {
                // new BigInteger(String) parses the stored modulus and exponent as decimal text;
                // if parsing or encryption throws, pwd stays empty and the request is still sent
                // with it.
                pwd = RSAUtil.encryptByPublicKey(passwordInput.getText().toString().trim(),
                        new BigInteger(AppPropertyHelper.getRsaModulus(appProperty)),
                        new BigInteger(AppPropertyHelper.getRsaExponent(appProperty)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            requestModel.password = pwd;
            requestModel.name = "TLY";
            // Taken before the request so the server time minus it gives the server-to-device
            // clock offset: serverTime 10500 against requestTime 10000 stores 500.
            final long requestTime = System.currentTimeMillis();
            // Request codes 50000 to 50003 tag the four steps of the chain; this is the only
            // request that passes the extra false argument.
            getRequest(Urls.authenticate, requestModel, new BaseGetResponseCallback(activity,
                    new TypeToken<BaseGetResponseModel<List<AuthenticateResponseModel>>>()
                    {
                    }.getType(), gson, 50001, false)
            {
                @Override
                public void onGetDatas(BaseGetPayloadModel model)
                {
                    // Only the first element of values is read; tenant id and clock offset are
                    // saved before authorize is called with the returned token.
                    AuthenticateResponseModel responseModel = ((List<AuthenticateResponseModel>) model.values).get(0);
                    AppPropertyHelper.setTenantId(appProperty, responseModel.tenantId);
                    AppPropertyHelper.setServerTimeDiff(appProperty, responseModel.serverTime - requestTime);
                    authorize(responseModel.token, responseModel.tenantId);
                }

                @Override
                public void onRequestFailedOpt()
                {
                    dismissLoadingDialog();
                }

                @Override
                public void onGetDatasFailed(String code, String message)
                {
                    // A wrong password clears only the password field, leaving the username for a
                    // retry.
                    if (code.equalsIgnoreCase("Invalid.Password"))
                    {
                        ToastUtils.showShortToast(activity, R.string.login_username_password_not_match);
                        passwordInput.setText("");
                    }
                    else if (code.equalsIgnoreCase("Invalid.Signature"))
                    {
                        // The stored key is cleared and fetched again; loadApplication then calls
                        // authenticate again with the credentials still in the input fields.
                        AppPropertyHelper.setRsaModulus(appProperty, "");
                        AppPropertyHelper.setRsaExponent(appProperty, "");
                        showLoadingDialog();
                        loadApplication();
                    }
                    else
                    {
                        ToastUtils.showShortToast(activity, message);
                    }
                }
            });
        }
    }

    private void authorize(String token, String tenantId)
    {
        AuthorizeRequest requestModel = new AuthorizeRequest();
        requestModel.token = token;
        // Here name carries the tenant name, whereas authenticate sends the fixed name "TLY".
        requestModel.name = AppPropertyHelper.getTenantName(appProperty);
        requestModel.tenantId = tenantId;
        getRequest(Urls.authorize, requestModel, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<AuthorizeResponse>>>()
                {
                }.getType(), gson, 50002)
        {
            @Override
            public void onGetDatas(BaseGetPayloadModel model)
            {
                AuthorizeResponse responseModel = ((List<AuthorizeResponse>) model.values).get(0);
                AppPropertyHelper.setLongTicket(appProperty, responseModel.longTicket);
                // "T" in any letter case marks a teacher; every other value is stored as a
                // student.
                if (responseModel.userType.equalsIgnoreCase("T"))
                {
                    AppPropertyHelper.setUserType(appProperty, Utils.USER_TYPE_TECHER);
                }
                else
                {
                    AppPropertyHelper.setUserType(appProperty, Utils.USER_TYPE_STUDENT);
                }
                // Runs after the long ticket and user type are saved and before the profile
                // request.
                DbUtils.init(application.getApplicationContext());
                loadUserInfo();
            }

            @Override
            public void onRequestFailedOpt()
            {
                dismissLoadingDialog();
            }
        });
    }

    private void loadUserInfo()
    {
        // Sent with a null request model, and reached only after authorize has stored the long
        // ticket.
        getRequest(Urls.getUserByLongTicket, null, new BaseGetResponseCallback(activity,
                new TypeToken<BaseGetResponseModel<List<GetUserByLongTickerResponseModel>>>()
                {
                }.getType(), gson, 50003)
        {

            @Override
            public void onGetDatas(BaseGetPayloadModel model)
            {
                // The dialog is dismissed first, so an empty list leaves the user on this screen
                // with no message and the activity still open.
                dismissLoadingDialog();
                if (!ListUtils.isEmpty((List<GetUserByLongTickerResponseModel>) model.values))
                {
                    GetUserByLongTickerResponseModel userInfo = ((List<GetUserByLongTickerResponseModel>)
                            model.values).get(0);

                    // An empty id clears the stored user id and skips the IM login; otherwise the
                    // stored id is used as the IM account name.
                    if (!StringUtils.isEmpty(userInfo.id))
                    {
                        AppPropertyHelper.setUserId(appProperty, userInfo.id);
                        // The IM login runs asynchronously and its outcome only sets the ImLogin
                        // flag; the code below stores the profile and leaves this screen without
                        // waiting for it.
                        EMClient.getInstance().login(AppPropertyHelper.getUserId(appProperty).toString().trim(),
                                "<im-password>", new EMCallBack()
                        {//回调
                            @Override
                            public void onSuccess()
                            {
                                // After a successful IM login, groups and conversations are loaded
                                // before the flag is set.
                                EMClient.getInstance().groupManager().loadAllGroups();
                                EMClient.getInstance().chatManager().loadAllConversations();
                                AppPropertyHelper.setImLogin(appProperty, true);
                            }

                            @Override
                            public void onProgress(int progress, String status)
                            {

                            }

                            @Override
                            public void onError(int code, String message)
                            {
                                AppPropertyHelper.setImLogin(appProperty, false);
                            }
                        });
                    }
                    else
                    {
                        AppPropertyHelper.setUserId(appProperty, "");
                    }

                    // Each profile field is stored as received, or as an empty string when empty,
                    // so values saved for an earlier user are always overwritten.
                    if (!StringUtils.isEmpty(userInfo.name))
                    {
                        AppPropertyHelper.setUserName(appProperty, userInfo.name);
                    }
                    else
                    {
                        AppPropertyHelper.setUserName(appProperty, "");
                    }

                    if (!StringUtils.isEmpty(userInfo.avatar))
                    {
                        AppPropertyHelper.setUserAvatar(appProperty, userInfo.avatar);
                    }
                    else
                    {
                        AppPropertyHelper.setUserAvatar(appProperty, "");
                    }

                    if (!StringUtils.isEmpty(userInfo.subjectId))
                    {
                        AppPropertyHelper.setUserSubject(appProperty, userInfo.subjectId);
                    }
                    else
                    {
                        AppPropertyHelper.setUserSubject(appProperty, "");
                    }

                    // Gender is kept only when it is 1 or 2; null or any other number, such as 3,
                    // is stored as 0.
                    if (userInfo.gender != null && (userInfo.gender == 1 || userInfo.gender == 2))
                    {
                        AppPropertyHelper.setUserGender(appProperty, userInfo.gender);
                    }
                    else
                    {
                        AppPropertyHelper.setUserGender(appProperty, 0);
                    }

                    if (!StringUtils.isEmpty(userInfo.schoolName))
                    {
                        AppPropertyHelper.setUserSchool(appProperty, userInfo.schoolName);
                    }
                    else
                    {
                        AppPropertyHelper.setUserSchool(appProperty, "");
                    }

                    if (!StringUtils.isEmpty(userInfo.gradeName))
                    {
                        AppPropertyHelper.setUserGradeName(appProperty, userInfo.gradeName);
                    }
                    else
                    {
                        AppPropertyHelper.setUserGradeName(appProperty, "");
                    }

                    if (!StringUtils.isEmpty(userInfo.className))
                    {
                        AppPropertyHelper.setUserDepartmentName(appProperty, userInfo.className);
                    }
                    else
                    {
                        AppPropertyHelper.setUserDepartmentName(appProperty, "");
                    }

                    if (!StringUtils.isEmpty(userInfo.phoneNumber))
                    {
                        AppPropertyHelper.setUserPhoneNumber(appProperty, userInfo.phoneNumber);
                    }
                    else
                    {
                        AppPropertyHelper.setUserPhoneNumber(appProperty, "");
                    }

                    if (requestCode != 0)
                    {
                        // 如果接收到的requestCode不是零，表明是从其他Activity跳转过来的
                        setResult(Activity.RESULT_OK, loginIntent);
                    }
                    else
                    {
                        // 否则直接进入主界面
                        Intent mainIntent = new Intent(activity, MainActivity.class);
                        // CLEAR_TOP closes any activities stacked above an existing MainActivity
                        // instead of adding another one on top of them.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                    // Runs on both branches, so this screen leaves the back stack once the profile
                    // has been stored.
                    finish();
                }
            }

            @Override
            public void onRequestFailedOpt()
            {
                dismissLoadingDialog();
            }
        });
    }

    private void loadApplication()
    {
        getRequest(Urls.getApplication, null, new BaseGetResponseCallback(activity, new TypeToken<BaseGetResponseModel<List<GetApplicationResponseModel>>>()
        {
        }.getType(), gson, 50000)
        {
            @Override
            public void onGetDatas(BaseGetPayloadModel model)
            {
                List<GetApplicationResponseModel> responseModels = (List<GetApplicationResponseModel>) model.values;
                // An empty list ends the chain here with the admin-contact toast.
                if (ListUtils.isEmpty(responseModels))
                {
                    dismissLoadingDialog();
                    ToastUtils.showShortToast(activity, R.string.data_error_please_contact_admin);
                }
                else
                {
                    GetApplicationResponseModel responseModel = responseModels.get(0);
                    // Only non-empty values overwrite what is stored, so a partial response keeps
                    // an older modulus or exponent; the check below decides whether a usable key
                    // now exists.
                    if (!StringUtils.isEmpty(responseModel.rsaModulus))
                    {
                        AppPropertyHelper.setRsaModulus(appProperty, responseModel.rsaModulus);
                    }
                    if (!StringUtils.isEmpty(responseModel.rsaPublicExponent))
                    {
                        AppPropertyHelper.setRsaExponent(appProperty, responseModel.rsaPublicExponent);
                    }
                    if (!StringUtils.isEmpty(responseModel.tenantId))
                    {
                        AppPropertyHelper.setTenantId(appProperty, responseModel.tenantId);
                    }
                    // Still no key: authenticate would only ask for it again.
                    if (StringUtils.isEmpty(AppPropertyHelper.getRsaModulus(appProperty))
                            || StringUtils.isEmpty(AppPropertyHelper.getRsaExponent(appProperty)))
                    {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(activity, R.string.data_error_please_contact_admin);
                    }
                    else
                    {
                        authenticate();
                    }
                }
            }

            @Override
            public void onRequestFailedOpt()
            {
                dismissLoadingDialog();
            }

            @Override
            public void onGetDatasFailed(String code, String message)
            {
                // Any error code from the server gets the same generic admin-contact toast.
                ToastUtils.showShortToast(activity, R.string.data_error_please_contact_admin);
            }
        });
    }

}
