/*
 * Course name, weekday, position, class order and teacher, all kept as strings.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class GetElectiveSyllabusResponseModel {

    public String courseName;
    public String weekDay;
    public String position;
    public String classOrder;
    public String teacher;
}
