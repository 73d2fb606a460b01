package com.torlanex.android.zuoyejun.net.model.response;

public class GetMyAlbumResponceModel {
    public String content;
    public long createTime;
}
