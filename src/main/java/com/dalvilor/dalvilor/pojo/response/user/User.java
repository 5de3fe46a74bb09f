/*
 * Holds a user as parsed from replies: the id, username, profile type, OTP flag, personal details,
 * profile image, academic entries and an Info_ object. Screens reach the nested data through
 * getPersonal and getFirstAcadmic, which shields them from a missing academic list.
 */
package com.dalvilor.dalvilor.pojo.response.user;

import com.dalvilor.dalvilor.pojo.response.notes.File;

import java.util.List;

/**
 * A backend user as Gson reads it; the id arrives under _id.
 */
public class User {
    /**
     * This is read through getId but written through set_id; both work on the same _id key.
     */
    private String _id;
    private String username;
    private String profileType;
    /**
     * This is a primitive int, so a reply without the key leaves it at 0, which reads as no OTP
     * pending.
     */
    private int smsOTP;
    private Personal personal;
    /**
     * This is a File, giving both the original and the thumbnail URL of the picture.
     */
    private File profileImage;
    private List<AcademicInfo> academicInfo;
    private Info_ info;

    public String getId() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    /**
     * Greater than 0 while the mobile number still waits for its OTP.
     */
    public int getSmsOTP() {
        return smsOTP;
    }

    public Personal getPersonal() {
        return personal;
    }

    public void setPersonal(Personal personal) {
        this.personal = personal;
    }

    public File getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(File profileImage) {
        this.profileImage = profileImage;
    }

    public List<AcademicInfo> getAcademicInfo() {
        return academicInfo;
    }

    public void setAcademicInfo(List<AcademicInfo> academicInfo) {
        this.academicInfo = academicInfo;
    }

    /**
     * The first academic entry, or null when there is none.
     */
    public AcademicInfo getFirstAcadmic() {
        // Checking for both null and empty keeps get(0) from throwing when a reply has no academic
        // entries.
        if (academicInfo == null || academicInfo.isEmpty())
            return null;
        return academicInfo.get(0);
    }

    public Info_ getInfo() {
        return info;
    }
}
