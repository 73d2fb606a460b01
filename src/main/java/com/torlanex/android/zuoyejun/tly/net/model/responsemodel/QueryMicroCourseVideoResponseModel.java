/*
 * Serializable video entry: a long count plus upload time, name, id, upload teacher, img, intro
 * and url strings.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

import java.io.Serializable;

public class QueryMicroCourseVideoResponseModel implements Serializable {
    public long count;
    public String uploadTime;
    public String name;
    public String id;
    public String uploadTeacher;
    public String img;
    public String intro;
    public String url;
}
