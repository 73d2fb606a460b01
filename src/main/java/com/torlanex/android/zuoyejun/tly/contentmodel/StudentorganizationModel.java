/*
 * Plain holder of sub-content and edit type strings, with no behaviour.
 */
package com.torlanex.android.zuoyejun.tly.contentmodel;

public class StudentorganizationModel {
    public String subContent;
    public String editType;
}
