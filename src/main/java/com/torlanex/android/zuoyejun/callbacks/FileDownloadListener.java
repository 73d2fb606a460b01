/*
 * Download outcome callback; both methods echo the caller's request id.
 */
package com.torlanex.android.zuoyejun.callbacks;

import java.io.File;

public interface FileDownloadListener {

    void onDownloadSucceeded(int requestId, File file);

    void onDownloadFailed(int requestId);

}
