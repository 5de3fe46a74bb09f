/*
 * One academic entry of a user: the institution, its type, the class and the section, with a
 * getter and setter for each.
 */
package com.dalvilor.dalvilor.pojo.response.user;

import com.dalvilor.dalvilor.pojo.response.institution.Institution;
import com.google.gson.annotations.SerializedName;

/**
 * One academic entry; institutionId arrives as the populated Institution.
 */
public class AcademicInfo {
    private Institution institutionId;
    private String institutionType;
    /**
     * class is a Java keyword, so the JSON key "class" is mapped onto the field class_ instead.
     */
    @SerializedName("class")
    private String class_;
    private String section;

    /**
     * Returns the institutionId field; the getter is named getInstitution while the setter keeps
     * the field name.
     */
    public Institution getInstitution() {
        return institutionId;
    }

    public void setInstitutionId(Institution institutionId) {
        this.institutionId = institutionId;
    }

    public String getInstitutionType() {
        return institutionType;
    }

    public void setInstitutionType(String institutionType) {
        this.institutionType = institutionType;
    }

    public String getClass_() {
        return class_;
    }

    public void setClass_(String class_) {
        this.class_ = class_;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
