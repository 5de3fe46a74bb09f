/*
 * A phone number kept as separate country code and number strings; Personal.getMobile joins the
 * two.
 */
package com.dalvilor.dalvilor.pojo.response.user;

public class Mobile {
    private String countryCode;
    private String mobileNumber;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
