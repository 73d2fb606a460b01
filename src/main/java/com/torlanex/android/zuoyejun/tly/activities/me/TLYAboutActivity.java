/*
 * Shows a fixed about page inside a WebView with zoom and fit-to-screen settings, behind a toolbar
 * with an up button. The base activity calls the overrides for the layout, view setup and back
 * handling, and this class fills only those hooks. It does no network calls of its own, so its net
 * callbacks and menu and click hooks are empty.
 */
package com.torlanex.android.zuoyejun.tly.activities.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;

/**
 * 关于我们
 */

public class TLYAboutActivity extends BaseActivity {

    private WebView webView;

    /**
     * Launches the screen with an empty extras bundle, because the page needs no input.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TLYAboutActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tly_activity_about;
    }

    @Override
    protected int getMenuId() {
        // Zero is the value this class passes for "no menu", so initMenu has nothing to fill.
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        enableHomeUp();
        setToolbarTitle(R.string.about_tly);

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Overview mode with a wide viewport makes the page start zoomed out to the screen width,
        // and zoom support lets the user enlarge it.
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //设置排列方案
        settings.setUseWideViewPort(true); //设置适应屏幕大小
        // The page is fetched each time the view is built, and nothing is cached or checked here.
        webView.loadUrl("http://static.vendor.example/app-about/about.html");
    }

    @Override
    protected void initMenu(Menu menu) {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void onBackAction() {
        // Back simply closes the screen, returning to whichever activity started it.
        finish();
    }

    @Override
    protected void onNetSuccess(int requestCode) {

    }

    @Override
    protected void onNetFailed(int requestCode) {

    }
}
