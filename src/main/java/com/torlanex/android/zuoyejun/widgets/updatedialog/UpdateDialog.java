/*
 * Builds an update prompt that shows the installed and new version names and numbered release
 * notes. Confirming it downloads the package, but first reuses any file of that name in the
 * download directory whose MD5 matches. A progress dialog shows while the download runs, and the
 * file is installed only when its MD5 matches the expected value; a file that does not match is
 * deleted. For a forced update there is no cancel button and touching outside does not dismiss the
 * dialog.
 */
package com.torlanex.android.zuoyejun.widgets.updatedialog;

import android.content.Context;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.StorageUtils;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.lm.android.utils.AppUtils;
import com.lm.android.utils.EncryptUtils;
import com.lm.android.utils.FileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class UpdateDialog extends MaterialDialog.Builder {


    public UpdateDialog(Context context, final UpdateInfo info) {
        super(context);
        init(info);
    }

    private void init(final UpdateInfo info) {
        title(R.string.update_app_title);
        positiveText(R.string.update);
        customView(R.layout.fragment_update_dialog_layout, true);
        // customView is the field filled by the customView call above, so the lookups must come
        // after it.
        TextView versionName = customView.findViewById(R.id.versionName);
        TextView msg = customView.findViewById(R.id.releaseNotes);
        // The current and new version names are shown on two lines.
        versionName.setText(AppUtils.getAppVersionName(context) + "\n" + info.versionName);

        // Notes are numbered from 1, e.g. notes a and b become 1. a and then 2. b, each ending in
        // a newline.
        String releasenotes = "";
        for (int i = 0; i < info.releaseNotes.size(); i++) {
            releasenotes += (i+1) + ". " + info.releaseNotes.get(i) + "\n";
        }
        msg.setText(releasenotes);

        if (!info.forceUpdate) {
            negativeText(com.hyphenate.easeui.R.string.cancel);
        }
        // Touching outside cancels the dialog only when the update is optional.
        canceledOnTouchOutside(!info.forceUpdate);
        onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                downloadApk(info.downloadUrl, info.md5);
            }
        });

    }

    /**
     * filename keeps the leading slash from the URL, e.g. a URL ending in app.apk gives /app.apk,
     * and the same name is used both for the cached check and as the download target.
     */
    private void downloadApk(final String url, final String md5) {
        //检查文件是否存在
        String filename = url.substring(url.lastIndexOf("/"));
        final String dir = StorageUtils.getDownloadDir();
        final File localFile = new File(dir, filename);
        // An earlier download is installed at once if its MD5 matches; otherwise it is deleted so
        // that the new download starts fresh.
        if (localFile.exists()) {
            String filemd5 = EncryptUtils.encryptMD5File2String(localFile);
            if (filemd5.equalsIgnoreCase(md5)) {
                //已下载并且md5也一致
                installApk(localFile.getAbsolutePath());
                return;
            } else {
                localFile.delete();
            }
        }
        final MaterialDialog progressDialog = createProgressDialog();
        progressDialog.show();
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(dir, filename) {
                    @Override
                    public void onResponse(File response, int id) {
                        onDownloaded(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A partly written file is removed on error before the progress dialog
                        // closes.
                        if (localFile.exists()) FileUtils.deleteFile(localFile);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is a fraction and is scaled to the dialog's 0 to 100 range,
                        // e.g. 0.42 becomes 42.
                        progressDialog.setProgress((int)(progress*100));
                    }

                    // The downloaded file is installed only when its MD5 matches; otherwise it is
                    // deleted and a retry toast is shown.
                    public void onDownloaded(File response, int id) {
                        progressDialog.dismiss();
                        String filemd5 = EncryptUtils.encryptMD5File2String(response);
                        if (filemd5.equalsIgnoreCase(md5)) {
                            installApk(response.getAbsolutePath());
                        } else {
                            response.delete();
                            ToastUtils.showShortToast(UpdateDialog.this.context, R.string.download_failed_retry);
                        }
                    }
                });
    }

    /**
     * 安装APP
     * @param path 安装包文件路径
     */
    private void installApk(String path) {
        AppUtils.installApp(context, path);
    }

    /**
     * A progress dialog that cannot be cancelled, with a maximum of 100 to match the scaling in
     * inProgress.
     */
    private MaterialDialog createProgressDialog() {
        return new MaterialDialog.Builder(context)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .title(R.string.downloading)
                .progress(false, 100, false)
                .show();
    }

}
