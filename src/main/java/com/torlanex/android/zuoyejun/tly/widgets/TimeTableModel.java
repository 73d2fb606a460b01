/*
 * A plain holder for one timetable lesson, which TimeTableView places in its grid.
 */
package com.torlanex.android.zuoyejun.tly.widgets;

/**
 * One lesson of the timetable: classOrder is the period (from 1), weekDay the day (1 is Monday,
 * 7 is Sunday), type 0 a class lesson and 1 an elective.
 */
public class TimeTableModel {
    /**
     * TimeTableView trims and parses classOrder and weekDay, so both must be whole numbers from 1,
     * and weekDay must be at most 7.
     */
    public String classOrder;
    public String weekDay;
    public String courseName;
    public int type;

    public TimeTableModel(String classOrder, String weekDay, String courseName, int type) {
        this.classOrder = classOrder;
        this.weekDay = weekDay;
        this.courseName = courseName;
        this.type = type;
    }
}
