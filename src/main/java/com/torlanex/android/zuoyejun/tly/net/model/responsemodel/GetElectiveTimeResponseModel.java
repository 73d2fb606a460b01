package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

/**
 * result is a string flag, not a boolean, so compare it as text.
 */
public class GetElectiveTimeResponseModel {
    //    Y 已报名 N 未报名
    public String result;
    public String studentId;
}
