/*
 * Holds one grade's name, whether its row is expanded, and the names of its classes, all set
 * through the constructor and public fields.
 */
package com.torlanex.android.zuoyejun.tly.fragments.home.model;

import java.util.ArrayList;

public class MienSchoolModel {
    public String gradeName;
    public boolean isChecked;
    public ArrayList<String> className;

    public MienSchoolModel(String gradeName, boolean isChecked, ArrayList<String> className) {
        this.gradeName = gradeName;
        this.isChecked = isChecked;
        this.className = className;
    }
}
