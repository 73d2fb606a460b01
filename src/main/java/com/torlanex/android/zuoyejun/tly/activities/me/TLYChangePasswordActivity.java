/*
 * Sets a new password once the user has confirmed the current one on another screen, which passes
 * that current password in as an intent extra. initData reads the extra, and initView wires the
 * form and fills in the stored account name. The submit button leads to submitPassword, which
 * checks the two new entries, RSA-encrypts the old and new passwords with a key built from stored
 * values, and posts both to the update endpoint. A successful reply closes the screen, and a
 * failure leaves the form open for another try.
 */
package com.torlanex.android.zuoyejun.tly.activities.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.UpdatePasswordRequest;
import com.torlanex.android.zuoyejun.tly.utils.TLYAppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.RSAUtil;
import com.lm.android.utils.StringUtils;

import java.math.BigInteger;

/**
 * 更改密码
 */

public class TLYChangePasswordActivity extends BaseActivity {
    /**
     * Shows the stored account, which this screen fills in but never sends.
     */
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private Button submitButton;
    /**
     * Holds the plain current password taken from the launching intent, and it is encrypted only
     * at submit time.
     */
    private String oldPassword;

    /**
     * The caller must pass the password it has already had validated, because this screen sends it
     * as the old password without asking again.
     */
    public static void start(Activity activity, String oldPassword) {
        Intent intent = new Intent(activity, TLYChangePasswordActivity.class);
        intent.putExtra("old_password", oldPassword);
        activity.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_change_password;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The key matches the one used in start, and the value is null if the screen is opened
        // without it.
        oldPassword = getIntent().getStringExtra("old_password");
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.tly_change_pwd_activity_title);

        accountEdit = findViewById(R.id.account);
        passwordEdit = findViewById(R.id.password);
        confirmEdit = findViewById(R.id.confirm);
        submitButton = findViewById(R.id.btn_chang_pwd);

        // Registers the shared click listener, and onViewClick has a case for this button's id.
        submitButton.setOnClickListener(clickListener);

        accountEdit.setText(TLYAppPropertyHelper.getTlyUserAccount(appProperty));

    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.btn_chang_pwd:
                submitPassword();
                break;
            default:
                break;
        }

    }

    /**
     * Both fields are trimmed before checking, so "abc " and "abc" count as equal, and a field
     * holding only spaces counts as empty. The empty check comes before the match check, so a
     * blank entry always gets the "input null" message.
     */
    private void submitPassword() {

        final String password = passwordEdit.getText().toString().trim();
        String confirm = confirmEdit.getText().toString().trim();

        if (StringUtils.isEmpty(password) || StringUtils.isEmpty(confirm)) {
            ToastUtils.showShortToast(activity, R.string.tly_change_pwd_input_null);
            return;
        }
        if (!password.equals(confirm)) {
            ToastUtils.showShortToast(activity, R.string.tly_change_pwd_not_equal);
            return;
        }

        showLoadingDialog();
        UpdatePasswordRequest request = new UpdatePasswordRequest();

        String newPasswordcrypt = "";
        String oldPasswordcrypt = "";
        try {
            // The new password is re-read and trimmed from the field, which gives the same text as
            // password above. Both values use one public key, whose modulus and exponent are
            // stored strings parsed as BigInteger.
            newPasswordcrypt = RSAUtil.encryptByPublicKey(passwordEdit.getText().toString().trim()
                    , new BigInteger(AppPropertyHelper.getRsaModulus(appProperty))
                    , new BigInteger(AppPropertyHelper.getRsaExponent(appProperty)));
            oldPasswordcrypt= RSAUtil.encryptByPublicKey(oldPassword
                    , new BigInteger(AppPropertyHelper.getRsaModulus(appProperty))
                    , new BigInteger(AppPropertyHelper.getRsaExponent(appProperty)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.password = oldPasswordcrypt;
        request.newPassword = newPasswordcrypt;

        postRequest(TLYUrls.updatePassword, request, new BasePostResponseCallback(activity,
                new TypeToken<BasePostResponseModel<JsonNull>>() {
                }.getType(), gson, 50001) {
            // On failure only the loading dialog goes away, leaving the entries in place for a
            // retry.
            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
            }

            @Override
            public void onGetDatas(Object returnData) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(activity, R.string.tly_change_pwd_success);

                // On success the screen closes, returning to the settings screen that launched it.
                finish();
            }
        });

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
}
