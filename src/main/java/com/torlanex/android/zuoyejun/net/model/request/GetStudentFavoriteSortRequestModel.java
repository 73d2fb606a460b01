/*
 * Holds two identifiers plus paging values kept as strings, unlike the int paging in
 * GetMyAlbumResquestModel.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetStudentFavoriteSortRequestModel {
    public String departmentId;
    public String studentId;
    public String pageSize;
    public String pageNumber;
}
