/*
 * Holds class, school and grade names as plain strings.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

public class DepartmentModel {
    public String className;
    public String schoolName;
    public String gradeName;
}
