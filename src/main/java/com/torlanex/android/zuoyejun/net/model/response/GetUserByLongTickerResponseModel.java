package com.torlanex.android.zuoyejun.net.model.response;

public class GetUserByLongTickerResponseModel {

    public String avatar;//	  头像链接
    public String subjectId; //	  科目id
    public String gradeName; //	  年级名称
    public String name; //	姓名
    /**
     * gender is an Integer here and can be null, unlike the int gender in the teacher and student
     * models.
     */
    public Integer gender; //  性别
    public String id; //	id
    public String schoolName; //	学校名称
    public String className; //	班级名称
    public String phoneNumber; // 	手机
}
