/*
 * Parcelable record of a class's ids, names and member count; writeToParcel and the Parcel
 * constructor must handle the six fields in the same order.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassDetails implements Parcelable {
    public String classId;
    public String className;
    public String masterId;
    public int memberAmount;
    public String masterNumber;
    public String masterName;

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift values
     * into the wrong fields.
     */
    protected ClassDetails(Parcel in) {
        classId = in.readString();
        className = in.readString();
        masterId = in.readString();
        memberAmount = in.readInt();
        masterNumber = in.readString();
        masterName = in.readString();
    }

    /**
     * Lets Android rebuild single instances and typed arrays from a Parcel.
     */
    public static final Creator<ClassDetails> CREATOR = new Creator<ClassDetails>() {
        @Override
        public ClassDetails createFromParcel(Parcel in) {
            return new ClassDetails(in);
        }

        @Override
        public ClassDetails[] newArray(int size) {
            return new ClassDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * memberAmount travels as an int between the strings; Parcel writes null strings and reads
     * them back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classId);
        dest.writeString(className);
        dest.writeString(masterId);
        dest.writeInt(memberAmount);
        dest.writeString(masterNumber);
        dest.writeString(masterName);
    }
}
