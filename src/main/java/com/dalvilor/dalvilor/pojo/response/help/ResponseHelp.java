/*
 * Holds a settings record: a minimum Android app version, a help URL object, a platform list, an
 * id, and two parallel groups of settings, one for app launch and one for sign-up. Each group
 * pairs string action and message types with a blocking flag and a MessageDetails object. Every
 * field has a plain getter and setter with no validation, so unset booleans read false, the float
 * and the int read zero, and object fields read null.
 */
package com.dalvilor.dalvilor.pojo.response.help;

import java.util.ArrayList;

public class ResponseHelp {

    /**
     * Held as a float, so a version carries a single fractional part and trailing zeros vanish:
     * 2.10 and 2.1 are the same value.
     */
    private float minimumRequiredAppVersionAndroid;
    private HelpUrl helpURL;
    private ArrayList<String> platform;
    private int id;
    /**
     * Launch settings: the action and message types are free-form strings, and nothing here ties
     * them to launchAppBlocking or launchMessageDetails.
     */
    private String launchActionType;
    private String launchMessageType;
    /**
     * Sign-up settings mirror the launch group but have no message type field; signUpBlocking and
     * signUpMessageDetails complete the group.
     */
    private String signUpActionType;
    private boolean launchAppBlocking;
    private boolean signUpBlocking;
    private MessageDetails launchMessageDetails;
    private MessageDetails signUpMessageDetails;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isLaunchAppBlocking() {
        return launchAppBlocking;
    }

    public void setLaunchAppBlocking(boolean launchAppBlocking) {
        this.launchAppBlocking = launchAppBlocking;
    }

    public MessageDetails getLaunchMessageDetails() {
        return launchMessageDetails;
    }

    public void setLaunchMessageDetails(MessageDetails launchMessageDetails) {
        this.launchMessageDetails = launchMessageDetails;
    }

    public MessageDetails getSignUpMessageDetails() {
        return signUpMessageDetails;
    }

    public void setSignUpMessageDetails(MessageDetails signUpMessageDetails) {
        this.signUpMessageDetails = signUpMessageDetails;
    }

    public boolean isSignUpBlocking() {
        return signUpBlocking;
    }

    public void setSignUpBlocking(boolean signUpBlocking) {
        this.signUpBlocking = signUpBlocking;
    }

    public float getMinimumRequiredAppVersionAndroid() {
        return minimumRequiredAppVersionAndroid;
    }

    public void setMinimumRequiredAppVersionAndroid(float minimumRequiredAppVersionAndroid) {
        this.minimumRequiredAppVersionAndroid = minimumRequiredAppVersionAndroid;
    }

    public ArrayList<String> getPlatform() {
        return platform;
    }

    public void setPlatform(ArrayList<String> platform) {
        this.platform = platform;
    }


    public String getLaunchActionType() {
        return launchActionType;
    }

    public void setLaunchActionType(String launchActionType) {
        this.launchActionType = launchActionType;
    }

    public String getLaunchMessageType() {
        return launchMessageType;
    }

    public void setLaunchMessageType(String launchMessageType) {
        this.launchMessageType = launchMessageType;
    }

    public String getSignUpActionType() {
        return signUpActionType;
    }

    public void setSignUpActionType(String signUpActionType) {
        this.signUpActionType = signUpActionType;
    }

    public HelpUrl getHelpURL() {
        return helpURL;
    }

    public void setHelpURL(HelpUrl helpURL) {
        this.helpURL = helpURL;
    }
}
