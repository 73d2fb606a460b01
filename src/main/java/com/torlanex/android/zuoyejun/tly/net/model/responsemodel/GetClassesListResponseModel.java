/*
 * One grade's name, id, class count and ClassDetails list, plus an isChecked flag that starts
 * false.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

import java.util.List;

public class GetClassesListResponseModel {
    public String gradeName;
    public int classAmount;
    public String gradeId;
    public List<ClassDetails> classes;
    public boolean isChecked = false;
}
