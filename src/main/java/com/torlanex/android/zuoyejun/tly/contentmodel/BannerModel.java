/*
 * Plain holder of a banner entry's image, sub-content and edit type strings.
 */
package com.torlanex.android.zuoyejun.tly.contentmodel;

public class BannerModel {
    public String image;
    public String subContent;
    public String editType;
}
