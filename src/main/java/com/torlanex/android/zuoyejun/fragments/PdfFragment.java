/*
 * Fragment that shows a PDF fetched from a URL. newInstance stores the URL in the arguments,
 * initData reads it back, and initView downloads the file into the download directory and renders
 * it in a PDFView with annotations enabled. A loading dialog covers the download and is dismissed
 * on either outcome. A failure shows a toast instead of a document.
 */
package com.torlanex.android.zuoyejun.fragments;

import android.os.Bundle;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.torlanex.android.zuoyejun.callbacks.FileDownloadListener;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.StorageUtils;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

import java.io.File;

/**
 * 展示PDF的界面
 */

public class PdfFragment extends BaseFragment {

    public static PdfFragment newInstance(String url) {

        PdfFragment fragment = new PdfFragment();

        Bundle args = new Bundle();
        args.putString("url", url);

        fragment.setArguments(args);

        return fragment;

    }

    private String url;

    private PDFView pdfView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content_pdfview;
    }

    @Override
    protected void initData(Bundle args) {

        // Expects the fragment to come from newInstance; without arguments, getArguments() returns
        // null and this call throws.
        url = getArguments().getString("url");

    }

    @Override
    protected void initView(View root) {

        pdfView = root.findViewById(R.id.pdfView);

        // 网络获取pdfview
        showLoadingDialog();
        // The file name is url.hashCode() in decimal, so the same URL always maps to the same
        // name, and a negative hash gives a name starting with "-". The value 50001 is the request
        // id passed back to both listener methods.
        downloadFile(url, StorageUtils.getDownloadDir(), String.valueOf(url.hashCode()), 50001, new FileDownloadListener() {
            @Override
            public void onDownloadSucceeded(int requestId, File file) {
                dismissLoadingDialog();
                // Runs only after a successful download, and the loading dialog is already gone
                // when rendering starts.
                pdfView.fromFile(file)
                        .enableAnnotationRendering(true)
                        .load();
            }

            @Override
            public void onDownloadFailed(int requestId) {
                dismissLoadingDialog();
                // No retry happens; the user only sees the toast, and the PDFView stays empty.
                ToastUtils.showShortToast(activity, R.string.get_resource_failed_please_try_later);
            }
        });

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
