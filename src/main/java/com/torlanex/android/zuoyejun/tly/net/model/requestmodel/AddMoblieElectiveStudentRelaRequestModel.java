/*
 * Student and course deployment ids, with tenant and user ids prefilled by fixed defaults.
 */
package com.torlanex.android.zuoyejun.tly.net.model.requestmodel;

public class AddMoblieElectiveStudentRelaRequestModel {
    public String studentId;
    public String courseDeploymentId;
    public String currentUserTenantId = "000002";
    public String currentUserId = "10000010000032091811478237169999";
}
