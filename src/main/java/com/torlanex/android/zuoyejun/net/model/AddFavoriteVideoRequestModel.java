/*
 * Plain holder of three public string fields, all null until assigned.
 */
package com.torlanex.android.zuoyejun.net.model;

public class AddFavoriteVideoRequestModel {
    public String studentId;
    public String resourceId;
    public String sortNo;
}
