/*
 * Holds four public strings; classNumber is a String here but an Integer in the group-list model.
 */
package com.torlanex.android.zuoyejun.net.model.response;

public class GetClassBasicResponceModel {
    public String avatar;
    public String classId;
    public String name;
    public String classNumber;
}
