/*
 * Serializable record with string ids, including parentId, plus int and long fields that default
 * to zero when unset.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import java.io.Serializable;

public class KnowledgePointItem implements Serializable {
    public String id;
    public String name;
    public String parentId;
    public String url;
    public int depth;
    public int subjectId;
    public int educationalStageId;
    public long createTime;
    public long updateTime;
}
