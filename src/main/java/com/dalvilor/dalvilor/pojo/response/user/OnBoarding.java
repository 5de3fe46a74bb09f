/*
 * Three onboarding flags: whether onboarding was closed, plus the profile and course flags. Each
 * is a primitive boolean, so it reads false until set, and each has its own getter and setter.
 */
package com.dalvilor.dalvilor.pojo.response.user;

public class OnBoarding {
    private boolean onBoardingClosed;
    private boolean profile;
    private boolean course;

    public boolean isOnBoardingClosed() {
        return onBoardingClosed;
    }

    public void setOnBoardingClosed(boolean onBoardingClosed) {
        this.onBoardingClosed = onBoardingClosed;
    }

    public boolean isProfile() {
        return profile;
    }

    public void setProfile(boolean profile) {
        this.profile = profile;
    }

    public boolean isCourse() {
        return course;
    }

    public void setCourse(boolean course) {
        this.course = course;
    }
}
