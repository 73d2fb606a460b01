/*
 * Collects a user name and password, creates the account through the chat SDK on a background
 * thread, and reports the outcome on the UI thread, closing the screen only when creation
 * succeeded.
 */
package com.torlanex.android.zuoyejun.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.StringUtils;

/**
 * Registers an account on the chat server (a user name and a password).
 */
public class RegisterActivity extends BaseActivity {
    private EditText usernameInput;
    private EditText passwordInput;

    @Override protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {
    }

    @Override protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.register);
        usernameInput = findViewById(R.id.input_username);
        passwordInput = findViewById(R.id.input_password);
        findViewById(R.id.btn_register).setOnClickListener(clickListener);
    }

    @Override protected void onViewClick(View view) {
        // Both fields are trimmed, so input of only spaces counts as empty and no request is sent.
        final String username = usernameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            ToastUtils.showShortToast(activity, getString(R.string.login_request_username_password));
            return;
        }
        // The loading dialog stays up until the UI-thread callback dismisses it, on success and
        // failure alike.
        showLoadingDialog();
        // The chat SDK registers synchronously, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override public void run() {
                boolean registered;
                try {
                    EMClient.getInstance().createAccount(username, password);
                    registered = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    registered = false;
                }
                // Copied into a final local because the UI-thread Runnable can only capture final
                // or effectively final variables, and registered is assigned in two branches.
                final boolean success = registered;
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        dismissLoadingDialog();
                        ToastUtils.showShortToast(activity, success ? R.string.register_success : R.string.register_failed);
                        // On failure the screen stays open with the input kept, so the user can
                        // try again.
                        if (success) {
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    @Override protected void initMenu(Menu menu) {

    }

    @Override protected void onBackAction() {
        finish();
    }

    @Override protected void onNetSuccess(int requestCode) {

    }

    @Override protected void onNetFailed(int requestCode) {

    }
}
