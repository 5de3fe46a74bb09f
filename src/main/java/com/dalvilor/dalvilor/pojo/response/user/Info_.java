/*
 * Wraps an OnBoarding value held in the field onboarding, readable through one getter.
 */
package com.dalvilor.dalvilor.pojo.response.user;

public class Info_ {
    private OnBoarding onboarding;

    public OnBoarding getOnboarding() {
        return onboarding;
    }
}
