/*
 * Collects user feedback text with an optional contact field and posts both to the suggestion
 * endpoint. initView wires the submit button to the shared click listener and keeps a character
 * counter up to date as the user types. On submit, submitSuggestion checks that the feedback is
 * not blank, shows a loading dialog and posts the request. A success reply shows a toast and
 * closes the screen, and a failure shows a toast and leaves the text in place.
 */
package com.torlanex.android.zuoyejun.tly.activities.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torlanex.android.zuoyejun.net.BasePostResponseCallback;
import com.torlanex.android.zuoyejun.net.BasePostResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.tly.net.TLYUrls;
import com.torlanex.android.zuoyejun.tly.net.model.requestmodel.CreateSuggestionRequest;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.StringUtils;

/**
 * 意见反馈
 */

public class TLYSuggestActivity extends BaseActivity {
    /**
     * contentEdit holds the feedback, phoneEdit the contact reference, and countText the counter.
     */
    private EditText contentEdit;
    private EditText phoneEdit;
    private TextView countText;
    private Button submitButton;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TLYSuggestActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_fragment_suggest;
    }

    @Override
    protected int getMenuId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The toolbar is set up in initData rather than initView here, and it works the same since
        // it does not depend on the fields found in initView.
        enableHomeUp();
        setToolbarTitle(R.string.tly_suggesstion_title);
    }

    @Override
    protected void initView() {
        contentEdit = findViewById(R.id.edit_content);
        phoneEdit = findViewById(R.id.edit_phonenum);
        countText = findViewById(R.id.tv_num);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(clickListener);

        // The counter counts the trimmed text, so typing "  hi " shows "2/200". It changes only
        // when the text changes, so it does not show a count until the first edit.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The 200 is only displayed, and nothing here limits how long the input can be.
                countText.setText(contentEdit.getText().toString().trim().length()+"/"+ 200);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.submit:
                submitSuggestion();
                break;
            default:
                break;
        }
    }

    private void submitSuggestion() {
        String content = contentEdit.getText().toString().trim();
        // Trimmed text is checked, so feedback made only of spaces is rejected with a toast and no
        // request is sent.
        if (StringUtils.isEmpty(content)){
            ToastUtils.showShortToast(activity, R.string.tly_suggesstion_content_null);
            return;
        }

        showLoadingDialog();
        CreateSuggestionRequest request = new CreateSuggestionRequest();
        // The contact field is sent as typed after trimming, and if it is empty an empty string is
        // sent, since it has no check of its own.
        request.userRef = phoneEdit.getText().toString().trim();
        request.content = content;
        // The reply data is parsed as a JsonObject but not read, because only success or failure
        // matters here.
        postRequest(TLYUrls.createSuggestion, request, new BasePostResponseCallback(activity,
                new TypeToken<BasePostResponseModel<JsonObject>>() {
                }.getType(), gson, 50001) {
            @Override
            public void onRequestFailedOpt() {
                dismissLoadingDialog();
                ToastUtils.showShortToast(activity, R.string.tly_suggesstion_submit_failed);
            }

            @Override
            public void onGetDatas(Object returnData) {
                dismissLoadingDialog();
                ToastUtils.showShortToast(activity, R.string.tly_suggesstion_submit_success);

                // Closing after success keeps the same feedback from being sent twice from this
                // screen.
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
