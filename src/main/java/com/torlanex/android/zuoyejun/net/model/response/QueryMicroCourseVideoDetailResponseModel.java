package com.torlanex.android.zuoyejun.net.model.response;

public class QueryMicroCourseVideoDetailResponseModel {

    /**
     * id : 示例：资源id
     * time : 示例：时长
     * name : 示例：视频名称
     * uploadTeacher : 示例：上传教师
     * intro : 示例：简介
     * favoriteFlag : 示例：收藏标志
     * count : 示例：点击数
     */

    public String id;
    public String time;
    public String name;
    public String uploadTeacher;
    public String intro;
    /**
     * favoriteFlag and count are strings, so they must be parsed before any numeric or boolean
     * use.
     */
    public String favoriteFlag;
    public String count;
}
