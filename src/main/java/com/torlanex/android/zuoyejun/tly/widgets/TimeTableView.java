/*
 * Rebuilds the whole grid on each setTimeTable call. One pass over the lessons finds the row
 * count, addRow and addCell then create the header and body rows, and a second pass writes each
 * lesson into its TextView. The 1-pixel margins around the cells let the LINE_COLOR background
 * show through as grid lines.
 */
package com.torlanex.android.zuoyejun.tly.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Week grid of lessons: a header row with the days, then one row per period. Each lesson goes in
 * the cell of its weekDay column and classOrder row; class lessons and electives get different
 * colours. There are as many rows as the highest classOrder in the list.
 */
public class TimeTableView extends LinearLayout {

    /**
     * Index 0 is Monday, so weekDay "1" lands in the first day column.
     */
    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final int LINE_COLOR = Color.parseColor("#DDDDDD");
    private static final int HEADER_COLOR = Color.parseColor("#F5F5F5");
    private static final int CLASS_COLOR = Color.parseColor("#D6EAF8");
    private static final int ELECTIVE_COLOR = Color.parseColor("#FDEBD0");

    public TimeTableView(Context context) {
        this(context, null);
    }

    public TimeTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(LINE_COLOR);
    }

    public void setTimeTable(List<TimeTableModel> lessons) {
        // Clearing first lets setTimeTable run again with new data without stacking a second grid
        // under the old one.
        removeAllViews();
        int periods = 0;
        for (TimeTableModel lesson : lessons) {
            // An empty list leaves periods at 0, so only the header row is built. A classOrder
            // that is not a number throws NumberFormatException here.
            periods = Math.max(periods, Integer.parseInt(lesson.classOrder.trim()));
        }

        LinearLayout header = addRow(32);
        addCell(header, "", HEADER_COLOR, 0.6f);
        for (String day : WEEK_DAYS) {
            addCell(header, day, HEADER_COLOR, 1);
        }

        // Example: classOrder " 3" and weekDay "5" go to cells[2][4], which is row 3 under 周五. A
        // weekDay above 7, or a value below 1, falls outside the array and throws. A second lesson
        // for the same cell overwrites the first.
        TextView[][] cells = new TextView[periods][WEEK_DAYS.length];
        for (int period = 0; period < periods; period++) {
            LinearLayout row = addRow(56);
            addCell(row, String.valueOf(period + 1), HEADER_COLOR, 0.6f);
            for (int day = 0; day < WEEK_DAYS.length; day++) {
                cells[period][day] = addCell(row, "", Color.WHITE, 1);
            }
        }

        for (TimeTableModel lesson : lessons) {
            TextView cell = cells[Integer.parseInt(lesson.classOrder.trim()) - 1][Integer.parseInt(lesson.weekDay.trim()) - 1];
            cell.setText(lesson.courseName);
            // Any type other than 1 gets the class-lesson colour.
            cell.setBackgroundColor(lesson.type == 1 ? ELECTIVE_COLOR : CLASS_COLOR);
        }
    }

    private LinearLayout addRow(int heightDp) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (heightDp * getResources().getDisplayMetrics().density)));
        return row;
    }

    private TextView addCell(LinearLayout row, String text, int color, float weight) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(12);
        cell.setText(text);
        cell.setBackgroundColor(color);
        // A width of 0 with a weight shares out the row. The total weight is 7.6, so each day
        // column gets 1/7.6 of the width and the period-number column 0.6/7.6.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
        params.setMargins(1, 1, 1, 1);
        row.addView(cell, params);
        return cell;
    }
}
