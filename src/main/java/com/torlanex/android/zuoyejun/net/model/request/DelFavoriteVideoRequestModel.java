/*
 * Same three public string fields as AddFavoriteVideoRequestModel, all null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class DelFavoriteVideoRequestModel {
    public String studentId;
    public String resourceId;
    public String sortNo;
}
