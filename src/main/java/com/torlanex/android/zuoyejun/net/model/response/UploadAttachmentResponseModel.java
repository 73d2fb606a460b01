/*
 * Holds one list of strings, null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import java.util.List;

public class UploadAttachmentResponseModel {
    public List<String> values;// 示例：["string"]
}
