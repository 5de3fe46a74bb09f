/*
 * Builds a one-line profile subtitle from academic info: an optional institute name with a comma,
 * then the class, prefixed with "Grade " when it is all digits, then an optional section after a
 * space.
 */
package com.dalvilor.dalvilor.utils;

import android.text.TextUtils;

import com.dalvilor.dalvilor.pojo.response.user.AcademicInfo;

public class FeedFormatter {

    /**
     * Examples: null info gives ""; no institution and class "7" with section "B" gives "Grade 7
     * B"; institute "X" with class "Nursery" and no section gives "X, Nursery".
     */
    public static String getSubTitle(AcademicInfo academicInfo) {
        if (academicInfo == null) {
            return "";

        } else {
            if (academicInfo.getInstitution() == null) {
                // With neither an institution nor a class there is nothing to show, so it returns
                // "".
                if (TextUtils.isEmpty(academicInfo.getClass_())) {
                    return "";
                }
                if (TextUtils.isDigitsOnly(academicInfo.getClass_())) {
                    return "Grade " + academicInfo.getClass_() +
                            ((academicInfo.getSection() != null) ? " " + academicInfo.getSection() : "");
                }
                return academicInfo.getClass_()
                        + ((academicInfo.getSection() != null) ? " " + academicInfo.getSection() : "");
            }
            // With an institution but an empty class, only the institute name is returned, and
            // that can be null.
            if (TextUtils.isEmpty(academicInfo.getClass_())) {
                return academicInfo.getInstitution().getInstituteName();
            }
            if (TextUtils.isDigitsOnly(academicInfo.getClass_())) {
                return (academicInfo.getInstitution().getInstituteName() != null ? academicInfo.getInstitution().getInstituteName() + ", " : "")
                        + "Grade " + academicInfo.getClass_()
                        + ((academicInfo.getSection() != null) ? " " + academicInfo.getSection() : "");
            }
            return (academicInfo.getInstitution().getInstituteName() != null ? academicInfo.getInstitution().getInstituteName() + ", " : "") +
                    academicInfo.getClass_()
                    + ((academicInfo.getSection() != null) ? " " + academicInfo.getSection() : "");
        }
    }
}
