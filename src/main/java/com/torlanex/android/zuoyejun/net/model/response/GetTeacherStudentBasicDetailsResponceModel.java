/*
 * Holds one student's profile with a list of CorrectRates entries from the classes model package;
 * the list and the strings are null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.response;

import com.torlanex.android.zuoyejun.activities.classes.model.CorrectRates;

import java.util.List;

public class GetTeacherStudentBasicDetailsResponceModel {
    public String avatar;//头像链接
    public String gradeName;//	示例：年级名称
    public String className; // 	示例：班级名称
    public String name;//	示例：名称
    public int gender; //	示例：性别
    public String studentId;
    public String schoolName;//	示例：学校名称
    /**
     * Held as a long, so it reads as 0 when unset.
     */
    public long createTime;//	示例：首次登陆时间
    public List<CorrectRates> correctRates;
}
