package com.torlanex.android.zuoyejun.net.model.response;

public class GetTeacherBasicResponseModel {
    public String avatar;//	示例：头像链接
    public String name; // 	示例：姓名
    /**
     * gender is a primitive int, so it reads 0 when it is not set.
     */
    public int gender;// 		示例：性别
    public String teacherId;// 	示例：id
    public String subject; // 	示例：科目
    public String schoolName;//	示例：学校名称

}
