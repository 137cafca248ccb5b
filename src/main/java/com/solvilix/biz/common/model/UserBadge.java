/*
 * User badge data that can be passed between Android components as a Parcelable; writeToParcel and
 * CREATOR must read and write the fields in the same order.
 */
package com.solvilix.biz.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvilix.base.http.Model;

/**
 * 用户勋章信息
 */
public class UserBadge extends Model implements Parcelable {

    public enum BadgeStatus {
        ATTAINED,          //获得
        DEFERRED,          //暂缓
        UNATTAINED,       //未获得
        OTHERS,           //其他
    }

    public Long id;
    public String img;  //图片地址
    public String title; //标题
    public String description;  //描述
    public BadgeStatus status;
    public String badgeTypeName;  //类型名称
    public boolean isHidden;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match createFromParcel exactly. writeValue stores the boxed id so that
     * a null id survives.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(id);
        parcel.writeString(img);
        parcel.writeString(title);
        parcel.writeString(description);
        // A null status is written as -1. Any other status is written as its ordinal, so ATTAINED
        // is 0 and OTHERS is 3.
        parcel.writeInt(status == null ? -1 : status.ordinal());
        parcel.writeString(badgeTypeName);
        parcel.writeInt(isHidden?1:0);
    }

    public static final Creator<UserBadge> CREATOR = new Creator<UserBadge>() {
        public UserBadge createFromParcel(Parcel in) {
            UserBadge badge = new UserBadge();
            badge.id = (Long) in.readValue(Long.class.getClassLoader());
            badge.img = in.readString();
            badge.title = in.readString();
            badge.description = in.readString();
            int statusOrdinal = in.readInt();
            // Indexes values() by ordinal, so the enum's declaration order must be the same when
            // writing and reading. For example, 1 reads back as DEFERRED.
            badge.status = statusOrdinal < 0 ? null : BadgeStatus.values()[statusOrdinal];
            badge.badgeTypeName = in.readString();
            // Written as 1 for true and 0 for false, so any value other than 1 reads back as
            // false.
            badge.isHidden = in.readInt()==1;
            return badge;
        }

        public UserBadge[] newArray(int size) {
            return new UserBadge[size];
        }
    };
}
