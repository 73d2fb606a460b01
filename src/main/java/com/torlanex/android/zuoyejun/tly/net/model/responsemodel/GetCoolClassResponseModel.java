/*
 * Item with id, name, img, intro, a type code and url, built only through its six-argument
 * constructor.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class GetCoolClassResponseModel {
    public String id;
    public String name;
    public String img;
    public String intro;
    // 1:专题课程2:微课视频3:虚拟实验室  4 兴趣课 5 链接
    public int type;
    public String url;

    /**
     * Assigns each argument to the field of the same name.
     */
    public GetCoolClassResponseModel(String id, String name, String img, String intro, int type, String url) {
        this.id = id;
        this.name = name;
        this.img = img;
        this.intro = intro;
        this.type = type;
        this.url = url;
    }
}
