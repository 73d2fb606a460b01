/*
 * Serializable content block with text, image and url fields plus author and publishing metadata.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

import java.io.Serializable;

public class ContentModel implements Serializable{
    /* 标签   1-文本，2-图片，3-链接*/
    public int editType;
    /**
     * The fields text, image and url line up with editType values 1, 2 and 3.
     */
    public String text;
    public String image;
    public String url;

    public String subContent;
    public String author;
    public String publishCompany;
    public String publishTime;
}
