/*
 * Name, id, img and intro strings for one item.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class QuerySpecialCourseResponseModel {
    public String name;
    public String id;
    public String img;
    public String intro;

}
