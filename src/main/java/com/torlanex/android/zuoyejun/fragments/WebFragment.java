/*
 * Fragment that loads a URL from its arguments into a WebView with JavaScript enabled. A loading
 * dialog shows from each page start until that page finishes. goBack lets the host step back
 * through the WebView's history and finishes the host activity once no history is left.
 */
package com.torlanex.android.zuoyejun.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

public class WebFragment extends BaseFragment {

    public static WebFragment newInstance(String url) {

        WebFragment fragment = new WebFragment();

        Bundle args = new Bundle();
        args.putString("url", url);

        fragment.setArguments(args);

        return fragment;

    }

    private String url;

    private WebView webView;

    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content_webview;
    }

    @Override
    protected void initData(Bundle args) {

        url = getArguments().getString("url");

    }

    @Override
    protected void initView(View root) {

        webView = root.findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);

        // Setting a WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

                // Shown on every page start, not just the first, so each navigation relies on
                // onPageFinished to dismiss it again.
                showLoadingDialog();

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                dismissLoadingDialog();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The first navigation the WebView consults about clears firstLoad. The superclass
                // result is false, which lets the WebView load the URL itself.
                firstLoad = false;

                return super.shouldOverrideUrlLoading(view, url);

            }
        });

        webView.loadUrl(url);

    }

    /**
     * 提供网页返回功能
     */
    public void goBack() {

        // Steps back through the page history first; only when there is no history left does going
        // back leave the screen.
        if (webView.canGoBack()) {

            webView.goBack();

        } else {

            getActivity().finish();

        }

    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int requestId) {

    }

    @Override
    protected void onNetFailed(int requestId) {

    }
}
