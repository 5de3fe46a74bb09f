package com.dalvilor.dalvilor.pojo.response.notifications;

/**
 * The push part of a notification: its text, icon URL and the action it opens.
 */
public class PushNotificationData {
    private String body;
    private String icon;
    private String click_action;

    public String getBody() {
        return body;
    }

    public String getIcon() {
        return icon;
    }

    public String getClick_action() {
        return click_action;
    }
}
