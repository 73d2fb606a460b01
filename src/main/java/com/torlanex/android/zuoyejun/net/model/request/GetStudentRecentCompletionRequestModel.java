/*
 * Holds two public string identifiers with no validation or defaults.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetStudentRecentCompletionRequestModel {
    public String departmentId;// 示例：部门id
     public String roleTypeId;// 示例：角色ID
}
