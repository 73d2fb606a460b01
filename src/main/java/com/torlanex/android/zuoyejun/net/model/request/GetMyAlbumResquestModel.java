/*
 * Holds paging values as ints, which default to zero, plus one string identifier.
 */
package com.torlanex.android.zuoyejun.net.model.request;

public class GetMyAlbumResquestModel {
    public int pageNumber;
    public int pageSize;
    public String roleTypeId;
}
