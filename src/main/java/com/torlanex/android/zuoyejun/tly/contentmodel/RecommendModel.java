/*
 * Plain holder of text, url, image, author, publisher, publish time and summary, all kept as
 * strings.
 */
package com.torlanex.android.zuoyejun.tly.contentmodel;

public class RecommendModel {

    public String subContent;
    public String text;
    public String url;
    public String image;
    public String author;
    public String publishCompany;
    public String publishTime;
    public String summaryContent;
}
