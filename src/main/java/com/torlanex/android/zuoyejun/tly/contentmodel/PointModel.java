/*
 * Plain holder of image, sub-content and edit type strings, no behaviour.
 */
package com.torlanex.android.zuoyejun.tly.contentmodel;

public class PointModel {
    public String image;
    public String subContent;
    public String editType;

}
