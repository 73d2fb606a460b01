/*
 * Holds one public string identifier. Its sole constructor sets it without a null check, and
 * because a constructor is declared there is no no-argument form.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetExternalStudentListRequestModel {
    public String departmentId;  //示例：学科组id

     public GetExternalStudentListRequestModel(String departmentId) {
        this.departmentId = departmentId;
    }
}
