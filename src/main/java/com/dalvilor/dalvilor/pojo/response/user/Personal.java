/*
 * Personal details of a user: names, email, gender, date of birth and mobile number. A few derived
 * getters format these for display, so screens do not handle nulls or formats themselves.
 */
package com.dalvilor.dalvilor.pojo.response.user;

import android.text.TextUtils;

import com.dalvilor.dalvilor.utils.DateUtil;

public class Personal {
    private String firstName;
    private String lastName;
    private String fullName;
    private String email;
    private String gender;
    /**
     * ISO-8601 from the backend; "dd/MM/yyyy" while set during onboarding.
     */
    private String dateOfBirth;
    private Mobile mobile;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * This is true for both a null and an empty gender, so a field that is missing or blank counts
     * as not selected.
     */
    public boolean isGenderNotSelected() {
        return TextUtils.isEmpty(gender);
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    /**
     * This expects dateOfBirth in ISO form; the pattern asks for the full month name, a two-digit
     * day and a four-digit year.
     */
    public String getDateOfBirthInClientFromat() {
        return DateUtil.getDateFromISO(dateOfBirth, "MMMM dd, yyyy");
    }

    /**
     * Country code followed by the number, without the plus sign; "" when no mobile is set.
     */
    public String getMobile() {
        if (mobile == null)
            return "";
        // Example: country code "91" and number "9876543210" give "919876543210". Parts that are
        // null become the text "null" through string concatenation.
        return mobile.getCountryCode() + mobile.getMobileNumber();
    }

    /**
     * Returns the raw Mobile, which may be null, for callers that need the two parts separately.
     */
    public Mobile getMobileObject() {
        return mobile;
    }

    public void setMobile(Mobile mobile) {
        this.mobile = mobile;
    }
}
