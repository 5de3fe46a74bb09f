/*
 * Carries a group's id, name, image path and member list as four strings and makes them Parcelable
 * so they can travel in Bundles or Intents. Members are kept as one comma-separated string, and
 * getMemberCount derives the count from it.
 */
package com.dalvilor.dalvilor.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OpenGroupData implements Parcelable {
    public static final Creator<OpenGroupData> CREATOR = new Creator<OpenGroupData>() {
        @Override
        public OpenGroupData createFromParcel(Parcel in) {
            return new OpenGroupData(in);
        }

        @Override
        public OpenGroupData[] newArray(int size) {
            return new OpenGroupData[size];
        }
    };
    String groupId;
    String groupName;
    String imagePath;
    String members;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getMembers() {
        return members;
    }

    public OpenGroupData(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other would swap values between fields.
     */
    protected OpenGroupData(Parcel in) {
        groupId = in.readString();
        groupName = in.readString();
        imagePath = in.readString();
        members = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(imagePath);
        dest.writeString(members);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null or empty members string gives 0. Otherwise the method counts comma-separated entries,
     * so "a,b,c" yields 3.
     */
    public int getMemberCount() {
        if (TextUtils.isEmpty(members))
            return 0;

        // String.split drops trailing empty pieces, so "a,b," counts 2. A leading comma still
        // counts a piece: ",a" gives 2.
        return members.split(",").length;
    }
}
