/*
 * Holds two public string identifiers, both null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetTeacherStudentBasicDetailsRequestModel {
    public String roleTypeId;// 	示例：角色id
    public String currentUserId;// 	示例：用户id

}
