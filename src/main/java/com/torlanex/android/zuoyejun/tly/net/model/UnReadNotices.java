/*
 * Serializable holder of a long timestamp and a list of id strings.
 */
package com.torlanex.android.zuoyejun.tly.net.model;

import java.io.Serializable;
import java.util.List;

public class UnReadNotices implements Serializable {
    // 时间戳
    public long timestamp;
    // ids 校内公告+系统公告
    public List<String> ids;
}
