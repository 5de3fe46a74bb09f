/*
 * Holds the profile of the user who performed a feed action, as carried inside a Feed, with plain
 * getters and setters and no logic of its own.
 */
package com.dalvilor.dalvilor.pojo.response.feeds;

import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;
import com.dalvilor.dalvilor.pojo.response.user.Personal;

import java.util.List;

public class ActionCreator {
    private String _id;
    private String username;
    private Personal personal;
    /**
     * Boxed, so an absent value stays null; unboxing a null result from getActive to boolean would
     * throw.
     */
    private Boolean isActive;
    private File profileImage;
    /**
     * Stays null until setAcademicInfo is called or parsing supplies a list, so callers must check
     * for null before iterating.
     */
    private List<AcademicInfo> academicInfo = null;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setActive(Boolean active) {
        isActive = active;
    }

    public void setProfileImage(File profileImage) {
        this.profileImage = profileImage;
    }

    public void setAcademicInfo(List<AcademicInfo> academicInfo) {
        this.academicInfo = academicInfo;
    }

    public void setPersonal(Personal personal) {
        this.personal = personal;
    }

    public String get_id() {
        return _id;
    }

    public String getUsername() {
        return username;
    }

    public Boolean getActive() {
        return isActive;
    }

    public File getProfileImage() {
        return profileImage;
    }

    public List<AcademicInfo> getAcademicInfo() {
        return academicInfo;
    }

    public Personal getPersonal() {
        return personal;
    }
}
