package com.torlanex.android.zuoyejun.net.model.response;

public class GetTeacherListResponceModel {
    public String teacherId;
    public String name;
    public String avatar;
    public int subject;
    public int gender;
}
