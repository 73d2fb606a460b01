/*
 * Parcelable elective course record with position, time, teacher and course name, plus limit and
 * count as longs. It has two constructors: an empty one for direct creation and a Parcel one used
 * by CREATOR.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryElectivCourseResponseModel implements Parcelable {
    public String position;
    public long limit;
    public String time;
    public long count;
    public String courseId;
    public String teacher;
    public String courseName;

    /**
     * Leaves the strings null and limit and count at 0 for callers to fill in.
     */
    public QueryElectivCourseResponseModel() {
    }

    /**
     * Reads strings and longs alternately in writeToParcel's order; swapping a readLong with a
     * readString would misalign every later field.
     */
    protected QueryElectivCourseResponseModel(Parcel in) {
        position = in.readString();
        limit = in.readLong();
        time = in.readString();
        count = in.readLong();
        courseId = in.readString();
        teacher = in.readString();
        courseName = in.readString();
    }

    public static final Creator<QueryElectivCourseResponseModel> CREATOR = new Creator<QueryElectivCourseResponseModel>() {
        @Override
        public QueryElectivCourseResponseModel createFromParcel(Parcel in) {
            return new QueryElectivCourseResponseModel(in);
        }

        @Override
        public QueryElectivCourseResponseModel[] newArray(int size) {
            return new QueryElectivCourseResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the Parcel layout that the constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(position);
        dest.writeLong(limit);
        dest.writeString(time);
        dest.writeLong(count);
        dest.writeString(courseId);
        dest.writeString(teacher);
        dest.writeString(courseName);
    }
}
