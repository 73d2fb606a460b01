/*
 * Course name, weekday and class order strings with an int type.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class QueryScheduleResponseModel {
    public String courseName;
    public String weekDay;
    public int type;
    public String classOrder;
}
