/*
 * An institution as read from a reply: its id, name, type, a verified flag and address parts,
 * which getAlldeatails joins into one line for display.
 */
package com.dalvilor.dalvilor.pojo.response.institution;

import android.text.TextUtils;

public class Institution {
    private String _id;
    private String instituteName;
    private String institutionType;
    private boolean timpliVerified;
    private String city;
    private String state;
    private String country;
    private String zipcode;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getInstitutionType() {
        return institutionType;
    }

    public boolean isTimpliVerified() {
        return timpliVerified;
    }

    /**
     * The address on one line: city, state, country and zip code, skipping the empty parts.
     */
    public String getAlldeatails() {
        // Example: city "Pune", state null, country "India" and zipcode "" give "Pune, India". If
        // every part is empty, the result is "".
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{city, state, country, zipcode}) {
            // TextUtils.isEmpty is true for both null and "", so missing and blank parts are
            // skipped alike.
            if (TextUtils.isEmpty(part))
                continue;
            // The separator goes only before the second and later kept parts, so the result never
            // starts or ends with a comma.
            if (builder.length() > 0)
                builder.append(", ");
            builder.append(part);
        }
        return builder.toString();
    }
}
