/*
 * Notice with tenant id, title, content, id and long create and update times.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class GetSystemNoticeResponseModel {
    public String tenantId;
    public long createTime;
    public long updateTime;
    public String title;
    public String content;
    public String id;
}
