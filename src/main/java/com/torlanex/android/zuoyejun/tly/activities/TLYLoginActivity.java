/*
 * Logs the user in by chaining server requests, each one started from the previous request's
 * success callback. A login click checks the input and makes sure an RSA public key (a modulus and
 * an exponent) is stored, calling fetchApplicationConfig first when it is not. The chain then runs
 * authenticate, authorize and fetchUserInfo. Results such as tenant id, server time difference,
 * user type, long ticket and profile fields are written into appProperty through AppPropertyHelper
 * and TLYAppPropertyHelper. The loading dialog shown on click stays up across the whole chain
 * until a final or failure callback dismisses it. The screen finishes with RESULT_OK once user
 * info is stored, or with RESULT_CANCELED on back.
 */
package com.torlanex.android.zuoyejun.tly.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.net.BaseGetPayloadModel;
import com.torlanex.android.zuoyejun.net.BaseGetResponseCallback;
import com.torlanex.android.zuoyejun.net.BaseGetResponseModel;
import com.torlanex.android.zuoyejun.net.model.request.AuthenticateRequestModel;
import com.torlanex.android.zuoyejun.net.model.request.AuthorizeRequest;
import com.torlanex.android.zuoyejun.net.model.response.AuthenticateResponseModel;
import com.torlanex.android.zuoyejun.net.model.response.AuthorizeResponse;
import com.torlanex.android.zuoyejun.net.model.response.GetApplicationResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.DepartmentModel;
import com.torlanex.android.zuoyejun.tly.net.model.responsemodel.TLYGetUserByLongTickerResponseModel;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.tly.utils.TLYServiceStarter;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.utils.Utils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.ListUtils;
import com.lm.android.utils.RSAUtil;
import com.lm.android.utils.StringUtils;

import java.math.BigInteger;
import java.util.List;

public class TLYLoginActivity extends BaseActivity {

    // Username, password
    private EditText usernameInput;
    private EditText passwordInput;
    // Login button
    private Button loginButton;
    // Forget password
    private TextView forgetPasswordView;
    // How to use
    private TextView howToUseView;
    // Pass the Intent
    private Intent loginIntent;
    // Request code
    private int requestCode;

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_login;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginIntent = getIntent();
        // A missing extra gives 0.
        requestCode = loginIntent.getIntExtra("netRequestCode", 0);
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.login);
        usernameInput = findViewById(R.id.input_username);
        passwordInput = findViewById(R.id.input_password);
        loginButton = findViewById(R.id.btn_login);
        forgetPasswordView = findViewById(R.id.btn_forget_password);
        howToUseView = findViewById(R.id.btn_how_to_use);

        // Login button
        loginButton.setOnClickListener(clickListener);
        // Forget password
        forgetPasswordView.setOnClickListener(clickListener);
        // How to use
        howToUseView.setOnClickListener(clickListener);
    }

    @Override
    protected void initMenu(Menu menu) {
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            // Login button was clicked.
            case R.id.btn_login:
                // Both fields are trimmed first, so input made only of spaces counts as empty.
                if (StringUtils.isEmpty(usernameInput.getText().toString().trim())
                        || StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    ToastUtils.showShortToast(activity, R.string.login_request_username_password);
                    return;
                }

                // Without a full stored key the config is fetched first, and its success callback
                // calls authenticate under the same loading dialog.
                if (StringUtils.isEmpty(AppPropertyHelper.getRsaModulus(appProperty))
                        || StringUtils.isEmpty(AppPropertyHelper.getRsaExponent(appProperty))) {
                    showLoadingDialog();
                    fetchApplicationConfig();
                    return;
                }

                showLoadingDialog();
                authenticate();
                break;
            // forget password
            case R.id.btn_forget_password:
                // Forget password only shows a long toast with help text.
                ToastUtils.showLongToast(activity, R.string.tly_login_forget_pwd);
                break;
        }
    }

    @Override
    protected void onBackAction() {
        // The launching intent goes back with RESULT_CANCELED, so the caller can tell a back press
        // from a successful login.
        setResult(RESULT_CANCELED, loginIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancelToast();
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }

    private void authenticate() {
        // The key is checked again because fetchApplicationConfig also calls this method after
        // merging the server values.
        if (StringUtils.isEmpty(AppPropertyHelper.getRsaModulus(appProperty))
                || StringUtils.isEmpty(AppPropertyHelper.getRsaExponent(appProperty))) {
            fetchApplicationConfig();
            return;
        }

        AuthenticateRequestModel authenticateRequest = new AuthenticateRequestModel();
        authenticateRequest.tenantId = AppPropertyHelper.getTenantId(appProperty);
        authenticateRequest.username = usernameInput.getText().toString().trim();

        String password = "";
        try {
            // The stored modulus and exponent are parsed as decimal BigInteger strings. The
            // trimmed password is then encrypted with RSAUtil using that public key.
            password = RSAUtil.encryptByPublicKey(
                    passwordInput.getText().toString().trim(),
                    new BigInteger(AppPropertyHelper.getRsaModulus(appProperty)),
                    new BigInteger(AppPropertyHelper.getRsaExponent(appProperty)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        authenticateRequest.password = password;
        authenticateRequest.name = "SHEV";
        // startTime is taken before the request is sent, so the stored difference also includes
        // the time the request took to reach the server.
        final long startTime = System.currentTimeMillis();
        getRequest(TLYUrls.authenticate, authenticateRequest,
                new BaseGetResponseCallback<List<AuthenticateResponseModel>>(activity,
                        new TypeToken<BaseGetResponseModel<List<AuthenticateResponseModel>>>() {
                        }.getType(), gson, 50001, false) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel<List<AuthenticateResponseModel>> payload) {
                        // The tenant id from the reply replaces the stored one, and this reply's
                        // token and tenant id are passed on to authorize.
                        AuthenticateResponseModel authenticationResponse = payload.values.get(0);
                        AppPropertyHelper.setTenantId(appProperty, authenticationResponse.tenantId);
                        // Positive when the server clock is ahead. For example, a start of
                        // 1,000,000 ms and a server time of 1,000,500 ms store 500.
                        AppPropertyHelper.setServerTimeDiff(appProperty,
                                authenticationResponse.serverTime - startTime);
                        authorize(authenticationResponse.token, authenticationResponse.tenantId);
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        // A network failure only closes the dialog, so the user can tap login
                        // again.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onGetDatasFailed(String errorCode, String errorMessage) {
                        // Error codes are compared ignoring case.
                        if (errorCode.equalsIgnoreCase("Invalid.Password")) {
                            ToastUtils.showShortToast(activity, R.string.login_username_password_not_match);
                            passwordInput.setText("");
                        } else if (errorCode.equalsIgnoreCase("Invalid.LongTicket")) {
                            // Blanking both halves of the key makes the check in authenticate
                            // fail. The config is then fetched again, and on success it calls
                            // authenticate once more.
                            AppPropertyHelper.setRsaModulus(appProperty, "");
                            AppPropertyHelper.setRsaExponent(appProperty, "");
                            showLoadingDialog();
                            fetchApplicationConfig();
                        } else {
                            ToastUtils.showShortToast(activity, errorMessage);
                        }
                    }
                });
    }

    /**
     * Exchanges the authenticate token for the user type and a long ticket, sending the same fixed
     * name as authenticate.
     */
    private void authorize(String token, String tenantId) {
        AuthorizeRequest authorizeRequest = new AuthorizeRequest();
        authorizeRequest.token = token;
        authorizeRequest.name = "SHEV";
        authorizeRequest.tenantId = tenantId;
        getRequest(TLYUrls.authorize, authorizeRequest,
                new BaseGetResponseCallback<List<AuthorizeResponse>>(activity,
                        new TypeToken<BaseGetResponseModel<List<AuthorizeResponse>>>() {
                        }.getType(), gson, 50002) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel<List<AuthorizeResponse>> payload) {
                        AuthorizeResponse authorizationResponse = payload.values.get(0);

                        // "T" maps to teacher and "S" to student. Any other type ends the chain
                        // with the password_error toast, before a long ticket is stored.
                        if (authorizationResponse.userType.equals("T")){
                            // teacher
                            AppPropertyHelper.setUserType(appProperty, Utils.USER_TYPE_TECHER);
                        } else if (authorizationResponse.userType.equals("S")) {
                            // student
                            AppPropertyHelper.setUserType(appProperty, Utils.USER_TYPE_STUDENT);
                        } else {
                            ToastUtils.showShortToast(activity, R.string.password_error);
                            dismissLoadingDialog();
                            return;
                        }
                        // The long ticket is stored before fetchUserInfo is started.
                        AppPropertyHelper.setLongTicket(appProperty, authorizationResponse.longTicket);
                        // Get user info from service
                        fetchUserInfo();
                        // Get unread notices from service.
                        TLYServiceStarter.startGetUnreadNotices(activity);
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                    }
                });
    }

    private void fetchUserInfo() {
        // No request body is sent with this request.
        getRequest(TLYUrls.getUserByLongTicket, null,
                new BaseGetResponseCallback<List<TLYGetUserByLongTickerResponseModel>>(
                        activity, new TypeToken<BaseGetResponseModel<List<TLYGetUserByLongTickerResponseModel>>>() {
                }.getType(), gson, 50003) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel<List<TLYGetUserByLongTickerResponseModel>> payload) {
                        // The dialog is closed first. With an empty list no result is set and the
                        // screen stays open.
                        dismissLoadingDialog();
                        if (!ListUtils.isEmpty(payload.values)) {
                            TLYGetUserByLongTickerResponseModel userResponseModel = payload.values.get(0);

                            // Convert and store user info data.
                            if (!StringUtils.isEmpty(userResponseModel.id)) {
                                AppPropertyHelper.setUserId(appProperty, userResponseModel.id);
                            } else {
                                AppPropertyHelper.setUserId(appProperty, "");
                            }

                            // Tao Li Yuan Account
                            TLYAppPropertyHelper.setTlyUserAccount(appProperty, usernameInput.getText().toString().trim());

                            // School ID
                            if (!StringUtils.isEmpty(userResponseModel.schoolId)) {
                                TLYAppPropertyHelper.setSchoolId(appProperty, userResponseModel.schoolId);
                            } else {
                                TLYAppPropertyHelper.setSchoolId(appProperty, "");
                            }

                            if (!StringUtils.isEmpty(userResponseModel.name)) {
                                AppPropertyHelper.setUserName(appProperty, userResponseModel.name);
                            } else {
                                AppPropertyHelper.setUserName(appProperty, "");
                            }

                            if (!StringUtils.isEmpty(userResponseModel.avatar)) {
                                AppPropertyHelper.setUserAvatar(appProperty, userResponseModel.avatar);
                            } else {
                                AppPropertyHelper.setUserAvatar(appProperty, "");
                            }

                            // Only gender 1 or 2 is kept. A null or any other number is stored as
                            // 0.
                            if (userResponseModel.gender != null && (userResponseModel.gender == 1 || userResponseModel.gender == 2)) {
                                AppPropertyHelper.setUserGender(appProperty, userResponseModel.gender);
                            } else {
                                AppPropertyHelper.setUserGender(appProperty, 0);
                            }

                            // Only the first department is read. With no departments, the school,
                            // grade, class names and department id keep whatever was stored
                            // before.
                            if (!ListUtils.isEmpty(userResponseModel.departments)) {
                                DepartmentModel departmentModel = userResponseModel.departments.get(0);
                                if (!StringUtils.isEmpty(departmentModel.schoolName)) {
                                    AppPropertyHelper.setUserSchool(appProperty, departmentModel.schoolName);
                                } else {
                                    AppPropertyHelper.setUserSchool(appProperty, "");
                                }
                                if (!StringUtils.isEmpty(departmentModel.gradeName)) {
                                    AppPropertyHelper.setUserGradeName(appProperty, departmentModel.gradeName);
                                } else {
                                    AppPropertyHelper.setUserGradeName(appProperty, "");
                                }
                                if (!StringUtils.isEmpty(departmentModel.className)) {
                                    AppPropertyHelper.setUserDepartmentName(appProperty, departmentModel.className);
                                } else {
                                    AppPropertyHelper.setUserDepartmentName(appProperty, "");
                                }
                                // Grade Class ID
                                if (!StringUtils.isEmpty(userResponseModel.departmentId)) {
                                    TLYAppPropertyHelper.setDepartmentId(appProperty, userResponseModel.departmentId);
                                } else {
                                    TLYAppPropertyHelper.setDepartmentId(appProperty, "");
                                }
                            }

                            // The result is set only after every field above has been written, so
                            // the caller finds the profile already stored.
                            setResult(RESULT_OK, loginIntent);
                            finish();
                        }
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Loads the application config and merges its RSA modulus, exponent and tenant id into
     * appProperty, then continues into authenticate.
     */
    private void fetchApplicationConfig() {
        getRequest(TLYUrls.getApplication, null,
                new BaseGetResponseCallback<List<GetApplicationResponseModel>>(activity,
                        new TypeToken<BaseGetResponseModel<List<GetApplicationResponseModel>>>() {
                        }.getType(), gson, 50000) {
                    @Override
                    public void onGetDatas(BaseGetPayloadModel<List<GetApplicationResponseModel>> payload) {
                        List<GetApplicationResponseModel> applications = payload.values;
                        // An empty config list ends the chain with the contact-admin toast.
                        if (ListUtils.isEmpty(applications)) {
                            dismissLoadingDialog();
                            ToastUtils.showShortToast(activity, R.string.data_error_please_contact_admin);
                            return;
                        }

                        GetApplicationResponseModel application = applications.get(0);
                        // Empty fields in the response keep the stored values, and authenticate
                        // then runs with whatever is stored, if a whole key is stored.
                        if (!StringUtils.isEmpty(application.rsaModulus)) {
                            AppPropertyHelper.setRsaModulus(appProperty, application.rsaModulus);
                        }
                        if (!StringUtils.isEmpty(application.rsaPublicExponent)) {
                            AppPropertyHelper.setRsaExponent(appProperty, application.rsaPublicExponent);
                        }
                        if (!StringUtils.isEmpty(application.tenantId)) {
                            AppPropertyHelper.setTenantId(appProperty, application.tenantId);
                        }
                        // After the merge a full key must exist, whether it came from this reply
                        // or from earlier storage. Otherwise the chain stops here.
                        if (StringUtils.isEmpty(AppPropertyHelper.getRsaModulus(appProperty))
                                || StringUtils.isEmpty(AppPropertyHelper.getRsaExponent(appProperty))) {
                            dismissLoadingDialog();
                            ToastUtils.showShortToast(activity, R.string.data_error_please_contact_admin);
                            return;
                        }

                        authenticate();
                    }

                    @Override
                    public void onRequestFailedOpt() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onGetDatasFailed(String errorCode, String errorMessage) {
                        // A server-side error only shows the contact-admin toast.
                        ToastUtils.showShortToast(activity, R.string.data_error_please_contact_admin);
                    }
                });
    }
}
