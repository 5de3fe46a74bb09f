/*
 * Hands over an entered mobile number and its country code as separate strings.
 */
package com.dalvilor.dalvilor.listener;

public interface OnMobileDetailListener {
    void onMobileDetailsEntered(String mobile, String countryCode);
}
