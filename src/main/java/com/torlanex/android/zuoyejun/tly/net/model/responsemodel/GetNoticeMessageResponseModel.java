/*
 * Parcelable notice record with type, id, title, content, url, update time, department id and
 * grade and class names. The Parcel constructor and writeToParcel list the nine fields in the same
 * order, and updateTime is the only long among them.
 */
package com.torlanex.android.zuoyejun.tly.net.model.responsemodel;

import android.os.Parcel;
import android.os.Parcelable;

public class GetNoticeMessageResponseModel implements Parcelable{
    /**
     * messageType : 0
     * messageId : string
     * title : string
     * updateTime : 0
     * content : string
     * staticUrl : string
     *  科室id
     */
    /* 校内公告：0， 系统公告：5 */
    public String messageType;
    public String messageId;
    public String title;
    public long updateTime;
    public String content;
    public String staticUrl;
    public String departmentId;
//    年级中文名称
    public String gradeName;
//  班级中文名称
    public String departmentName;



    /**
     * This protected constructor is the only one declared, so shown code creates instances only
     * through CREATOR; reads must mirror writeToParcel field by field.
     */
    protected GetNoticeMessageResponseModel(Parcel in) {
        messageType = in.readString();
        messageId = in.readString();
        title = in.readString();
        updateTime = in.readLong();
        content = in.readString();
        staticUrl = in.readString();
        departmentId = in.readString();
        gradeName = in.readString();
        departmentName = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays after the object crosses a Parcel.
     */
    public static final Creator<GetNoticeMessageResponseModel> CREATOR = new Creator<GetNoticeMessageResponseModel>() {
        @Override
        public GetNoticeMessageResponseModel createFromParcel(Parcel in) {
            return new GetNoticeMessageResponseModel(in);
        }

        @Override
        public GetNoticeMessageResponseModel[] newArray(int size) {
            return new GetNoticeMessageResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read in the constructor at the same position, or every
     * later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageType);
        dest.writeString(messageId);
        dest.writeString(title);
        dest.writeLong(updateTime);
        dest.writeString(content);
        dest.writeString(staticUrl);
        dest.writeString(departmentId);
        dest.writeString(gradeName);
        dest.writeString(departmentName);
    }
}
